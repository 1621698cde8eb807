/*
 * Holds one mapping log entry: a severity type and its message text, both set by the constructor
 * and read through getters.
 */
package com.lanronia.importexportmapping;

public class CSMappingLog
{
	public CSMappingLog(CSMappingLogManager.CSMappingLogType type, String message)
	{
		mType = type;
		mMessage = message;
	}
	
	public String getMessage()
	{
		return mMessage;
	}
	
	public CSMappingLogManager.CSMappingLogType getType()
	{
		return mType;
	}	
	
	CSMappingLogManager.CSMappingLogType mType;
	String mMessage;
}
