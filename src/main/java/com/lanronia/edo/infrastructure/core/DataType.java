/*
 * Data type child of a column or attribute. Width and scale are stored as decimal string
 * attributes. They are read back only when DataTypeEnum, given this element's name and the
 * caller's class, resolves to a type that allows them; otherwise the result is 0.
 */
package com.lanronia.edo.infrastructure.core;

import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.infrastructure.core.metamodel.core.foundation.EdoElement;

public class DataType extends EdoElement implements IDataType {

	/**
	 * For example, a stored "10" on a type that allows width gives 10. An empty attribute gives 0,
	 * and a non-numeric value throws NumberFormatException.
	 */
	public int getWidth(Class clazz) 
	{
		int width = 0;
		DataTypeEnum dt = DataTypeEnum.convertStringToDataType(getName(), clazz);
		if(dt != null && dt.isValidForWidth())
		{
			String strwidth = getAttribute("width");
			if(strwidth.length() > 0)
			{
				width = Integer.valueOf(strwidth).intValue();
			}
		}
		
		return width;
	}


	public int getScale(Class clazz) 
	{
		int scale = 0;
		DataTypeEnum dt = DataTypeEnum.convertStringToDataType(getName(), clazz);
		if(dt != null && dt.isValidForScale())
		{
			String strscale = getAttribute("scale");
			if(strscale.length() > 0)
			{
				scale = Integer.valueOf(strscale).intValue();
			}
		}
		
		return scale;
	}


	public void setWidth(int width) 
	{
		setAttribute("width", Integer.toString(width));	
	}


	public void setScale(int scale) 
	{
		setAttribute("scale", Integer.toString(scale));			
	}

	
	public DataTypeEnum getDataTypeEnum(Class clazz)
	{
		return DataTypeEnum.convertStringToDataType(getName(),clazz);
	}
}
