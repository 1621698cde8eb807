/*
 * Gathers preference-store key names, fixed combo captions and font description strings in one
 * place, on top of the inherited core keys. Values are looked up by these names in a plug-in
 * preference store. PreferenceInitializer sets defaults for many of the same keys but spells each
 * name as a string literal rather than using these constants, so a key's text here and there must
 * stay identical. Per-element format keys are not used alone: they are joined as elementType + "."
 * + key.
 */
package com.lanronia.ui.infrastructure.preferences;

import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

/**
 * Inherits the core preference keys, so both sets are reachable through this class.
 */
public class PreferenceConstants extends com.lanronia.infrastructure.coreapplication.PreferenceConstants
{
	//Default font preferences string values.
	public static final String Arial8 = "1|Arial|8|1|WINDOWS|1|-12|0|0|0|0|0|0|0|0|3|2|1|34|Arial";
	/**
	 * PreferenceInitializer keeps its own private Arial9 and Tahoma8 with the same text, so
	 * editing these strings does not change the fonts it sets as element and link defaults.
	 */
	public static final String Arial9 = "1|Arial|9|1|WINDOWS|1|-12|0|0|0|700|0|0|0|0|3|2|1|34|Arial";		
	public static final String Arial12 = "1|Arial|12|1|WINDOWS|1|-12|0|0|0|700|0|0|0|0|3|2|1|34|Arial";
	public static final String Tahoma8 = "1|Tahoma|8|0|WINDOWS|1|-11|0|0|0|0|0|0|0|0|3|2|1|34|Tahoma";
	
	/**
	 * These strings are names in the preference store. Changing one leaves values saved under the
	 * old name unread.
	 */
	public static final String DELETE_MODEL_ELEMENT = "DeleteModelElement";
	/**
	 * The initializer defaults OverrideObjectMovementHotkeys to true and
	 * AutogenerateUniqueGeneratedName to false.
	 */
	public static final String OVERRIDE_HOTKEYS = "OverrideObjectMovementHotkeys";
	public static final String SHOW_RED_OUTLINE_FOR_DELETED_OBJECTS = "ShowRedOutlineForDeletedObjects";
	public static final String AUTOGENERATE_UNIQUE_GENERATED_NAME = "AutogenerateUniqueGeneratedName";
	public static final String GLOBAL_LAYOUT_WARNING = "GlobalLayoutWarning";
	public static final String DELETE_TRIGGERS_WARNING ="DeleteTriggersWarning";
    public static final String PROJECT_VALIDATION ="ProjectValidation";
    
    /**
     * Must equal the captions in ETComboFieldEditor.PROMPT_ONOFF and PROMPT_VALIDATION.
     */
    public static final String ON = "On";
    /**
     * PreferenceInitializer's literal defaults "Off" for ProjectValidation and
     * Groupings_Headings_Preference and "On" for DisplayTooltips must keep matching these
     * captions.
     */
    public static final String OFF = "Off";
    public static final String NOVALIDATION = "No Validation";
    public static final String ONE = "Validate against BPMN 1.x";
    public static final String TWO = "Validate against BPMN 2.0";
	
    /**
     * Defaults to true, while ShowConnectionLabels defaults to false.
     */
    public static final String DIAGRAM_USAGE_AFTER_DELETE = "DisplayDiagramUsageAfterDelete";
    public static final String SHOW_CONNECTION_LABELS = "ShowConnectionLabels";
	public static final String USE_SNAPTOGRID = "UseSnapToGrid";
	/**
	 * No default is set for ShowGrid, so a boolean read of it yields false until the user stores a
	 * value.
	 */
	public static final String SHOW_GRID = "ShowGrid";
	public static final String GRID_OBJECTS_TRANSPARENT = "GridObjectsTransparent";

	public static final String EXPORT_LOCATION = "ExportLocation";
	public static final String CRUD_EXPORT_LOCATION = "CrudExportLocation";
	public static final String IA_EXPORT_LOCATION = "IAExportLocation";
	public static final String DM1_EXPORT_LOCATION = "DM1ExportLocation";
	public static final String DM1_EXPORT_PROMPT_ON_FINISH = "DM1ExportPromptOnFinish";
	/**
	 * Defaults to "None", the same text as DM1_EXPORT_VERSION_NONE below.
	 */
	public static final String DM1_EXPORT_DM1_VERSION = "DM1ExportDM1Version";
	public static final String DM1_EXPORT_VERSION7     = "7.0";
	public static final String DM1_EXPORT_VERSION71    = "7.1";
	public static final String DM1_EXPORT_VERSION75    = "7.5 (or greater)";
	public static final String DM1_EXPORT_VERSION17    = "17.0 (or greater)";
	public static final String DM1_EXPORT_VERSION18    = "18.0 (or greater)";
	/**
	 * Numeric forms paired by suffix with the labels above: 7.0 is 700, 7.1 is 710 and 7.5 is 750.
	 * The 17.0 value follows no such rule and must be kept exactly.
	 */
	public static final int DM1_EXPORT_VERSION_NO_70  = 700;
	public static final int DM1_EXPORT_VERSION_NO_71  = 710;
	public static final int DM1_EXPORT_VERSION_NO_75  = 750;
	public static final int DM1_EXPORT_VERSION_NO_17  = 1645;
    public static final String DM1_EXPORT_VERSION_NONE = "None";
	public static final String IMPORT_LOCATION = "ImportLocation";
	public static final String DM1_IMPORT_LOCATION = "DM1ImportLocation";
	/**
	 * Defaults to the text "Business Elements".
	 */
	public static final String DM1_IMPORT_DOMAIN_AS = "DM1ImportDomainAs";
	public static final String VISIO_IMPORT_LOCATION = "VisioImportLocation";
	public static final String VISIO_CUSTOMMAP_LOCATION = "VisioCustomMapLocation";
	public static final String VISIO_IMPORT_RETAIN_OBJECT_SIZES = "VisioImportRetainObjectSizes";
	public static final String SAVE_VISIO_MAIN_OBJECT_TYPE_MAPPINGS_WARNING = "SaveVisioMainObjectTypeMappingsWarning";
	public static final String CSV_IMPORT_LOCATION = "CSVImportLocation";
	/**
	 * Must equal the ETComboFieldEditor.SORT_TYPES captions.
	 */
	public static final String ALPHABETICAL = "Alphabetical";
	public static final String DEFAULT = "Default";

	/**
	 * The default is a folder under the personal area, which the initializer creates on disk if it
	 * is missing.
	 */
	public static final String USER_PREFERRED_DIRECTORY = "UserPreferredWorkspaceDirectory";
	public static final String PROMPT_FOR_WORKSPACE_ON_STARTUP = "PromptForWorkspaceOnStartup";
	public static final String OPEN_LAST_DIAGRAM_ON_STARTUP = "OpenLastDiagramOnStartup";
	public static final String LAST_DIAGRAM_OPEN = "LastDiagramOpen";	
	public static final String NUM_OF_RECENT_WORKSPACES = "NumOfRecentWorkspaces";
	/**
	 * Product writes this key with putValue, which fires no change events, and reads it back as ""
	 * when no plugin instance exists.
	 */
	public static final String MOST_RECENT_WORKSPACE = "MostRecentWorkspace";	
	/**
	 * Defaults to the string of NewModelDialog.ModelType.BusinessProcess.
	 */
	public static final String DEFAULT_MODEL_TYPE = "DefaultModelType";

	/**
	 * Defaults to "Off".
	 */
	public static final String GROUPINGS_HEADINGS_PREF = "Groupings_Headings_Preference";  

	public static final String SYNCH_WITH_DIAGRAM = "SynchWithDiagram";
	public static final String DISPLAY_TOOLTIPS = "DisplayTooltips";
	
	public static final String MODEL_VIEW_FILTER_NAME = "ModelViewFilterName";
	public static final String MODEL_VIEW_FILTER_TYPES = "ModelViewFilterTypes";	
	/**
	 * Holds a '|'-separated list with no leading or trailing separator, e.g.
	 * "BPServiceTask|BPManualTask|...|Mapping".
	 */
	public static final String DEFAULT_EXCLUDED_TYPES = "DefaultExcludedTypes";	
	public static final String MODELVIEW_EXPANDALL_WARNING = "ModelViewExpandAllWarning";
	public static final String GRID_VIEW_DISPLAYASMULTILINE = "GridViewDisplayAsMultiline";
		
	public static final String IMPACT_ANALYSIS_FILTER_NAME = "ImpactAnalysisFilterName";
	public static final String IMPACT_ANALYSIS_FILTER_TYPES = "ImpactAnalysisFilterTypes";
	/**
	 * Defaults to "Tree", equal to IMPACT_ANALYSIS_FORMAT_TREE.
	 */
	public static final String IMPACT_ANALYSIS_FORMAT = "ImpactAnalysisFormat";
	/**
	 * Must equal the ETComboFieldEditor.IMPACT_ANALYSIS_FORMAT captions.
	 */
	public static final String IMPACT_ANALYSIS_FORMAT_TREE = "Tree";
	public static final String IMPACT_ANALYSIS_FORMAT_TABLE = "Table";
	/**
	 * The stored name starts with a lowercase letter, as do crudVisibility and
	 * findPresentationElements, so readers must use this exact spelling.
	 */
	public static final String IMPACT_ANALYSIS_AUTOMATICALLY_CREATE_LARGE_DIAGRAMS = "automaticallyCreateLargeIADiagrams";
	
	public static final String WEBREPORT_LAUNCH = "WebReportLaunch";
	public static final String WEBREPORT_DIRECTORY = "WebReportDirectory";
	
	public static final String PROPERTY_VIEW_OPENED_ON_CREATION = "PropertyViewOpenedOnCreation";
	/**
	 * Both property view keys default to false.
	 */
	public static final String PROPERTY_VIEW_DISPLAY_IMPACTANALYSISTAB = "PropertyViewDisplayImpactAnalysisTab";
	public static final String MULTI_DROP_CREATION = "MultiDropCreation";
	/**
	 * Defaults to "Curved", equal to CURVED below.
	 */
	public static final String LINE_ROUTING_STYLE = "LineRoutingStyle";
	public static final String DIAGRAM_TEXT_CASE = "DiagramTextCase";
	/**
	 * Must equal the ETComboFieldEditor.ROUTING_TYPES captions.
	 */
	public static final String CURVED = "Curved";
	public static final String ELBOWED = "Elbowed";
	public static final String STRAIGHT = "Straight";
	/**
	 * These keys come from FormatFeature toString(), so renaming a feature changes the key. They
	 * are not compile-time constants: they are set at class initialisation and cannot serve as
	 * case labels.
	 */
	public static final String SHADOWING = FormatFeature.SHADOW.toString();
	public static final String GRADIENT = FormatFeature.GRADIENT.toString();
	public static final String JUSTIFY = FormatFeature.JUSTIFY.toString();
	public static final String ALIGN = FormatFeature.ALIGN.toString();
	/**
	 * Used as a suffix: the initializer's key for Steward's line width is "Steward." followed by
	 * this value. Shapes and links get a line width default, but labels do not.
	 */
	public static final String LINE_WIDTH = FormatFeature.LINE_WIDTH.toString();	
	public static final String FONT = FormatFeature.FONT.toString();
	public static final String FONT_COLOR = FormatFeature.FONT_COLOR.toString();
	/**
	 * The key is the FOREGROUND_COLOR feature string, not "LINE_COLOR". Likewise BACKGROUND_COLOR
	 * uses SIMPLE_BACKGROUND_COLOR.
	 */
	public static final String LINE_COLOR = FormatFeature.FOREGROUND_COLOR.toString();
	public static final String BACKGROUND_COLOR = FormatFeature.SIMPLE_BACKGROUND_COLOR.toString();
	public static final String LINE_STYLE = FormatFeature.LINE_STYLE.toString();
	public static final String SOURCE_DECORATOR = FormatFeature.SOURCE_DECORATOR.toString();
	public static final String SOURCE_DECORATOR_SIZE = FormatFeature.SOURCE_DECORATOR_SIZE.toString();
	public static final String TARGET_DECORATOR = FormatFeature.TARGET_DECORATOR.toString();
	public static final String TARGET_DECORATOR_SIZE = FormatFeature.TARGET_DECORATOR_SIZE.toString();		
	public static final String TRANSPARENCY = FormatFeature.TRANSPARENCY.toString();
	public static final String LINE_TRANSPARENCY = FormatFeature.LINE_TRANSPARENCY.toString();	
	/**
	 * Defaults per element type: true for shapes and the detached label, false for both link types
	 * and the link label.
	 */
	public static final String NAME_VISIBILITY = "NameVisibility";	
    /**
     * Only UsageLink gets a default, true.
     */
    public static final String CRUD_VISIBILITY = "crudVisibility";

	//Memento for palette.
	public static final String PALETTE_DOCK_LOCATION = "Dock location";
	public static final String PALETTE_SIZE = "Palette Size";
	public static final String PALETTE_STATE = "Palette state";
    
    public static final String EXPANDABLE_FIGURE_SHAPE = "ExpandableFigureShape";
	public static final String EXPANDER_VISIBILITY = "ExpanderVisibility";
	public static final String SHOW_PROCESS_IN_APP = "ShowProcessInApp";
	
	public static final String SMALL_ICON_LOCATION = "SmallIconLocation";
    public static final String LARGE_ICON_LOCATION = "LargeIconLocation";
    
    /**
     * The stored key is the literal "DisplayBingSwitchWarning", not the constant name. Keep it as
     * written so existing settings are still found under it.
     */
    public static final String DISPLAY_BIND_SWITCH_WARNING = "DisplayBingSwitchWarning";
    
	/**
	 * Defaults to true.
	 */
	public static final String FIND_PRESENTATION_ELEMENTS = "findPresentationElements";
	
}
