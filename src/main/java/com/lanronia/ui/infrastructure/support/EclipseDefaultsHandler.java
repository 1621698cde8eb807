/*
 * Supplies lists of Eclipse contribution IDs that the product leaves out: action sets, preference
 * pages, toolbars and help menu items. Each method builds a new ArrayList on every call, so a
 * caller may change its list without affecting later callers. The lists are independent of one
 * another, and an ID that must go from more than one place has to be listed in each method.
 */
package com.lanronia.ui.infrastructure.support;

import java.util.ArrayList;
import java.util.List;

/**
 * The purpose of this class is to encapsulate all default behavior required for
 * eclipse, such as the list of actionSets that will be removed. 
 * 
 * Holds static lists of all actionSets, preference pages, toolbars and menu items
 * that we are excluding.
 */
public  class EclipseDefaultsHandler
{
	public static List<String> getExcludedDefaultActionSets(){
		List<String> strs = new ArrayList<String>();
		strs.add("org.eclipse.ui.edit.text.actionSet.convertLineDelimitersTo");
		strs.add("org.eclipse.ui.edit.text.actionSet.openExternalFile");
		strs.add("org.eclipse.ui.actionSet.openFiles");
		// Entries are plain contribution IDs. An ID for a plugin that is not installed is still
		// listed.
		strs.add("net.sf.lunar_eclipse.editing.actionSet");
		strs.add("org.eclipse.ui.externaltools.ExternalToolsSet");
		strs.add("org.eclipse.search.searchActionSet");
		strs.add("org.eclipse.ui.cheatsheets.actionSet");
		strs.add("org.eclipse.update.ui.softwareUpdates");
		strs.add("org.eclipse.ui.actionSet.keyBindings");
		strs.add("com.objfac.xmleditor.XMLActionSet");
		strs.add("org.eclipse.ui.edit.text.actionSet.navigation");
		strs.add("com.swtdesigner.actionset");
		strs.add("org.eclipse.ui.WorkingSetActionSet");

		return strs;
	}
	
	public static List<String> getExcludedDefaultPreferences(){
		List<String> strs = new ArrayList<String>();
		strs.add("org.eclipse.ui.preferencePages.Workbench");
		strs.add("org.eclipse.help.ui.browsersPreferencePage");
		strs.add("org.eclipse.update.internal.ui.preferences.MainPreferencePage");
		// The last two pages are internal p2 software-provisioning preference pages.
		strs.add("org.eclipse.equinox.internal.p2.ui.sdk.ProvisioningPreferencePage");
		strs.add("org.eclipse.equinox.internal.p2.ui.sdk.SitesPreferencePage");
		return strs;
	}
	
	public static List<String> getExcludedDefaultToolbars(){
		List<String> strs = new ArrayList<String>();
		// All three toolbar IDs also appear in the excluded action sets above; they are repeated
		// here because toolbars are checked against this list.
		strs.add("org.eclipse.ui.WorkingSetActionSet"); 
		strs.add("org.eclipse.update.ui.softwareUpdates"); 
		strs.add("org.eclipse.ui.actionSet.keyBindings"); 
		return strs;
	}
	
	public static List<String> getExcludedMenuItemsPaths(){
		List<String> strs = new ArrayList<String>();
		// These are menu paths, not bare IDs: the part before the slash names the help menu and
		// the part after names the item within it.
		strs.add("help/org.eclipse.equinox.p2.ui.sdk.install");
		strs.add("help/org.eclipse.equinox.p2.ui.sdk.update");
		return strs;
	}
	
}
