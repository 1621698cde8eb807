/*
 * Named element with nullability and primary-key flags and a single data type, shared by columns
 * and attributes.
 */
package com.lanronia.edo.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

public interface IContainerItem extends INamedElement {

	
	public boolean isNullable();
	public void setNullability(boolean bNull);


	public boolean isPrimaryKey();
	public void setPrimaryKey(boolean bKey);


	public IDataType getDataType();
	public void setDataType(IDataType datatype);
}
