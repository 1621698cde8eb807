/*
 * Holds the state shared by processors during one import run: the root model, current page, target
 * nature, page and diagram names, and the merged mapping rules. The getters hand back the stored
 * references unchanged.
 */
package com.lanronia.visioimport.dataprocessor;

import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.visioimport.wizard.MappingDesc;

import java.util.HashMap;

public class DataProcessingContext {

	// members
	private ICSObject		rootModel;
	private PageProcessor	currentPage;
	private Nature			targetModelNature;
	private String			visioPageName;
	private String			eaDiagramName;
	private HashMap<String, MappingDesc> combinedClassLevelMappingRules;
	
	/**
	 * Leaves the root model, current page and mapping rules null, sets both names to empty strings
	 * and uses BP as the nature. Readers of the three references must allow for null until the
	 * setters run.
	 */
	public DataProcessingContext()
	{
		rootModel = null;
		currentPage = null;
		targetModelNature = Nature.BP;
		visioPageName = "";
		eaDiagramName = "";
		combinedClassLevelMappingRules = null;
	}
	
	
	public PageProcessor getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(PageProcessor currentPage) {
		this.currentPage = currentPage;
	}

	public ICSObject getRootModel() {
		return rootModel;
	}

	public void setRootModel(ICSObject rootModel) {
		this.rootModel = rootModel;
	}

	public Nature getTargetModelNature() {
		return targetModelNature;
	}

	public void setTargetModelNature(Nature targetModelNature) {
		this.targetModelNature = targetModelNature;
	}

	public String getVisioPageName() {
		return visioPageName;
	}

	public void setVisioPageName(String visioPageName) {
		this.visioPageName = visioPageName;
	}

	public String getEADiagramName() {
		return eaDiagramName;
	}

	public void setEADiagramName(String eaDiagramName) {
		this.eaDiagramName = eaDiagramName;
	}


	/**
	 * Returns null until setCombinedClassLevelMappingRules is called, and then returns the very
	 * map that was passed in.
	 */
	public HashMap<String, MappingDesc> getCombinedClassLevelMappingRules() {
		return combinedClassLevelMappingRules;
	}


	public void setCombinedClassLevelMappingRules(HashMap<String, MappingDesc> combinedClassLevelMappingRules) {
		this.combinedClassLevelMappingRules = combinedClassLevelMappingRules;
	}
	
}
