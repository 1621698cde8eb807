/*
 * Collects mapping log entries in insertion order, but only while logging is switched on. Entries
 * are read either all together or filtered by severity.
 */
package com.lanronia.importexportmapping;

import java.util.ArrayList;

public class CSMappingLogManager
{
	public enum CSMappingLogType {ERROR,WARNING,INFORMATION};
	
	private ArrayList<CSMappingLog> mLogs = new ArrayList<CSMappingLog>();
	
	public void add(CSMappingLogType type, String message)
	{
		// Logging starts off, so entries added before enableLog(true) are dropped without notice.
		if(mLogOn)
			mLogs.add(new CSMappingLog(type,message));
	}
	
	public ArrayList<CSMappingLog> getLogs()
	{
		// Returns the manager's own list, so changes a caller makes to it change the log.
		return mLogs;
	}
	
	public ArrayList<CSMappingLog> getLogs(CSMappingLogType type)
	{
		ArrayList<CSMappingLog> ret = new ArrayList<CSMappingLog>();
		
		for(CSMappingLog log : mLogs)
		{
			if(log.getType() == type)
				ret.add(log);
		}
		
		return ret;
	}
	
	boolean mLogOn = false;

	public void enableLog(boolean b)
	{
		mLogOn = b;		
	}
	
	public boolean isLogOn()
	{
		return mLogOn;
	}

}
