/*
 * A base export processor that keeps the utility manager; process does nothing, and
 * getFormatString returns the file manager's row format for a table.
 */
package com.lanronia.cmimportexport.export.processor;

import com.lanronia.cmimportexport.export.core.IExportUtilityManager;

public class CMProcessorBase implements ICMExportProcesser {
	protected IExportUtilityManager mUtilityManager;
	
	public CMProcessorBase(IExportUtilityManager manager) {
		mUtilityManager = manager;
	}

	public void process(Object object) { }
	
	public IExportUtilityManager getUtilityManager() {
		return mUtilityManager;
	}

	public String getFormatString(String tableName) {
		return getUtilityManager().getFileMgr().getFormatString(tableName);
	}
}
