package com.lanronia.cmimportexport.export.processor;

import com.lanronia.cmimportexport.export.core.IExportUtilityManager;

/**
 * Common interface for export processors: runs the processing of the given
 * data and gives access to the utility manager and format strings.
 */
public interface ICMExportProcesser {

	/**
	 * The data is typed Object, so each implementation decides which types it handles.
	 */
	public void process(Object data);
	public IExportUtilityManager getUtilityManager();
	public String getFormatString(String key);
}
