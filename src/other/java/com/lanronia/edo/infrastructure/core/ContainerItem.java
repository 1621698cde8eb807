/*
 * Describes a column-like or attribute-like item whose data type is a child element under the
 * "UML:Attribute.datatype" role, with its nullability and primary-key flags stored as string
 * attributes. getDataType finds that child or creates and attaches one, and both
 * establishAttributes and setDataType rely on it.
 */
package com.lanronia.edo.infrastructure.core;

import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.infrastructure.core.metamodel.core.foundation.EdoElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;

import java.util.List;

public abstract class ContainerItem extends EdoElement implements IContainerItem
{
	public void establishAttributes()
	{
		super.establishAttributes();

		IDataType dt = getDataType();
		if (dt != null)
		{
			// Attributes get the IAttribute defaults for name, width and scale, and every other
			// item gets the IColumn defaults.
			if (this instanceof IAttribute)
			{
				dt.setName(DataTypeEnum.getDefaultDataType(IAttribute.class).toString());
				dt.setWidth(new Integer(DataTypeEnum.getDefaultDataTypeWidth(IAttribute.class)));
				dt.setScale(new Integer(DataTypeEnum.getDefaultDataTypeScale(IAttribute.class)));
			}
			else
			{
				dt.setName(DataTypeEnum.getDefaultDataType(IColumn.class).toString());
				dt.setWidth(new Integer(DataTypeEnum.getDefaultDataTypeWidth(IColumn.class)));
				dt.setScale(new Integer(DataTypeEnum.getDefaultDataTypeScale(IColumn.class)));
			}
		}
	}		

	public IDataType getDataType()
	{
		List<IDataType> dtList = new ElementCollector().retrieveChildrenOfTypeAsCollection(this,IDataType.class,"UML:Attribute.datatype");

		IDataType dt = null;
		
		// When no data type child exists, a new one is created and attached, so even a read can
		// add a child.
		if (dtList != null && dtList.size()>0)
			dt = dtList.get(0);
		else
			dt = createNewDataType();
		
		return (dt);
	}
	
	public boolean isNullable()
	{
		String nullable = getAttribute("nullability");

		// An empty value, "0" or "false" reads as false, and any other value, such as "true" or
		// "1", reads as true.
		if (nullable.length() > 0 && !nullable.equals("0") && !nullable.equals("false"))
			return (true);
		return (false);
	}
	
	public boolean isPrimaryKey()
	{
		String primaryKey = getAttribute("primaryKey");

		if (primaryKey.length() > 0 && !primaryKey.equals("0") && !primaryKey.equals("false"))
			return (true);
		return (false);
	}
	
	public void setDataType(IDataType datatype)
	{
		// Fetching the current type may itself create a default child, which is then removed
		// before the new one is added.
		IDataType oldDataType = getDataType();
		removeChild(oldDataType,"UML:Attribute.datatype");
		addChild(datatype,-1,"UML:Attribute.datatype");
	}
	
	public void setNullability(boolean bNull)
	{
		setAttribute("nullability",Boolean.toString(bNull));
	}
	
	public void setPrimaryKey(boolean bKey)
	{
		setAttribute("primaryKey",Boolean.toString(bKey));
	}
	
	public String getElementType() 
	{
		return super.getElementType();
	}

	private DataType createNewDataType()
	{
		DataType dt = new DataType();
		dt.prepareElement();
		
		addChild(dt,-1,"UML:Attribute.datatype");
		
		return (dt);
	}
	
	public boolean hasElements()
	{
		return (false);
	}
}
