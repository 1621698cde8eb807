/*
 * Contract between the export processors and their callers. exportProcess walks the model,
 * writeToFile produces output unless a failure was noted, and cleanup removes temporary export
 * entries. The getters expose the shared managers so that every processor writes into the same
 * output.
 */
package com.lanronia.cmimportexport.export.core;

import com.lanronia.cmimportexport.export.processor.ICMExportProcesser;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

import java.util.HashMap;
import java.util.HashSet;

public interface IExportUtilityManager {

	public String getOutputFilename();
	public void setHaveXMLAttribute(boolean bHave);
	public boolean getHaveXMLAttribute();
	public void setSelectedEntitySet(HashSet<String> set);
	public boolean isEntitySelected(String xmiID);
	public void setEntityNameMap(HashMap<String, String> map);
	public String getEntityName(String xmiID);
	public void exportProcess(IVersionableElement elem);
	public boolean writeToFile();
	/**
	 * Notes that part of the model failed to export, so writeToFile writes nothing.
	 */
	public void setExportFailed();
	public void cleanup(IVersionableElement elem);
	public CMExportFileMgr getFileMgr();
	public CMExportGuidMgr getGuidMgr();
	public CMExportStringMgr getStringMgr();
	public CMExportTechkeyMgr getTechkeyMgr();
	public ICMExportProcesser getProcessor(String type);
	/**
	 * In the shown base class this is 700, 710 or 750, or 0 when no preference store is found.
	 */
	public int getExportDm1Version();
}
