/*
 * Gathers the string keys under which the ui preferences are stored, along with some fixed values
 * stored under them and four font descriptor strings. Extending the core PreferenceConstants lets
 * pages such as those above reach both the core keys and these keys through one class name. Most
 * fields are compile-time constants. The format feature names are the exception: they are computed
 * from FormatFeature when the class is initialized.
 */
package com.lanronia.ui.infrastructure.preferences;

import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

/**
 * This class contains constants that hold the names for Preferences.
 */
public class PreferenceConstants extends com.lanronia.infrastructure.coreapplication.PreferenceConstants
{
   /**
    * Unlike the other fields, these four hold a whole pipe-separated font descriptor instead of a
    * short key name, and are kept exactly as written.
    */
   public static final String Arial8 = "1|Arial|8|1|WINDOWS|1|-12|0|0|0|0|0|0|0|0|3|2|1|34|Arial";//Arial, Regular 8
   public static final String Arial9 = "1|Arial|9|1|WINDOWS|1|-12|0|0|0|700|0|0|0|0|3|2|1|34|Arial";//Arial, Bold 9
   public static final String Arial12 = "1|Arial|12|1|WINDOWS|1|-12|0|0|0|700|0|0|0|0|3|2|1|34|Arial";//Arial, Bold 12
   public static final String Tahoma8 = "1|Tahoma|8|0|WINDOWS|1|-11|0|0|0|0|0|0|0|0|3|2|1|34|Tahoma";//Tahoma, Regular 8
	/**
	 * A preference store looks a setting up by the key's string value, and the match is
	 * case-sensitive. Changing a value here leaves settings saved under the old text unreachable,
	 * while renaming the field does not.
	 */
	public static final String DELETE_MODEL_ELEMENT = "DeleteModelElement";
	public static final String OVERRIDE_HOTKEYS = "OverrideObjectMovementHotkeys";
	public static final String SHOW_RED_OUTLINE_FOR_DELETED_OBJECTS = "ShowRedOutlineForDeletedObjects";
	public static final String AUTOGENERATE_UNIQUE_GENERATED_NAME = "AutogenerateUniqueGeneratedName";
	public static final String GLOBAL_LAYOUT_WARNING = "GlobalLayoutWarning";
   public static final String DELETE_TRIGGERS_WARNING = "DeleteTriggersWarning";
	public static final String PROJECT_VALIDATION = "ProjectValidation";
	/**
	 * ON and OFF are setting values rather than key names, and only their exact text tells them
	 * apart.
	 */
	public static final String ON = "On";
	public static final String OFF = "Off";
	public static final String DIAGRAM_USAGE_AFTER_DELETE = "DisplayDiagramUsageAfterDelete";
	
	//Using grid preferences
	public static final String SHOW_CONNECTION_LABELS = "ShowConnectionLabels";
	public static final String USE_SNAPTOGRID = "UseSnapToGrid";
	public static final String SHOW_GRID = "ShowGrid";
	public static final String GRID_OBJECTS_TRANSPARENT = "GridObjectsTransparent";
	
	public static final String EXPORT_LOCATION = "ExportLocation";
	public static final String CRUD_EXPORT_LOCATION = "CrudExportLocation";
    public static final String IA_EXPORT_LOCATION = "IAExportLocation";
    // DM1 export preference keys
	public static final String DM1_EXPORT_LOCATION = "DM1ExportLocation";
	public static final String DM1_EXPORT_PROMPT_ON_FINISH = "DM1ExportPromptOnFinish";
									
    /**
     * The version key is listed with three display labels and a NONE label. The 7.5 label reads
     * "7.5 (or greater)", so that one choice also stands for later releases.
     */
    public static final String DM1_EXPORT_DM1_VERSION = "DM1ExportDM1Version";
	public static final String DM1_EXPORT_VERSION7 = "7.0";
	public static final String DM1_EXPORT_VERSION71 = "7.1";
    public static final String DM1_EXPORT_VERSION75 = "7.5 (or greater)";
 	/**
 	 * Each numeric form is the version times 100: 7.0 gives 700, 7.1 gives 710 and 7.5 gives 750.
 	 * Versions can therefore be ordered as plain ints, for example 710 < 750.
 	 */
 	public static final int DM1_EXPORT_VERSION_NO_70 = 700;
	public static final int DM1_EXPORT_VERSION_NO_71 = 710;
	public static final int DM1_EXPORT_VERSION_NO_75 = 750;
    public static final String DM1_EXPORT_VERSION_NONE = "None";
	
    public static final String IMPORT_LOCATION = "ImportLocation";
	public static final String DM1_IMPORT_LOCATION = "DM1ImportLocation";
	public static final String DM1_IMPORT_DOMAIN_AS = "DM1ImportDomainAs";
	
    // Visio preference keys
	public static final String VISIO_IMPORT_LOCATION = "VisioImportLocation";
	public static final String VISIO_CUSTOMMAP_LOCATION = "VisioCustomMapLocation";
	public static final String VISIO_IMPORT_RETAIN_OBJECT_SIZES = "VisioImportRetainObjectSizes";
	public static final String SAVE_VISIO_MAIN_OBJECT_TYPE_MAPPINGS_WARNING = "SaveVisioMainObjectTypeMappingsWarning";
	
    public static final String CSV_IMPORT_LOCATION = "CSVImportLocation";
	// Sort constants
	public static final String ALPHABETICAL = "Alphabetical";
	/**
	 * ALPHABETICAL and DEFAULT are sort-order values, not keys.
	 */
	public static final String DEFAULT = "Default";
	
	// Startup
	public static final String USER_PREFERRED_DIRECTORY = "UserPreferredWorkspaceDirectory";
	public static final String PROMPT_FOR_WORKSPACE_ON_STARTUP = "PromptForWorkspaceOnStartup";
	public static final String OPEN_LAST_DIAGRAM_ON_STARTUP = "OpenLastDiagramOnStartup";
	public static final String LAST_DIAGRAM_OPEN = "LastDiagramOpen";
	public static final String NUM_OF_RECENT_WORKSPACES = "NumOfRecentWorkspaces";
	public static final String MOST_RECENT_WORKSPACE = "MostRecentWorkspace";	
   
	// Default model file type
	public static final String DEFAULT_MODEL_TYPE = "DefaultModelType";
	
	// Model view options
	public static final String GROUPINGS_HEADINGS_PREF = "Groupings_Headings_Preference";
	/**
	 * ModelViewPreferencePage edits GROUPINGS_HEADINGS_PREF, DISPLAY_TOOLTIPS and
	 * MODELVIEW_EXPANDALL_WARNING with combos. SYNCH_WITH_DIAGRAM and the filter keys are not on
	 * that page.
	 */
	public static final String SYNCH_WITH_DIAGRAM = "SynchWithDiagram";
	public static final String DISPLAY_TOOLTIPS = "DisplayTooltips";
	public static final String MODEL_VIEW_FILTER_NAME = "ModelViewFilterName";
	public static final String MODEL_VIEW_FILTER_TYPES = "ModelViewFilterTypes";
	public static final String DEFAULT_EXCLUDED_TYPES = "DefaultExcludedTypes";
	public static final String MODELVIEW_EXPANDALL_WARNING = "ModelViewExpandAllWarning";
	
	public static final String GRID_VIEW_DISPLAYASMULTILINE = "GridViewDisplayAsMultiline";
	
	public static final String IMPACT_ANALYSIS_FILTER_NAME = "ImpactAnalysisFilterName";
	public static final String IMPACT_ANALYSIS_FILTER_TYPES = "ImpactAnalysisFilterTypes";
	public static final String IMPACT_ANALYSIS_FORMAT = "ImpactAnalysisFormat";
	/**
	 * TREE and TABLE are the two format names listed with IMPACT_ANALYSIS_FORMAT, the key that
	 * ImpactAnalysisPreferencePage edits through its format combo.
	 */
	public static final String IMPACT_ANALYSIS_FORMAT_TREE = "Tree";
	public static final String IMPACT_ANALYSIS_FORMAT_TABLE = "Table";
	/**
	 * This key's value starts in lower case, unlike most of its neighbours. Because lookups are
	 * case-sensitive, it should be reached through this constant rather than retyped.
	 */
	public static final String IMPACT_ANALYSIS_AUTOMATICALLY_CREATE_LARGE_DIAGRAMS = "automaticallyCreateLargeIADiagrams";
	
	// Web Report options
	public static final String WEBREPORT_LAUNCH = "WebReportLaunch";
	public static final String WEBREPORT_DIRECTORY = "WebReportDirectory";
	
	// Property view options
	public static final String PROPERTY_VIEW_OPENED_ON_CREATION = "PropertyViewOpenedOnCreation";
	public static final String PROPERTY_VIEW_DISPLAY_IMPACTANALYSISTAB = "PropertyViewDisplayImpactAnalysisTab";
	
	// Diagram edit constants
	public static final String MULTI_DROP_CREATION = "MultiDropCreation";
	
	// Linetype constants
	public static final String LINE_ROUTING_STYLE = "LineRoutingStyle";
	public static final String DIAGRAM_TEXT_CASE = "DiagramTextCase";
	/**
	 * CURVED, ELBOWED and STRAIGHT are the routing style names listed under LINE_ROUTING_STYLE.
	 */
	public static final String CURVED = "Curved";
	public static final String ELBOWED = "Elbowed";
	public static final String STRAIGHT = "Straight";

	// Format feature names
	public static final String SHADOWING = FormatFeature.SHADOW.toString();
	public static final String GRADIENT = FormatFeature.GRADIENT.toString();
	public static final String JUSTIFY = FormatFeature.JUSTIFY.toString();
	public static final String ALIGN = FormatFeature.ALIGN.toString();
	public static final String LINE_WIDTH = FormatFeature.LINE_WIDTH.toString();
	public static final String FONT = FormatFeature.FONT.toString();
	public static final String FONT_COLOR = FormatFeature.FONT_COLOR.toString();
	/**
	 * Here the field names differ from the enum entries: LINE_COLOR comes from FOREGROUND_COLOR
	 * and BACKGROUND_COLOR from SIMPLE_BACKGROUND_COLOR, just as SHADOWING comes from SHADOW
	 * above.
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
	
	// Visibility constants
    public static final String NAME_VISIBILITY = "NameVisibility";	
	public static final String CRUD_VISIBILITY = "crudVisibility";
	
	// Palette preferences
	public static final String PALETTE_DOCK_LOCATION = "Dock location";
	/**
	 * These palette keys contain spaces and mixed case, but they are ordinary store keys and must
	 * be matched exactly as written.
	 */
	public static final String PALETTE_SIZE = "Palette Size";
	public static final String PALETTE_STATE = "Palette state";

	// Expandable preference constants
	public static final String EXPANDABLE_FIGURE_SHAPE = "ExpandableFigureShape";
	public static final String EXPANDER_VISIBILITY = "ExpanderVisibility";

	public static final String SHOW_PROCESS_IN_APP = "ShowProcessInApp";
	public static final String SMALL_ICON_LOCATION = "SmallIconLocation";
	public static final String LARGE_ICON_LOCATION = "LargeIconLocation";
	
	//Warning preferences
	public static final String DISPLAY_BIND_SWITCH_WARNING = "DisplayBingSwitchWarning";
	
	//Key for the "Find Presentation Nodes" checkbox preference
	public static final String FIND_PRESENTATION_ELEMENTS = "findPresentationElements";
}
