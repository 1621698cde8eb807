/*
 * Named data type with width and scale. In DataType, the class argument is used together with the
 * name to resolve the type through DataTypeEnum.
 */
package com.lanronia.edo.infrastructure.core;

import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

public interface IDataType extends INamedElement {

	public int getWidth(Class clazz);
	public void setWidth(int width);

	public int getScale(Class clazz);
	public void setScale(int scale);
	
	public DataTypeEnum getDataTypeEnum(Class clazz);
}
