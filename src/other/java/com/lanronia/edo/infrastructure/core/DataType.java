/*
 * Holds a data type's name, with width and scale stored as string attributes. The getters resolve
 * the name against a DataTypeEnum for the given class and report a stored size only when that enum
 * allows it.
 */
package com.lanronia.edo.infrastructure.core;

import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.infrastructure.core.metamodel.core.foundation.EdoElement;

public class DataType extends EdoElement implements IDataType {

	public int getWidth(Class clazz) 
	{
		int width = 0;

		DataTypeEnum dt = DataTypeEnum.convertStringToDataType(getName(),clazz);
		
		// An unresolved name, a type that takes no width, or an empty attribute each give 0, and a
		// non-numeric stored width throws NumberFormatException.
		if (dt != null && dt.isValidForWidth())
		{
			String strwidth = getAttribute("width");

			if (strwidth.length()>0)
				width = Integer.valueOf(strwidth);
		}
		
		return (width);
	}

	public int getScale(Class clazz) 
	{
		int scale = 0;
		
		DataTypeEnum dt = DataTypeEnum.convertStringToDataType(getName(),clazz);
		
		if (dt != null && dt.isValidForScale())
		{
			String strscale = getAttribute("scale");

			if (strscale.length()>0)
				scale = Integer.valueOf(strscale);
		}
		
		return (scale);
	}

	public void setWidth(int width) 
	{
		setAttribute("width",Integer.toString(width));
	}

	public void setScale(int scale)
	{
		setAttribute("scale",Integer.toString(scale));
	}
	
	public DataTypeEnum getDataTypeEnum(Class clazz)
	{
		return DataTypeEnum.convertStringToDataType(getName(),clazz);
	}

}
