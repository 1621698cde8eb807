/*
 * Base class for stores, flat files, reports and feeds. It keeps type and location as named
 * attribute values and manages DataElement children, which are created through the factory's
 * EDO_DataElement lookup name.
 */
package com.lanronia.edo.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.EdoElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;

import java.util.List;

public abstract class DataSource extends EdoElement implements IDataSource {
	/**
	 * Attribute keys for type and location. They are non-final statics, so reassigning one changes
	 * where every instance reads and writes.
	 */
	public static String TYPE = "type";
	public static String LOCATION = "location";
	
	public String getLocation() 
	{
		return getAttributeValue(LOCATION);
	}


	public void setLocation(String location) 
	{
		setAttributeValue(LOCATION, location);		
	}
	
	public void addDataElement(IDataElement data) 
	{
		addElement(data);
	}


	/**
	 * The new element is not attached; pass it to addDataElement. Returns null when the factory
	 * result is not an IDataElement.
	 */
	public IDataElement createDataElement() 
	{
		IDataElement retVal = null;
		
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("EDO_DataElement", null);

		if (obj instanceof IDataElement) 
		{
			retVal = (IDataElement) obj;
		}

		return retVal;
	}


	public List<IDataElement> getDataElements() 
	{
		ElementCollector<IDataElement> col = new ElementCollector<IDataElement>();
		return col.retrieveChildrenOfTypeAsCollection(this, IDataElement.class);
	}


	public String getType() 
	{
		return getAttributeValue(TYPE);
	}


	public void removeDataElement(IDataElement data) 
	{
		removeElement(data);
	}


	public void setType(String type) 
	{
		setAttributeValue(TYPE, type);
	}
}
