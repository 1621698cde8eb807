/*
 * Supplies edition-dependent UI rules as static helpers on top of ProductLevelValidator. These
 * cover preference page paths, palette drawers and toolbars to hide, and opening the upsale
 * dialogs on the shell of the active workbench window. getLevel decides the about-box image and
 * whether the about text keeps its full edition name. Before that check, the text passes through
 * each registered AboutBoxTextModifier in list order.
 */
package com.lanronia.ui.infrastructure.application;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.businessrules.ProductLevelValidator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ProductProperties;

public class UIProductLevelValidator extends ProductLevelValidator
{

	/**
	 * getAboutText applies these modifiers in insertion order, and each one receives the output of
	 * the one before it.
	 */
	public static List<AboutBoxTextModifier> aboutBoxTextModifierList = new ArrayList<AboutBoxTextModifier>();
	
	public static class AboutBoxTextModifier 
	{
		/**
		 * The base modifier returns an empty string, so a subclass must override updateText and
		 * return text, or everything earlier in the chain is lost.
		 */
		public String updateText(String inputText){return "";} 
	}
	
	/**
	 * Each call builds a new list, so callers may change it. An entry with a slash gives a parent
	 * page path followed by the child page.
	 */
	public static List<String> getPreferencesToHideForEdition(ProductLevel level)
	{
		List<String> list = new ArrayList<String>();
		list.add("com.lanronia.cdm.ui.preferences.CDMPreferencePage");
		list.add("com.lanronia.general.ui.preferences.DefaultValuesPreferencePage");
		list.add("com.lanronia.ui.infrastructure.FormattingPage/com.lanronia.cdm.ui.preferences.ConceptualDataModelFormatPreferencePage");
		list.add("com.lanronia.ui.infrastructure.FormattingPage/com.lanronia.ui.domain.bp.preferences.ReferenceObjectsFormatPreferencePage");
		list.add("com.lanronia.ui.infrastructure.FormattingPage/com.lanronia.edo.ui.preferences.ExternalDataObjectsFormatPreferencePage");
		list.add("com.lanronia.ui.infrastructure.preferences.ExportPreferencePage/com.lanronia.csvimport.preferences.CSVPreferencePage");
		list.add("com.lanronia.ui.infrastructure.preferences.ExportPreferencePage/com.lanronia.cmimportexport.preferences.DM1ImportExportPreferencePage");
		list.add("com.lanronia.ui.infrastructure.preferences.ExportPreferencePage/com.lanronia.general.ui.ImpactAnalysisExportPreferencePage");
		list.add("com.lanronia.ui.infrastructure.preferences.PropertyViewPreferencePage/com.lanronia.ui.infrastructure.preferences.ImpactAnalysisPropertyViewPreferencePage");
		list.add("com.lanronia.ui.infrastructure.preferences.DiagramsPreferencePage/com.lanronia.ui.infrastructure.preferences.ImpactAnalysisDiagramPreferencePage");
		list.add("com.lanronia.ui.infrastructure.preferences.ExportPreferencePage/com.lanronia.general.ui.CrudExportPreferencePage");
		list.add("com.lanronia.ui.infrastructure.preferences.ReportsPreferencePage");		
		
		return list;
	}
	
	public static boolean isHiddenOnPalette(String paletteDrawerLabel)
	{
		// Matching is on the exact displayed drawer label, so a renamed or translated label is no
		// longer hidden.
		if(paletteDrawerLabel.equals("Reference Objects") || paletteDrawerLabel.equals("External Data Objects"))
			return true;
		
		return false;
	}
	
	public static boolean isHiddenOnToolbar(String toolbarID)
	{
		// Only these three exact IDs are hidden; any other toolbar ID returns false.
		if(toolbarID.equals("BP11.ConceptualDataModelToolbar") || toolbarID.equals("BP3.edoToolbar") || toolbarID.equals("BP2.referenceObjectToolbar"))
			return true;

		return false;
	}
	
	public static void displayUpsaleDialog()
	{
		// Each display method needs an active workbench window, because the parent shell is taken
		// from it.
		CommunityEditionUpsaleDialog dlg = new CommunityEditionUpsaleDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		dlg.open();
	}

	public static void displayWorkspaceUpsaleDialog()
	{
		CommunityEditionWorkspaceUpsaleDialog dlg = new CommunityEditionWorkspaceUpsaleDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		dlg.open();
	}

	public static void displayInsertProjectUpsaleDialog(String txt)
	{
		// The caller's text becomes the link text, so its anchors must read online store or the
		// sales address for a click to open anything.
		CommunityEditionInsertProjectUpsaleDialog dlg = new CommunityEditionInsertProjectUpsaleDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), txt);
		dlg.open();
	}
	
	public static void displayWorkspaceUpgradeUpsaleDialog()
	{
		CommunityEditionWorkspaceUpgradeUpsaleDialog dlg = new CommunityEditionWorkspaceUpgradeUpsaleDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		dlg.open();
	}

	public static String getErrorMessageForDialogs()
	{
		return "This feature is only available in the EA/Studio Business Modeler Edition.";
	}
	
	public static String getAboutImage()
	{
		// Both full editions share about.gif; every other level falls back to the community image.
		if(getLevel() == ProductLevel.EA_BME || getLevel() == ProductLevel.EA_BMES)
			return "about.gif";
		
		return "aboutCE.gif";
	}
	
	public static String getAboutText()
	{
	    // The modifiers run before the edition check, so they apply to every edition.
	    String text = ProductProperties.getAboutText(Platform.getProduct());
	    for (int i = 0; i < aboutBoxTextModifierList.size(); i++)
	    {
	    	AboutBoxTextModifier modifier = aboutBoxTextModifierList.get(i);
	    	text =  modifier.updateText(text);
	    }
	    
		if(getLevel() == ProductLevel.EA_BME || getLevel() == ProductLevel.EA_BMES)
			return text;
		
		// Example: for a level other than the two full editions, text containing Business Modeler
		// Edition comes back reading Community Edition.
		return StringUtilities.replaceSubString(text, "Business Modeler", "Community");
	}
	
}
