/*
 * Shared behaviour of Column and Attribute. The nullability and primary-key flags are stored as
 * string attributes. One DataType child is kept under the UML:Attribute.datatype tag. Because
 * getDataType creates and attaches a DataType when none exists, establishAttributes, setDataType
 * and plain reads can each add that child.
 */
package com.lanronia.edo.infrastructure.core;

import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.infrastructure.core.metamodel.core.foundation.EdoElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;

import java.util.List;

public abstract class ContainerItem extends EdoElement implements IContainerItem {
	
	@Override
	public void establishAttributes() 
	{
		super.establishAttributes();
		
		// Set default data type
		IDataType dt = getDataType();
		if(dt != null)
		{
			// Any item that is not an IAttribute, Column included, gets the IColumn defaults from
			// DataTypeEnum.
			if(this instanceof IAttribute)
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
		List<IDataType> dtList = null;
		dtList = new ElementCollector<IDataType>().retrieveChildrenOfTypeAsCollection(this, IDataType.class, "UML:Attribute.datatype");

		IDataType dt = null;
		// Only the first DataType child is used; any others are ignored.
		if(dtList != null && dtList.size() > 0)
		{
			dt = dtList.get(0);
		}
		else
		{
			dt = createNewDataType();
		}

		return dt;
	}
	
	
	public boolean isNullable()
	{
		String nullable = getAttribute("nullability");
		
		// Any non-empty value other than exactly "0" or "false" counts as true. For example, "1"
		// and "true" give true, and so does "False" because the comparison is case-sensitive. Null
		// or "" give false. The same rule applies to isPrimaryKey.
		if(	nullable != null && nullable.length() > 0 && 
				!nullable.equals("0") && 
				!nullable.equals("false"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	

	public boolean isPrimaryKey()
	{
		String primaryKey = getAttribute("primaryKey");
		
		if(	primaryKey != null && primaryKey.length() > 0 && 
				!primaryKey.equals("0") && 
				!primaryKey.equals("false"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	public void setDataType(IDataType datatype) 
	{
		// Reading first ensures there is an old child to remove, because getDataType creates one
		// when none is present. The new type then replaces it under the same tag.
		IDataType oldDataType = getDataType();
		removeChild(oldDataType, "UML:Attribute.datatype");
		addChild(datatype, -1, "UML:Attribute.datatype");		
	}


	public void setNullability(boolean bNull) 
	{
		setAttribute("nullability", Boolean.toString(bNull));
	}


	public void setPrimaryKey(boolean bKey) 
	{
		setAttribute("primaryKey", Boolean.toString(bKey));
	}

	public String getElementType() {

		return super.getElementType();
	}
	
	private DataType createNewDataType()
	{
		DataType dt = new DataType();
		dt.prepareElement();
		addChild(dt, -1, "UML:Attribute.datatype");		
		return dt;
	}
	
	public boolean hasElements()
	{
		return false;
	}
}
