package com.lanronia.repository.errepo.client.types;

import com.lanronia.repository.errepo.client.types.internal.ERRepoTypesImpl;

import java.util.List;

/**
 * There is a singleton in the framework that other tools should access in order
 * to retrieve all of the object types and their properties.  The IERRepoTypes object
 * provides a simple API to get the list of Objects and a separate list of 
 * properties for reverse access or indexing to connect a property to an object.
 * 
 * It's important to note that the data per object or per property may
 * vary based on which ER/Repository schema version the object and/or property applies to.
 * So an object name or a property name may reappear with a different id or index for
 * different "versions" of the schema.
 */
public interface IERRepoTypes {
	/**
	 * Built once, when this interface is initialized. Java class initialization makes this shared
	 * instance visible to every thread without extra locking.
	 */
	IERRepoTypes INSTANCE = new ERRepoTypesImpl();
	/**
	 * Returns a list containing all Objects.
	 * @return Returns a list containing all Objects.
	 */
	List<IERRepoObject> getObjects();
	/**
	 * Returns a list containing all Properties.
	 * @return Returns a list containing all Properties.
	 */
	List<IERRepoProperty> getProperties();
}
