package com.lanronia.dm1import.loaddescriptor;

import com.lanronia.dm1import.core.ERType;
import com.lanronia.importexportmapping.metamodel.ModelObject;

/**
 * this interface is used to get {@link ILoadDescriptor} for {@link ERType}<br>
 * ILoadDescriptor -  define the information of how the data is loaded<br>
 * it is implemented by  {@link CdmLoadDescriptorManager} and {@link EdoLoadDescriptorManager}
 * 
 * @see BaseLoadDescriptorManager
 *
 */
public interface ILoadDescriptorManager 
{
	/**
	  * get the {@link ILoadDescriptor} for give ERType
	  *@param erType - the XREFENTITYTO* which is defined in the enumeration ERType
	  * @return {@link ILoadDescriptor}
	  */
	public ILoadDescriptor getLoadDescriptor(ERType erType);
	
	/**
	  * get the {@link ILoadDescriptor} for give object
	  *@param modelObject - dm1 Object
	  */
	public ILoadDescriptor getLoadDescriptor(ModelObject modelObject);
}
