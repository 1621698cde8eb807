/*
 * Registers default values for this plugin's user preferences, so reading a key the user never
 * changed returns the value set here. initializeDefaultPreferences writes most keys into the UI
 * InfrastructurePlugin's store and a few into the separate
 * com.lanronia.infrastructure.InfrastructurePlugin store. It then hands the per-element formatting
 * defaults to private helpers, which build keys of the form type.setting. Only defaults are set,
 * so any value the user has stored overrides them. Working out the workspace default also creates
 * that folder on disk when it is missing.
 */
package com.lanronia.ui.infrastructure.preferences;

import com.galverio.winfolders.WinFoldersJava;
import com.lanronia.commons.text.TextCaseHandler;
import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.general.infrastructure.core.Optionality;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.NewModelDialog;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointSize;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointStyle;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import java.io.File;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.graphics.RGB;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {
	
	//String used to keep track of the default font for our elements.
	private static final String Arial9 = "1|Arial|9|1|WINDOWS|1|-12|0|0|0|700|0|0|0|0|3|2|1|34|Arial"; 
	//String used to keep track of the default font for our connections.
	private static final String Tahoma8 = "1|Tahoma|8|0|WINDOWS|1|-11|0|0|0|0|0|0|0|0|3|2|1|34|Tahoma"; 
	
	/**
	 * Initialize default preference values.
	 */
	public void initializeDefaultPreferences() {
		// Every store.setDefault call below targets this store, and the preference pages in this
		// package bind their field editors to the same store.
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		
		// General tab controls
		store.setDefault("DeleteModelElement", "prompt");
		store.setDefault("AutogenerateUniqueGeneratedName", false);
		store.setDefault("OverrideObjectMovementHotkeys", true);
		
		// Model tab controls
		store.setDefault("GlobalLayoutWarning", "prompt");
		store.setDefault("ModelViewExpandAllWarning", "prompt");
		store.setDefault("DeleteTriggersWarning", "prompt");
		store.setDefault("ProjectValidation", "Off");
		
		// Workspace tab controls
		store.setDefault("PromptForWorkspaceOnStartup", true);
		store.setDefault("OpenLastDiagramOnStartup", true);
		// This is evaluated on every run of the initializer, even when the user has stored another
		// directory, so the folder-creating side effect of defaultWorkspaceDirectory happens each
		// time.
		store.setDefault("UserPreferredWorkspaceDirectory", defaultWorkspaceDirectory());
		// 4 lies inside the 1 to 9 range that WorkspacePreferencePage enforces for this key.
		store.setDefault("NumOfRecentWorkspaces", 4);
		// The default is stored as the model type's display string, which is also the only entry
		// the workspace page offers on the community product level.
		store.setDefault("DefaultModelType", NewModelDialog.ModelType.BusinessProcess.getString());
		
		// Grouping tab controls
		store.setDefault("Groupings_Headings_Preference", "Off");
		
		// Preferences Page
		store.setDefault("DisplayTooltips", "On");
		store.setDefault("DisplayDiagramUsageAfterDelete", true);
		store.setDefault("ShowConnectionLabels", false);
		store.setDefault("UseSnapToGrid", false);
		store.setDefault("GridObjectsTransparent", true);
		store.setDefault("UseSnapToGrid", false);
		store.setDefault("ShowRedOutlineForDeletedObjects", false);
		store.setDefault("MultiDropCreation", true);
		// Written to the store of com.lanronia.infrastructure.InfrastructurePlugin, not to
		// store, so code reading this key must use that store.
		com.lanronia.infrastructure.InfrastructurePlugin.getDefault().getPreferenceStore().setDefault("RelationshipDisplayName", true);
		store.setDefault("LineRoutingStyle", "Curved");
		// This stores the user-facing text of PRESERVE, not the enum constant name, so code
		// reading the key must compare against getUserString values.
		store.setDefault("DiagramTextCase", TextCaseHandler.PRESERVE.getUserString());
		// The palette state and dock location hold the int constants of GEF and Draw2d, and these
		// keys contain spaces, so readers must use exactly this spelling.
		store.setDefault("Palette state", FlyoutPaletteComposite.STATE_PINNED_OPEN);
		store.setDefault("Dock location", PositionConstants.EAST);
		store.setDefault("Palette Size", 160);
		
		store.setDefault("ExportLocation", "");
		
		store.setDefault("WebReportLaunch", true);
		store.setDefault("ShowProcessInApp", false);
		
		//Impact Analysis Preferences
		store.setDefault("findPresentationElements", true);
		store.setDefault("automaticallyCreateLargeIADiagrams", false);
		store.setDefault("ImpactAnalysisFormat", "Tree");

		//Property view
		store.setDefault("PropertyViewOpenedOnCreation", false);
		store.setDefault("PropertyViewDisplayImpactAnalysisTab", false);
		store.setDefault("SynchWithDiagram", true);
		store.setDefault("GridViewDisplayAsMultiline", false);
		
		// DM1 Export
		store.setDefault("DM1ExportDM1Version", "None");

		// DM1 Import
		store.setDefault("DM1ImportDomainAs", "Business Elements");

		//Visio import
		store.setDefault("VisioImportRetainObjectSizes", true);
		store.setDefault("SaveVisioMainObjectTypeMappingsWarning", "prompt");
		
		// Stored in framework, but "owned" by ui.infrastructure
		com.lanronia.infrastructure.InfrastructurePlugin.getDefault().getPreferenceStore().setDefault("BusinessElementDefaultDataType", DataTypeEnum.None.toString());
		com.lanronia.infrastructure.InfrastructurePlugin.getDefault().getPreferenceStore().setDefault("DomainDefaultDataType", DataTypeEnum.Varchar.toString());
		com.lanronia.infrastructure.InfrastructurePlugin.getDefault().getPreferenceStore().setDefault("DomainDefaultOptionality", Optionality.None.toString());
		com.lanronia.infrastructure.InfrastructurePlugin.getDefault().getPreferenceStore().setDefault("BusinessAttributeDefaultDataType", DataTypeEnum.Varchar.toString());
		com.lanronia.infrastructure.InfrastructurePlugin.getDefault().getPreferenceStore().setDefault("EdoAttributeDefaultDataType", DataTypeEnum.Varchar.toString());
		com.lanronia.infrastructure.InfrastructurePlugin.getDefault().getPreferenceStore().setDefault("EdoColumnDefaultDataType", DataTypeEnum.Varchar.toString());
		
		//Initialize visibilities
		loadModelViewFilterDefaults(store);

		// Each call writes seven formatting keys plus NameVisibility under its own prefix; for
		// example, Steward.NameVisibility defaults to true.
		loadObjectSettings(store, "Steward");
		loadObjectSettings(store, "BusinessRule");
		loadObjectSettings(store, "BusinessUnit");
		loadObjectSettings(store, "BusinessElement");
		loadObjectSettings(store, "Application");
		// Conceptual links use a separate helper with no shadow or background keys, the Tahoma8
		// font and hidden names.
		loadConceptualLinkSettings(store,"ConceptualLink");
		// The usage-link helper adds CRUD visibility, line style and end-decorator keys on top of
		// the link format keys.
		loadUsageLinkSettings(store,"UsageLink");

		// The two label kinds differ only in NameVisibility, which is false for LinkLabel and true
		// for DetachedLabel.
		loadLinkLabelSettings(store, "LinkLabel");
		loadDetachedLabelSettings(store, "DetachedLabel");
	}
	
	/**
	 * Builds one pipe-separated string of 26 type names, "BPServiceTask|BPManualTask|...|Mapping",
	 * and stores it as the DefaultExcludedTypes default. Each name after the first carries its own
	 * leading pipe, so the string has no leading or trailing separator.
	 */
	private void loadModelViewFilterDefaults(IPreferenceStore store) {
		final StringBuilder defaultExcludedTypes = new StringBuilder("BPServiceTask");
		defaultExcludedTypes.append("|BPManualTask");
		defaultExcludedTypes.append("|BPReceiveTask");
		defaultExcludedTypes.append("|BPReferenceTask");
		defaultExcludedTypes.append("|BPScriptTask");
		defaultExcludedTypes.append("|BPSendTask");
		defaultExcludedTypes.append("|BPUserTask");
		defaultExcludedTypes.append("|BPAssignment");
		defaultExcludedTypes.append("|BPEntity");
		defaultExcludedTypes.append("|BPGate");
		defaultExcludedTypes.append("|BPInput");
		defaultExcludedTypes.append("|BPMessage");
		defaultExcludedTypes.append("|BPOutput");
		defaultExcludedTypes.append("|BPParticipant");
		defaultExcludedTypes.append("|BPProperty");
		defaultExcludedTypes.append("|BPRole");
		defaultExcludedTypes.append("|BPRule");
		defaultExcludedTypes.append("|BPTransaction");
		defaultExcludedTypes.append("|BPWebService");
		defaultExcludedTypes.append("|Package");
		defaultExcludedTypes.append("|Expression");
		defaultExcludedTypes.append("|DataType");
		defaultExcludedTypes.append("|TaggedValue");
		defaultExcludedTypes.append("|DiagramElement");
		defaultExcludedTypes.append("|Binding");
		defaultExcludedTypes.append("|Mapping");

		store.setDefault("DefaultExcludedTypes", defaultExcludedTypes.toString());
	}
	
	/**
	 * Appends a fixed folder name to the path from WinFoldersJava.getPersonalArea() using the
	 * platform separator. It creates that folder and any missing parents when it does not exist,
	 * then returns the path in either case.
	 */
	private String defaultWorkspaceDirectory() {
		String winPersonalDirectory = WinFoldersJava.getPersonalArea();
		String workspaceDirectory = winPersonalDirectory + File.separator + "ERStudioBusinessArchitect";
		File file = new File(workspaceDirectory);
		if (file.exists() == false) {
			file.mkdirs();
		}
		return workspaceDirectory;
	}
	
	/**
	 * Each key is elementType, a dot and a setting name. Each cast must match the runtime type of
	 * that FormatFeature default, or initialization stops with a ClassCastException. RGB defaults
	 * are stored through StringConverter as comma-separated red, green and blue text.
	 */
	private void loadObjectSettings(IPreferenceStore store, final String elementType){
		store.setDefault(elementType + "." + PreferenceConstants.SHADOWING, (Boolean)FormatFeature.SHADOW.getDefault());
		store.setDefault(elementType + "." + PreferenceConstants.JUSTIFY, (Integer)FormatFeature.JUSTIFY.getDefault());
		store.setDefault(elementType + "." + PreferenceConstants.FONT_COLOR, StringConverter.asString((RGB)FormatFeature.FONT_COLOR.getDefault()));
		store.setDefault(elementType + "." + PreferenceConstants.LINE_COLOR, StringConverter.asString((RGB)FormatFeature.FOREGROUND_COLOR.getDefault()));
		store.setDefault(elementType + "." + PreferenceConstants.BACKGROUND_COLOR, StringConverter.asString((RGB)FormatFeature.SIMPLE_BACKGROUND_COLOR.getDefault()));
		// Element text uses the Arial9 font description, while the links and labels below use
		// Tahoma8.
		store.setDefault(elementType + "." + PreferenceConstants.FONT, Arial9);
		store.setDefault(elementType + "." + PreferenceConstants.LINE_WIDTH, (Integer)FormatFeature.LINE_WIDTH.getDefault());
		//The name is visible by default.
		store.setDefault(elementType + "." + "NameVisibility", true);
	}
	
	/**
	 * Uses the same key scheme as loadObjectSettings, but without the shadowing and background
	 * colour keys.
	 */
	private void loadConceptualLinkSettings(IPreferenceStore store, final String elementType){
		store.setDefault(elementType + "." + PreferenceConstants.JUSTIFY, (Integer)FormatFeature.JUSTIFY.getDefault());
		store.setDefault(elementType + "." + PreferenceConstants.FONT_COLOR, StringConverter.asString((RGB)FormatFeature.FONT_COLOR.getDefault()));
		store.setDefault(elementType + "." + PreferenceConstants.LINE_COLOR, StringConverter.asString((RGB)FormatFeature.FOREGROUND_COLOR.getDefault()));
		store.setDefault(elementType + "." + PreferenceConstants.FONT, Tahoma8);
		store.setDefault(elementType + "." + PreferenceConstants.LINE_WIDTH, (Integer)FormatFeature.LINE_WIDTH.getDefault());
		//This is always false unless there is a conceptual label associated with the link.
		//Therefore, the visibility should always be false when a connection is created.
		store.setDefault(elementType + "." + "NameVisibility", false);
	}
	
	/**
	 * Starts with the same five format keys and NameVisibility as the conceptual-link helper, then
	 * adds usage-specific keys.
	 */
	private void loadUsageLinkSettings(IPreferenceStore store, final String elementType){
		store.setDefault(elementType + "." + PreferenceConstants.JUSTIFY, (Integer)FormatFeature.JUSTIFY.getDefault());
		store.setDefault(elementType + "." + PreferenceConstants.FONT_COLOR, StringConverter.asString((RGB)FormatFeature.FONT_COLOR.getDefault()));
		store.setDefault(elementType + "." + PreferenceConstants.LINE_COLOR, StringConverter.asString((RGB)FormatFeature.FOREGROUND_COLOR.getDefault()));
		store.setDefault(elementType + "." + PreferenceConstants.FONT, Tahoma8);
		store.setDefault(elementType + "." + PreferenceConstants.LINE_WIDTH, (Integer)FormatFeature.LINE_WIDTH.getDefault());
		//This is always false unless there is a conceptual label associated with the link.
		//Therefore, the visibility should always be false when a connection is created.
		store.setDefault(elementType + "." + "NameVisibility", false);
		
		// CRUD markers default to visible even though the link name starts hidden.
		store.setDefault(elementType + "." + "crudVisibility", true);
		
		// Enum defaults are stored as their toString text, so readers must parse them back from
		// that exact text.
		store.setDefault(elementType + "." + PreferenceConstants.LINE_STYLE, ConnectionLineStyle.Solid.toString());
		
		store.setDefault(elementType + "." + PreferenceConstants.SOURCE_DECORATOR, ConnectionPointStyle.None.toString());
		
		store.setDefault(elementType + "." + PreferenceConstants.SOURCE_DECORATOR_SIZE, ConnectionPointSize.Small.toString());
		store.setDefault(elementType + "." + PreferenceConstants.TARGET_DECORATOR, ConnectionPointStyle.None.toString());
		
		store.setDefault(elementType + "." + PreferenceConstants.TARGET_DECORATOR_SIZE, ConnectionPointSize.Small.toString());
	}
	
	/**
	 * Labels carry only justification, font colour and font, with no line settings.
	 */
	private void loadLinkLabelSettings(IPreferenceStore store, final String elementType){
		store.setDefault(elementType + "." + PreferenceConstants.JUSTIFY, (Integer)FormatFeature.JUSTIFY.getDefault());
		store.setDefault(elementType + "." + PreferenceConstants.FONT_COLOR, StringConverter.asString((RGB)FormatFeature.FONT_COLOR.getDefault()));
		store.setDefault(elementType + "." + PreferenceConstants.FONT, Tahoma8);
		store.setDefault(elementType + "." + "NameVisibility", false);
	}
	
	private void loadDetachedLabelSettings(IPreferenceStore store, final String elementType){
		store.setDefault(elementType + "." + PreferenceConstants.JUSTIFY, (Integer)FormatFeature.JUSTIFY.getDefault());
		store.setDefault(elementType + "." + PreferenceConstants.FONT_COLOR, StringConverter.asString((RGB)FormatFeature.FONT_COLOR.getDefault()));
		store.setDefault(elementType + "." + PreferenceConstants.FONT, Tahoma8);
		store.setDefault(elementType + "." + "NameVisibility", true);
	}
}
