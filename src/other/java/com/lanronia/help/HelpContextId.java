/*
 * Declares string constants that name help contexts, with no methods or state. Fields in an
 * interface are implicitly public, static and final, so any class that implements it can use the
 * names unqualified, and others reach them through the interface name. Because each value is a
 * compile-time constant, the compiler copies the string into every class that reads it, so
 * changing a value only takes effect in callers after they are recompiled. No two constants share
 * a value, so each one selects a distinct help context.
 */
package com.lanronia.help;

/**
 * Interface for declaring the help context identifiers
 */
public interface HelpContextId {
    /**
     * Most values are the prefix "com.lanronia.help." followed by the constant's own name. Where
     * the two differ, as in several entries below, any lookup receives the value, not the name.
     */
    public static final String HIDD_HELP_CREATE_WORKSPACE = "com.lanronia.help.HIDD_HELP_CREATE_WORKSPACE";
    /**
     * The value ends in HIDD_HELP_CREATE_DESIGN_CENTER rather than HIDD_HELP_WIZARD_INTRO. Code
     * that matches on the string must use that suffix.
     */
    public static final String HIDD_HELP_WIZARD_INTRO = "com.lanronia.help.HIDD_HELP_CREATE_DESIGN_CENTER";
    /**
     * This value starts with "com.lanronia." without the ".help" segment the other entries
     * share. Any prefix check written against the common form would not match it.
     */
    public static final String HIDD_HELP_SCMLISTDLG = "com.lanronia.HIDD_HELP_CONTENT_TYPES";
    /**
     * Keeps the full constant name in its value, so this is the longest key in the list.
     */
    public static final String HIDD_HELP_PRESENTATION_ELEMENT_DELETE_DIALOG = "com.lanronia.help.HIDD_HELP_PRESENTATION_ELEMENT_DELETE_DIALOG";
    public static final String HIDD_HELP_CREATE_PROJECT = "com.lanronia.help.HIDD_HELP_CREATE_PROJECT";
    public static final String HIDD_HELP_CREATE_DIAGRAMS = "com.lanronia.help.HIDD_HELP_CREATE_DIAGRAMS";
    public static final String HIDD_HELP_CREATE_BINDINGS = "com.lanronia.help.HIDD_HELP_CREATE_BINDINGS";
    /**
     * The value drops the "_VIEW" suffix the name carries and ends at HIDD_HELP_IMPACT_ANALYSIS.
     * It stays distinct from the filter key further down, which ends in "_FILTER".
     */
    public static final String HIDD_HELP_IMPACT_ANALYSIS_VIEW = "com.lanronia.help.HIDD_HELP_IMPACT_ANALYSIS";
    public static final String HIDD_HELP_WELCOME = "com.lanronia.help.HIDD_HELP_WELCOME";
    public static final String HIDD_HELP_CREATE_REFERENCE_OBJECTS_PROJECTS = "com.lanronia.help.HIDD_HELP_CREATE_REFERENCE_OBJECTS_PROJECTS";
    public static final String HIDD_HELP_DIAGRAM_USAGE = "com.lanronia.help.HIDD_HELP_DIAGRAM_USAGE";
    public static final String HIDD_HELP_CREATE_MODEL = "com.lanronia.help.HIDD_HELP_CREATE_MODEL";
    public static final String HIDD_HELP_OBJECT_FORMAT_PREFERENCES = "com.lanronia.help.HIDD_HELP_OBJECT_FORMAT_PREFERENCES";
    public static final String HIDD_HELP_DIAGRAM_PREFERENCES = "com.lanronia.help.HIDD_HELP_DIAGRAM_PREFERENCES";
    public static final String HIDD_HELP_QUICK_START = "com.lanronia.help.HIDD_HELP_QUICK_START";
    public static final String HIDD_HELP_PRINT = "com.lanronia.help.HIDD_HELP_PRINT";
    /**
     * Links and usage each have a plain key here and a separate "_FILTER" key just below, so the
     * filter screens can point to their own help contexts.
     */
    public static final String HIDD_HELP_CREATE_LINKS = "com.lanronia.help.HIDD_HELP_CREATE_LINKS";
    public static final String HIDD_HELP_CREATE_USAGE = "com.lanronia.help.HIDD_HELP_CREATE_USAGE";
    public static final String HIDD_HELP_CREATE_LINKS_FILTER = "com.lanronia.help.HIDD_HELP_CREATE_LINKS_FILTER";
    public static final String HIDD_HELP_CREATE_USAGE_FILTER = "com.lanronia.help.HIDD_HELP_CREATE_USAGE_FILTER";
    public static final String HIDD_HELP_IMPORT_EXTERNAL_DATA_OBJECTS = "com.lanronia.help.HIDD_HELP_IMPORT_EXTERNAL_DATA_OBJECTS";
    /**
     * The ER/Studio import has one key for creating new objects and one for updating, both under
     * the EDO prefix. The update key follows on the next line.
     */
    public static final String HIDD_HELP_EDO_IMPORT_FROM_ERSTUDIO_NEW = "com.lanronia.help.HIDD_HELP_EDO_IMPORT_FROM_ERSTUDIO_NEW";
    public static final String HIDD_HELP_EDO_IMPORT_FROM_ERSTUDIO_UPDATE = "com.lanronia.help.HIDD_HELP_EDO_IMPORT_FROM_ERSTUDIO_UPDATE";
    public static final String HIDD_HELP_MODEL_VIEW_FILTER = "com.lanronia.help.HIDD_HELD_MODEL_VIEW_FILTER";
    public static final String HIDD_HELP_CRUD_REPORT = "com.lanronia.help.HIDD_HELP_CRUD_REPORT";
    public static final String HIDD_HELP_CRUD_REPORT_SETUP = "com.lanronia.help.HIDD_HELP_CRUD_REPORT_SETUP";
    public static final String HIDD_HELP_IMPACT_ANALYSIS_FILTER = "com.lanronia.help.HIDD_HELP_IMPACT_ANALYSIS_FILTER";
    public static final String HIDD_HELP_CUSTOMIZE_GRID_VIEW = "com.lanronia.help.HIDD_HELP_CUSTOMIZE_GRID_VIEW";
    public static final String HIDD_HELP_RENAME_WORKSPACE = "com.lanronia.help.HIDD_HELP_RENAME_WORKSPACE";
    public static final String HIDD_HELP_RENAME_PROJECT = "com.lanronia.help.HIDD_HELP_RENAME_PROJECT";
    public static final String HIDD_HELP_RENAME_MODEL = "com.lanronia.help.HIDD_HELP_RENAME_MODEL";
    public static final String HIDD_HELP_RENAME_DIAGRAM = "com.lanronia.help.HIDD_HELP_RENAME_DIAGRAM";
    /**
     * Same naming pattern as the others: the prefix plus the constant name, with no extra
     * qualifier.
     */
    public static final String HIDD_HELP_VALIDATE_AGAINST_BPMN_SPEC = "com.lanronia.help.HIDD_HELP_VALIDATE_AGAINST_BPMN_SPEC";
    /**
     * The delete entries run in the order workspace, project, model, data source. Each one has its
     * own key, while diagram deletion has none in this list.
     */
    public static final String HIDD_HELP_DELETE_WORKSPACE = "com.lanronia.help.HIDD_HELP_DELETE_WORKSPACE";
    public static final String HIDD_HELP_DELETE_PROJECT = "com.lanronia.help.HIDD_HELP_DELETE_PROJECT";
    public static final String HIDD_HELP_DELETE_MODEL = "com.lanronia.help.HIDD_HELP_DELETE_MODEL";
    public static final String HIDD_HELP_DELETE_DATA_SOURCE = "com.lanronia.help.HIDD_HELP_DELETE_DATA_SOURCE";
    public static final String HIDD_HELP_CREATE_INVISIBLE_POOL = "com.lanronia.help.HIDD_HELP_CREATE_INVISIBLE_POOL";
    public static final String HIDD_HELP_IMPORT_WORKSPACE = "com.lanronia.help.HIDD_HELP_IMPORT_WORKSPACE";
    public static final String HIDD_HELP_DIAGRAM_REPORT = "com.lanronia.help.HIDD_HELP_DIAGRAM_REPORT";
    public static final String HIDD_HELP_VISIO_WIZARD = "com.lanronia.help.HIDD_HELP_VISIO_WIZARD";
    /**
     * The plain export key and the EDO export key on the next line are separate strings. A caller
     * must choose the one that matches the dialog it opens.
     */
    public static final String HIDD_HELP_EXPORT_TO_ERSTUDIO = "com.lanronia.help.HIDD_HELP_EXPORT_TO_ERSTUDIO";
    public static final String HIDD_HELP_EDO_EXPORT_TO_ERSTUDIO = "com.lanronia.help.HIDD_HELP_EDO_EXPORT_TO_ERSTUDIO";
    public static final String HIDD_HELP_ADD_TARGETS_TO_BINDING = "com.lanronia.help.HIDD_HELP_ADD_TARGETS_TO_BINDING";
    public static final String HIDD_HELP_CREATE_MAPPINGS = "com.lanronia.help.HIDD_HELP_CREATE MAPPINGS";
    public static final String HIDD_HELP_IMPORT_OF_CSV_FILE = "com.lanronia.help.HIDD_HELP_IMPORT_OF_CSV_FILE";
    public static final String HIDD_HELP_BINDING_CREATION_WARNING = "com.lanronia.help.HIDD_HELP_BINDING_CREATION_WARNING";
    public static final String HIDD_HELP_WORKSPACE_UPGRADE_DIALOG = "com.lanronia.help.HIDD_HELP_WORKSPACE_UPGRADE_DIALOG";
    public static final String HIDD_HELP_CONCEPTUAL_MODEL_IMPORT = "com.lanronia.help.HIDD_HELP_CONCEPTUAL_MODEL_IMPORT";
    /**
     * The conceptual-model entries pair import and update operations with separate
     * object-selection keys. That gives four distinct contexts in total.
     */
    public static final String HIDD_HELP_CM_UPDATE_OBJECT_SELECTION = "com.lanronia.help.HIDD_HELP_CM_UPDATE_OBJECT_SELECTION";
    public static final String HIDD_HELP_CM_IMPORT_FROM_ERSTUDIO = "com.lanronia.help.HIDD_HELP_CM_IMPORT_FROM_ERSTUDIO";
    public static final String HIDD_HELP_CM_UPDATE_FROM_ERSTUDIO = "com.lanronia.help.HIDD_HELP_CM_UPDATE_FROM_ERSTUDIO";
    public static final String HIDD_HELP_CM_IMPORT_OBJECT_SELECTION = "com.lanronia.help.HIDD_HELP_CM_IMPORT_OBJECT_SELECTION";
    /**
     * Find-in-dialog, search, customizing results and filtering results each get their own key
     * rather than sharing one search context.
     */
    public static final String HIDD_HELP_FIND_IN_DIALOG = "com.lanronia.help.HIDD_HELP_FIND_IN_DIALOG";
    public static final String HIDD_HELP_SEARCH = "com.lanronia.help.HIDD_HELP_SEARCH";
    public static final String HIDD_HELP_CUSTOMIZE_SEARCH_RESULTS = "com.lanronia.help.HIDD_HELP_CUSTOMIZE_SEARCH_RESULTS";
    public static final String HIDD_HELP_FILTERING_SEARCH_RESULTS = "com.lanronia.help.HIDD_HELP_FILTERING_SEARCH_RESULTS";
    public static final String HIDD_HELP_COMMUNITY_EDITION = "com.lanronia.help.HIDD_HELP_COMMUNITY_EDITION";
    /**
     * The final constant keeps the standard prefix-plus-name form like most entries above.
     */
    public static final String HIDD_HELP_DRAG_BUSINESS_ELEMENT = "com.lanronia.help.HIDD_HELP_DRAG_BUSINESS_ELEMENT";
}
