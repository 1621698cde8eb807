/*
 * Holds the load descriptors for an import, each keyed by its ERType, and finds a descriptor from
 * its model object. Object lookups check a cache map first, then scan every registered descriptor
 * and cache what they find.
 */
package com.lanronia.dm1import.loaddescriptor;

import com.lanronia.dm1import.core.ERImport;
import com.lanronia.dm1import.core.ERType;
import com.lanronia.importexportmapping.metamodel.ModelObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

abstract public class BaseLoadDescriptorManager 
{

	/**
	 * Ties an ERType to its model object, flag bits and minimum column count, all fixed at
	 * construction.
	 */
	public class LoadDescriptor implements ILoadDescriptor
	{
		private int mMinColumns = 0;
		private int mFlags = 0;
		private ERType erType;
		private ModelObject object;
		
		public LoadDescriptor(ERType erType, ModelObject object, int nFlags, int nMinColumns)
		{
			this.object = object;
			this.erType = erType;
			mMinColumns = nMinColumns;
			mFlags = nFlags;
		}
		
		/* (non-Javadoc)
		 * @see com.lanronia.dm1import.loaddescriptor.ILoadDescriptor#getERType()
		 */
		public ERType getERType() { return erType; }
		
		/* (non-Javadoc)
		 * @see com.lanronia.dm1import.loaddescriptor.ILoadDescriptor#getMinColumns()
		 */
		public int getMinColumns() { return mMinColumns; }
		
		/* (non-Javadoc)
		 * @see com.lanronia.dm1import.loaddescriptor.ILoadDescriptor#getFlags()
		 */
		public int getFlags() { return mFlags; }
 		
 		public ModelObject getObject() { return this.object; }
	}
	protected ERImport dm1Import;
	
	protected Map<ERType, ILoadDescriptor> loadDescriptorMap = new HashMap<ERType, ILoadDescriptor>(); 
	protected Map<ModelObject, ILoadDescriptor> objectToDescriptorMap = new HashMap<ModelObject, ILoadDescriptor>();

	

	public BaseLoadDescriptorManager(ERImport dm1Import)
	{
		this.dm1Import = dm1Import;
	}
	
	public ILoadDescriptor getLoadDescriptor(ERType erType)
	{
		return loadDescriptorMap.get(erType);
	}
	
	public ILoadDescriptor getLoadDescriptor(ModelObject obj)
	{
		ILoadDescriptor desc = objectToDescriptorMap.get(obj);
		
		if (desc != null) 
			return desc;
		
		Collection<ILoadDescriptor> descs = this.loadDescriptorMap.values();
				
		// The scan compares by identity (==), not equals. It does not stop at the first match, so
		// if several descriptors share the object, the last one in HashMap order is cached and
		// returned.
		for(ILoadDescriptor descriptor : descs)
		{
			if (descriptor.getObject() == obj) 
			{
				objectToDescriptorMap.put(obj, descriptor);
				desc = descriptor;
			}
		}
		// Returns null when nothing matches; nothing is cached then, so later calls for that
		// object scan again.
		return desc;
	}
}
