package com.lanronia.general.infrastructure.core;

/**
 * DATATYPE is the attribute key under which the datatype name is stored.
 */
public interface IDataTypeHolder {
	
	// Common Properties
	public String DATATYPE = "datatype";
	
	/**
	 * Returns the datatype for this element.
	 * 
	 * @return the datatype for this element.
	 */
	public DataTypeEnum getDataType();
	

}
