package com.lanronia.dm1import.loaddescriptor;

import com.lanronia.dm1import.core.ERImport;
import com.lanronia.dm1import.core.ERType;
import com.lanronia.importexportmapping.metamodel.ModelObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * BaseLoadDescriptorManager class is the base class of the load descriptor managers for CSA data
 * 
 * @see ILoadDescriptor
 */
public abstract class BaseLoadDescriptorManager
{
	/**
	 * the implement of interface ILoadDescriptor<br>
	 * it define the information of how the data is loaded<br>
	 * like the flags and the minnimum needed fields
	 *
	 */
	public class LoadDescriptor implements ILoadDescriptor
	{
		/**
		 * * @param nFlags - the flag<br>
		 * * @param nMinColumns - the minum columns count
		 */
		public LoadDescriptor(ERType erType, ModelObject object, int nFlags, int nMinColumns)
		{
			// Values are stored exactly as given, with no checks; a null object is kept.
			this.object = object;
			m_ERType = erType;
			m_MinColumns = nMinColumns;
			m_Flags = nFlags;
		}
		
		/**
		 * the {@link ERType} of the object<br>
		 */
		public ERType getERType() { return m_ERType; }

		/**
		 * the minum columns count
		 */
		public int getMinColumns() { return m_MinColumns; }
		
		/**
		 * the flags
		 */
		public int getFlags() { return m_Flags; }
		
		/**
		 * the related dm1 object
		 */
		public ModelObject getObject() { return object;	}
		
		private ERType m_ERType;
		
		private int m_MinColumns = 0;

		private int m_Flags = 0;
		
		private ModelObject object;
	}

	/**
	 * @param dm1Import - {@link ERImport} used to get the related dm1 object
	 */
	public BaseLoadDescriptorManager(ERImport dm1Import)
	{
		this.dm1Import = dm1Import;
	}
	
	 /**
	  *@param erType - the XREFENTITYTO* which is defined in the enumeration ERType
	  */
	 public ILoadDescriptor getLoadDescriptor(ERType erType)
	 {
		 // Returns null for a type that has no descriptor.
		 return loadDescriptorMap.get(erType);
	 }

	 /**
	  * @param modelObject - dm1 Object
	  */
	 public ILoadDescriptor getLoadDescriptor(ModelObject modelObject)
	 {
		// The cache is checked first; on a miss, all descriptors are scanned and matched by
		// identity (==), not equals.
		ILoadDescriptor loadDescriptor = objectToDescriptorMap.get(modelObject);
		if (loadDescriptor == null)
		{
			Collection<ILoadDescriptor> descriptors = loadDescriptorMap.values();
			
			for (Iterator<ILoadDescriptor> iter = descriptors.iterator(); iter.hasNext();)
			{
				ILoadDescriptor descriptor = iter.next();
				// The loop does not stop at a match. If several descriptors share the object, the
				// last one visited is cached, and HashMap iteration order is unspecified.
				if (descriptor.getObject() == modelObject)
				{
					objectToDescriptorMap.put(modelObject, descriptor);
					loadDescriptor = descriptor;
				}
			}
		}
		// Returns null when no descriptor refers to the object. A miss is not cached, so every
		// later call for it scans again.
		return loadDescriptor;
	 }

	protected Map<ERType, ILoadDescriptor> loadDescriptorMap = new HashMap<ERType, ILoadDescriptor>();
		
	/**
	 * This map is filled lazily by getLoadDescriptor(ModelObject).
	 */
	protected Map<ModelObject, ILoadDescriptor> objectToDescriptorMap = new HashMap<ModelObject, ILoadDescriptor>();
	
	protected ERImport dm1Import;
}
