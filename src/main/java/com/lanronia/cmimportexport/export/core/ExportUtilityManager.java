/*
 * Base for the export managers: it holds the GUID, string, techkey and file managers, the map from
 * type to processor, entity selection and name lookups, and the failure flag. The constructor
 * reads the DM1 version preference and then calls the subclass init to register processors. This
 * class's field initializers have already run by then, so processorMap exists. Callers run
 * exportProcess over the tree, then writeToFile, which has the GUID, string and techkey managers
 * output into the file manager before it writes. cleanup then strips the export.temp entries from
 * the tree.
 */
package com.lanronia.cmimportexport.export.core;

import com.lanronia.cmimportexport.export.processor.ICMExportProcesser;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.jface.preference.IPreferenceStore;

public abstract class ExportUtilityManager implements IExportUtilityManager{
	/**
	 * Name of the child owner list that holds temporary export entries; subclasses treat a
	 * non-empty list as marking an element for export.
	 */
	public static final String tagName = "export.temp";
	public static final String sDefaultOwnerName = "UML:Element.ownedElement";
	
	/**
	 * Holds 700, 710 or 750 after construction, for example 710 for the "7.1" preference; it stays
	 * 0 if the plugin exists but has no preference store.
	 */
	private int exportDm1Version = 0;

	protected ExportUtilityManager()
	{
		// The version is set before init, so processors built in init already see it through
		// getExportDm1Version.
		initDm1Version();
		init();
	}
	
	protected void initDm1Version()
	{
		if (InfrastructurePlugin.getDefault() != null)
		{
			IPreferenceStore pref = InfrastructurePlugin.getDefault().getPreferenceStore();  
			if (pref != null)
			{
				String erVersion = pref.getString("DM1ExportDM1Version");
				// The preference must match exactly; any other string, including an empty one,
				// gives 700.
				if ("7.1".equals(erVersion))
				{
					exportDm1Version = 710;
				}
				else if ("7.5 (or greater)".equals(erVersion))
				{
					exportDm1Version = 750;
				}
				else
				{
					exportDm1Version = 700;
				}				
			}
		}
		else
		{
			exportDm1Version = 700;
		}
	}
	
	public int getExportDm1Version()
	{
		return exportDm1Version;
	}
	
	protected abstract void init();
	
	public abstract void exportProcess(IVersionableElement elem);
	
	public boolean writeToFile(){
		// A child whose export failed is missing from the model, so no file is written.
		if (mExportFailed)
			return false;
		// Each manager adds its content to fileMgr before the file manager writes, so these calls
		// must come before writeToFile(null).
		guidMgr.output(fileMgr);
		stringMgr.output(fileMgr);
		techkeyMgr.output(fileMgr);
		return fileMgr.writeToFile(null);
	}
	
	public void setExportFailed()
	{
		mExportFailed = true;
	}
	
	public void cleanup(IVersionableElement elem)
	{
		// Entries are removed from the end so that the remaining indices stay valid, and a failed
		// removal is ignored.
		if (elem.getChildOwnerList(tagName) != null && elem.getChildOwnerList(tagName).isEmpty() == false)
		{
			int size = elem.getChildOwnerList((tagName)).size();
			for (int i=size-1; i >= 0; i--)
			{
				try
				{
					elem.getChildOwnerList((tagName)).remove(i);
				} catch (Exception e)
				{}
			}
		}

	   	// Every owned child is recursed into whatever its type; a child that throws, such as a
	   	// null one, is skipped silently and does not mark the export failed.
	   	int size = elem.getChildOwnerList(sDefaultOwnerName).size();
	   	for (int i=0; i< size; ++i)
	   	{
	   		try
	   		{
	        	IVersionableElement child = (IVersionableElement)(elem.getChildOwnerList(sDefaultOwnerName).get(i));
	 			cleanup(child);
	   		} catch (Exception e)
	   		{
	   		}
	   	}
	}
	
	//Manager Map
	private CMExportGuidMgr guidMgr = new CMExportGuidMgr();
	private CMExportTechkeyMgr techkeyMgr = new CMExportTechkeyMgr();
	private CMExportStringMgr stringMgr = new CMExportStringMgr();
	private CMExportFileMgr fileMgr = new CMExportFileMgr();
	/**
	 * Holds one processor per type string; adding the same type again replaces the earlier
	 * processor.
	 */
	private HashMap<String, ICMExportProcesser> processorMap = new HashMap<String, ICMExportProcesser>();
	private boolean mHaveXMLAttribute = false;
	/**
	 * Set by exportProcess when exporting a child failed, or through setExportFailed.
	 */
	protected boolean mExportFailed = false;
	private HashSet<String> mSelectedEntityXMIIdSet = new HashSet<String>();
	private HashMap<String, String> mEntityIDtoNameMap = new HashMap<String, String>();
	public ICMExportProcesser getProcessor(String type)
	{
		return processorMap.get(type);
	}
	public void addToProcessorMap(String type, ICMExportProcesser processor)
	{
		processorMap.put(type, processor);
	}
	public String getOutputFilename()
	{
		return fileMgr.getOutputFilename();
	}
	public void setHaveXMLAttribute(boolean b)
	{
		mHaveXMLAttribute = b;
	}
	public boolean getHaveXMLAttribute()
	{
		return mHaveXMLAttribute;
	}
	public void setSelectedEntitySet(HashSet<String> set)
	{
		// Ids are added to those already held and never cleared here, so repeated calls
		// accumulate.
		mSelectedEntityXMIIdSet.addAll(set);
	}
	public boolean isEntitySelected(String xmiID)
	{
		return mSelectedEntityXMIIdSet.contains(xmiID);
	}
	public void setEntityNameMap(HashMap<String, String> map)
	{
		mEntityIDtoNameMap.putAll(map);
	}
	public String getEntityName(String xmiID)
	{
		// A null or empty id returns null without a map lookup.
		if (xmiID == null || xmiID.length() == 0)
		{
			return null;
		}
		return mEntityIDtoNameMap.get(xmiID);
	}
	public CMExportFileMgr getFileMgr()
	{
		return fileMgr;
	}
	public CMExportGuidMgr getGuidMgr()
	{
		return guidMgr;
	}
	public CMExportStringMgr getStringMgr()
	{
		return stringMgr;
	}
	public CMExportTechkeyMgr getTechkeyMgr()
	{
		return techkeyMgr;
	}
}
