package com.lanronia.dm1import.loaddescriptor;

import com.lanronia.dm1import.core.ERType;
import com.lanronia.importexportmapping.metamodel.ModelObject;

/**
 * The interface ILoadDescriptor define the information of how the data is loaded<br>
 *  like the flags and the minnimum needed fields.<br>
 * it is implemented by  {@link BaseLoadDescriptorManager.LoadDescriptor}<br>
 * 
 * @see BaseLoadDescriptorManager
 */
public interface ILoadDescriptor 
{

	/**
	 *  a flag indicate that the data needed to create new object
	 */
	public final static int sCreateNew = 1;

	/**
	 * return the {@link ERType} of the object<br>
	 */
	public ERType getERType();
	
	
	/**
	 * return the minum columns count
	 */
	public int getMinColumns();
	
	/**
	 * return the flags
	 */
	public int getFlags();

	/**
	 * return the related dm1 object
	 */
	public ModelObject getObject();

}
