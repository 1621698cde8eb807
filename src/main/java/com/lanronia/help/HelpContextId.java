/*
 * Holds the string IDs that link dialogs, wizard pages, views and property sections to entries in
 * the help system. The IDs are grouped loosely by area: wizards and dialogs, search, conflict
 * merging, the properties view and repository administration. Each entry is a compile-time String
 * constant, so Java copies its value into every class that reads it; after changing a value,
 * recompile those classes or they keep the old string. Most values are com.lanronia.help, a dot
 * and the constant's own name, but several differ, and two pairs of constants share one value, as
 * noted below.
 */
package com.lanronia.help;

/*An interface containing the help Context ID values used by the help system in connection with
 * actions and elements in the user interface.
 *
 */
public interface HelpContextId {

    // Wizard Pages
    public static final String HIDD_HELP_CREATE_WORKSPACE = "com.lanronia.help.HIDD_HELP_CREATE_WORKSPACE";
    /**
     * The value ends in HIDD_HELP_CREATE_DESIGN_CENTER rather than this constant's name, so the
     * help entry it reaches must be registered under that string.
     */
    public static final String HIDD_HELP_WIZARD_INTRO = "com.lanronia.help.HIDD_HELP_CREATE_DESIGN_CENTER";
    /**
     * This value has no help segment after com.lanronia and ends in HIDD_HELP_CONTENT_TYPES, so it
     * does not follow the package-plus-name pattern of its neighbours.
     */
    public static final String HIDD_HELP_SCMLISTDLG = "com.lanronia.HIDD_HELP_CONTENT_TYPES";
    /**
     * The value matches the constant name exactly; keep the two in step if either is renamed.
     */
    public static final String HIDD_HELP_PRESENTATION_ELEMENT_DELETE_DIALOG = "com.lanronia.help.HIDD_HELP_PRESENTATION_ELEMENT_DELETE_DIALOG";

    /**
     * The IDs for the project, diagrams and bindings creation wizards follow the usual pattern,
     * each value repeating its constant name after the package prefix.
     */
    public static final String HIDD_HELP_CREATE_PROJECT = "com.lanronia.help.HIDD_HELP_CREATE_PROJECT";
    public static final String HIDD_HELP_CREATE_DIAGRAMS = "com.lanronia.help.HIDD_HELP_CREATE_DIAGRAMS";
    public static final String HIDD_HELP_CREATE_BINDINGS = "com.lanronia.help.HIDD_HELP_CREATE_BINDINGS";
        

    /**
     * Holds the same string as HIDD_HELP_IMPACT_ANALYSIS in the properties view group, so both
     * constants open one help entry. Giving this view its own topic means changing this value
     * alone.
     */
    public static final String HIDD_HELP_IMPACT_ANALYSIS_VIEW = "com.lanronia.help.HIDD_HELP_IMPACT_ANALYSIS";

    public static final String HIDD_HELP_WELCOME = "com.lanronia.help.HIDD_HELP_WELCOME";
    public static final String HIDD_HELP_CREATE_REFERENCE_OBJECTS_PROJECTS = "com.lanronia.help.HIDD_HELP_CREATE_REFERENCE_OBJECTS_PROJECTS";
    public static final String HIDD_HELP_DIAGRAM_USAGE = "com.lanronia.help.HIDD_HELP_DIAGRAM_USAGE";
    public static final String HIDD_HELP_CREATE_MODEL = "com.lanronia.help.HIDD_HELP_CREATE_MODEL";
    /**
     * The value says FORMAT where HIDD_HELP_OBJECT_FORMATTING_PREFERENCES further down says
     * FORMATTING, so the two constants name separate help entries.
     */
    public static final String HIDD_HELP_OBJECT_FORMAT_PREFERENCES = "com.lanronia.help.HIDD_HELP_OBJECT_FORMAT_PREFERENCES";
    public static final String HIDD_HELP_DIAGRAM_PREFERENCES = "com.lanronia.help.HIDD_HELP_DIAGRAM_PREFERENCES";
    public static final String HIDD_HELP_QUICK_START = "com.lanronia.help.HIDD_HELP_QUICK_START";
    public static final String HIDD_HELP_PRINT = "com.lanronia.help.HIDD_HELP_PRINT";
    public static final String HIDD_HELP_CREATE_LINKS = "com.lanronia.help.HIDD_HELP_CREATE_LINKS";
    public static final String HIDD_HELP_CREATE_USAGE = "com.lanronia.help.HIDD_HELP_CREATE_USAGE";
    /**
     * Each filter ID pairs with the creation ID just above it (links and usage), so a filter
     * dialog can carry its own topic apart from its parent.
     */
    public static final String HIDD_HELP_CREATE_LINKS_FILTER = "com.lanronia.help.HIDD_HELP_CREATE_LINKS_FILTER";
    public static final String HIDD_HELP_CREATE_USAGE_FILTER = "com.lanronia.help.HIDD_HELP_CREATE_USAGE_FILTER";

    
    /**
     * The general import ID comes first; the two that follow split the ER/Studio import into
     * separate topics for a new import and for an update.
     */
    public static final String HIDD_HELP_IMPORT_EXTERNAL_DATA_OBJECTS="com.lanronia.help.HIDD_HELP_IMPORT_EXTERNAL_DATA_OBJECTS";
    public static final String HIDD_HELP_EDO_IMPORT_FROM_ERSTUDIO_NEW="com.lanronia.help.HIDD_HELP_EDO_IMPORT_FROM_ERSTUDIO_NEW";
    public static final String HIDD_HELP_EDO_IMPORT_FROM_ERSTUDIO_UPDATE="com.lanronia.help.HIDD_HELP_EDO_IMPORT_FROM_ERSTUDIO_UPDATE";


 
    /**
     * The value spells HELD rather than HELP and equals HIDD_HELD_MODEL_VIEW_FILTER, so code using
     * either constant passes the same string.
     */
    public static final String HIDD_HELP_MODEL_VIEW_FILTER = "com.lanronia.help.HIDD_HELD_MODEL_VIEW_FILTER";
    public static final String HIDD_HELP_CRUD_REPORT = "com.lanronia.help.HIDD_HELP_CRUD_REPORT";
    public static final String HIDD_HELP_CRUD_REPORT_SETUP = "com.lanronia.help.HIDD_HELP_CRUD_REPORT_SETUP";

    /**
     * The value repeats the constant name, so this impact analysis filter ID differs from both
     * impact analysis IDs that share one string.
     */
    public static final String HIDD_HELP_IMPACT_ANALYSIS_FILTER = "com.lanronia.help.HIDD_HELP_IMPACT_ANALYSIS_FILTER";

    public static final String HIDD_HELP_CUSTOMIZE_GRID_VIEW = "com.lanronia.help.HIDD_HELP_CUSTOMIZE_GRID_VIEW";

    /**
     * One rename ID exists for each of workspace, project, model and diagram, each value matching
     * its constant name.
     */
    public static final String HIDD_HELP_RENAME_WORKSPACE = "com.lanronia.help.HIDD_HELP_RENAME_WORKSPACE";
    public static final String HIDD_HELP_RENAME_PROJECT = "com.lanronia.help.HIDD_HELP_RENAME_PROJECT";
    public static final String HIDD_HELP_RENAME_MODEL = "com.lanronia.help.HIDD_HELP_RENAME_MODEL";
    public static final String HIDD_HELP_RENAME_DIAGRAM = "com.lanronia.help.HIDD_HELP_RENAME_DIAGRAM";

    public static final String HIDD_HELP_VALIDATE_AGAINST_BPMN_SPEC = "com.lanronia.help.HIDD_HELP_VALIDATE_AGAINST_BPMN_SPEC";


 
    /**
     * One delete ID exists for each of workspace, project and model; data source deletion has its
     * own ID below.
     */
    public static final String HIDD_HELP_DELETE_WORKSPACE = "com.lanronia.help.HIDD_HELP_DELETE_WORKSPACE";
    public static final String HIDD_HELP_DELETE_PROJECT = "com.lanronia.help.HIDD_HELP_DELETE_PROJECT";
    public static final String HIDD_HELP_DELETE_MODEL = "com.lanronia.help.HIDD_HELP_DELETE_MODEL";

    public static final String HIDD_HELP_DELETE_DATA_SOURCE = "com.lanronia.help.HIDD_HELP_DELETE_DATA_SOURCE";
    public static final String HIDD_HELP_CREATE_INVISIBLE_POOL = "com.lanronia.help.HIDD_HELP_CREATE_INVISIBLE_POOL";
    public static final String HIDD_HELP_IMPORT_WORKSPACE = "com.lanronia.help.HIDD_HELP_IMPORT_WORKSPACE";
    
    public static final String HIDD_HELP_DIAGRAM_REPORT = "com.lanronia.help.HIDD_HELP_DIAGRAM_REPORT";

    /**
     * The export IDs that follow keep a plain ER/Studio export apart from one prefixed EDO, so the
     * two paths can show different help.
     */
    public static final String HIDD_HELP_VISIO_WIZARD = "com.lanronia.help.HIDD_HELP_VISIO_WIZARD";
    public static final String HIDD_HELP_EXPORT_TO_ERSTUDIO = "com.lanronia.help.HIDD_HELP_EXPORT_TO_ERSTUDIO";
    public static final String HIDD_HELP_EDO_EXPORT_TO_ERSTUDIO = "com.lanronia.help.HIDD_HELP_EDO_EXPORT_TO_ERSTUDIO"; 
    public static final String HIDD_HELP_ADD_TARGETS_TO_BINDING = "com.lanronia.help.HIDD_HELP_ADD_TARGETS_TO_BINDING";
    /**
     * The value has a space between CREATE and MAPPINGS where the constant name has an underscore,
     * so any help entry meant for it must use that exact string.
     */
    public static final String HIDD_HELP_CREATE_MAPPINGS = "com.lanronia.help.HIDD_HELP_CREATE MAPPINGS";
    public static final String HIDD_HELP_IMPORT_OF_CSV_FILE = "com.lanronia.help.HIDD_HELP_IMPORT_OF_CSV_FILE";
    public static final String HIDD_HELP_BINDING_CREATION_WARNING = "com.lanronia.help.HIDD_HELP_BINDING_CREATION_WARNING";

    public static final String HIDD_HELP_WORKSPACE_UPGRADE_DIALOG = "com.lanronia.help.HIDD_HELP_WORKSPACE_UPGRADE_DIALOG";

    public static final String HIDD_HELP_CONCEPTUAL_MODEL_IMPORT = "com.lanronia.help.HIDD_HELP_CONCEPTUAL_MODEL_IMPORT";

  
    /**
     * The conceptual model IDs pair import with update and object selection with ER/Studio, giving
     * four distinct strings under the CM prefix.
     */
    public static final String HIDD_HELP_CM_UPDATE_OBJECT_SELECTION = "com.lanronia.help.HIDD_HELP_CM_UPDATE_OBJECT_SELECTION";
    public static final String HIDD_HELP_CM_IMPORT_FROM_ERSTUDIO = "com.lanronia.help.HIDD_HELP_CM_IMPORT_FROM_ERSTUDIO";
    public static final String HIDD_HELP_CM_UPDATE_FROM_ERSTUDIO = "com.lanronia.help.HIDD_HELP_CM_UPDATE_FROM_ERSTUDIO";
    public static final String HIDD_HELP_CM_IMPORT_OBJECT_SELECTION = "com.lanronia.help.HIDD_HELP_CM_IMPORT_OBJECT_SELECTION";
    
    /**
     * The value keeps the double space in the declaration only, not in the string, which follows
     * the usual pattern.
     */
    public static final String HIDD_HELP_FIND_IN_DIALOG  = "com.lanronia.help.HIDD_HELP_FIND_IN_DIALOG";
    
    // Search
    public static final String HIDD_HELP_SEARCH = "com.lanronia.help.HIDD_HELP_SEARCH";
    /**
     * The customize and filtering IDs for search results sit beside HIDD_HELP_SEARCH and each
     * repeats its own constant name.
     */
    public static final String HIDD_HELP_CUSTOMIZE_SEARCH_RESULTS = "com.lanronia.help.HIDD_HELP_CUSTOMIZE_SEARCH_RESULTS";
    public static final String HIDD_HELP_FILTERING_SEARCH_RESULTS = "com.lanronia.help.HIDD_HELP_FILTERING_SEARCH_RESULTS";
    
    public static final String HIDD_HELP_COMMUNITY_EDITION = "com.lanronia.help.HIDD_HELP_COMMUNITY_EDITION";  
    public static final String HIDD_HELP_DRAG_BUSINESS_ELEMENT = "com.lanronia.help.HIDD_HELP_DRAG_BUSINESS_ELEMENT";
    	
    // Conflict Merge Resolution Dialog
    public static final String HIDD_CONFLICT_MERGE_RESOLUTION_DIALOG = "com.lanronia.help.HIDD_CONFLICT_MERGE_RESOLUTION_DIALOG";
    /**
     * Same value as HIDD_HELP_MODEL_VIEW_FILTER; changing one string without the other makes the
     * two constants lead to different entries.
     */
    public static final String HIDD_HELD_MODEL_VIEW_FILTER = "com.lanronia.help.HIDD_HELD_MODEL_VIEW_FILTER";
    
    // properties view
    public static final String HIDD_HELP_ACTIVITIES = "com.lanronia.help.HIDD_HELP_ACTIVITIES";
    /**
     * From here to the end of the group, each properties view ID repeats its constant name after
     * the package prefix.
     */
    public static final String HIDD_HELP_ADHOC_PROPERTIES = "com.lanronia.help.HIDD_HELP_ADHOC_PROPERTIES";
    public static final String HIDD_HELP_ARTIFACTS = "com.lanronia.help.HIDD_HELP_ARTIFACTS";
    public static final String HIDD_HELP_ASSIGNMENTS = "com.lanronia.help.HIDD_HELP_ASSIGNMENTS";
    public static final String HIDD_HELP_BUSINESS_RULES = "com.lanronia.help.HIDD_HELP_BUSINESS_RULES";
    public static final String HIDD_HELP_BUSINESS_UNITS = "com.lanronia.help.HIDD_HELP_BUSINESS_UNITS";
    public static final String HIDD_HELP_CONNECTING_OBJECTS = "com.lanronia.help.HIDD_HELP_CONNECTING_OBJECTS";
    public static final String HIDD_HELP_DIAGRAMS_PROPERTIES = "com.lanronia.help.HIDD_HELP_DIAGRAMS_PROPERTIES";
    public static final String HIDD_HELP_DIAGRAM_PROCESS = "com.lanronia.help.HIDD_HELP_DIAGRAM_PROCESS";
    public static final String HIDD_HELP_DRAWING_SHAPES = "com.lanronia.help.HIDD_HELP_DRAWING_SHAPES";
    public static final String HIDD_HELP_EDITING_GATES = "com.lanronia.help.HIDD_HELP_EDITING_GATES";
    public static final String HIDD_HELP_EDITING_PROPERTIES = "com.lanronia.help.HIDD_HELP_EDITING_PROPERTIES";
    public static final String HIDD_HELP_EVENTS = "com.lanronia.help.HIDD_HELP_EVENTS";
    public static final String HIDD_HELP_EXTERNAL_DATA_OBJECTS = "com.lanronia.help.HIDD_HELP_EXTERNAL_DATA_OBJECTS";
    public static final String HIDD_HELP_FONTS_AND_COLORS = "com.lanronia.help.HIDD_HELP_FONTS_AND_COLORS";
    public static final String HIDD_HELP_GATEWAYS = "com.lanronia.help.HIDD_HELP_GATEWAYS";
    /**
     * Shares its value with HIDD_HELP_IMPACT_ANALYSIS_VIEW above, so the view and this property
     * section open the same help entry.
     */
    public static final String HIDD_HELP_IMPACT_ANALYSIS = "com.lanronia.help.HIDD_HELP_IMPACT_ANALYSIS";
    public static final String HIDD_HELP_IS_A_TRANSACTION = "com.lanronia.help.HIDD_HELP_IS_A_TRANSACTION";
    public static final String HIDD_HELP_MODEL_PROPERTIES = "com.lanronia.help.HIDD_HELP_MODEL_PROPERTIES";
    /**
     * Differs from HIDD_HELP_OBJECT_FORMAT_PREFERENCES by FORMATTING versus FORMAT, so preferences
     * and properties can show separate topics.
     */
    public static final String HIDD_HELP_OBJECT_FORMATTING_PREFERENCES = "com.lanronia.help.HIDD_HELP_OBJECT_FORMATTING_PREFERENCES";
    public static final String HIDD_HELP_PROJECT_PROPERTIES = "com.lanronia.help.HIDD_HELP_PROJECT_PROPERTIES";
    public static final String HIDD_HELP_RENDERING = "com.lanronia.help.HIDD_HELP_RENDERING";
    public static final String HIDD_HELP_STEWARDS = "com.lanronia.help.HIDD_HELP_STEWARDS";
    public static final String HIDD_HELP_SWIMLANES = "com.lanronia.help.HIDD_HELP_SWIMLANES";
    public static final String HIDD_HELP_TRIGGER_INFORMATION = "com.lanronia.help.HIDD_HELP_TRIGGER_INFORMATION";
    public static final String HIDD_HELP_WORKSPACE_PROPERTIES = "com.lanronia.help.HIDD_HELP_WORKSPACE_PROPERTIES";
    
    // SCM
    public static final String HIDD_MERGE_REPORT = "com.lanronia.help.HIDD_MERGE_REPORT";
    /**
     * The SCM IDs drop the HELP segment from both the constant name and the value, giving HIDD_
     * followed by the area name.
     */
    public static final String HIDD_OFFLINE_ERROR_MESSAGE = "com.lanronia.help.HIDD_OFFLINE_ERROR_MESSAGE";
    public static final String HIDD_REPOSITORY_CHECK_IN = "com.lanronia.help.HIDD_REPOSITORY_CHECK_IN";
    public static final String HIDD_REPOSITORY_CHECK_IN_COMMENT = "com.lanronia.help.HIDD_REPOSITORY_CHECK_IN_COMMENT";
    public static final String HIDD_REPOSITORY_CHECK_OUT = "com.lanronia.help.HIDD_REPOSITORY_CHECK_OUT";
        
    /**
     * Create, edit, role, user and security page IDs each repeat their constant name, so their
     * values are unique within this group.
     */
    public static final String HIDD_REPOSITORY_CREATE_ROLE_DIALOG = "com.lanronia.help.HIDD_REPOSITORY_CREATE_ROLE_DIALOG";
    public static final String HIDD_REPOSITORY_CREATE_USER_DIALOG = "com.lanronia.help.HIDD_REPOSITORY_CREATE_USER_DIALOG";
    public static final String HIDD_REPOSITORY_EDIT_USER_DIALOG = "com.lanronia.help.HIDD_REPOSITORY_EDIT_USER_DIALOG";
    public static final String HIDD_REPOSITORY_ROLE_PAGE = "com.lanronia.help.HIDD_REPOSITORY_ROLE_PAGE";
    /**
     * The force check-in and force logout IDs are separate strings, so each security action can
     * show its own help.
     */
    public static final String HIDD_REPOSITORY_SECURITY_FORCE_CHECKIN_USER = "com.lanronia.help.HIDD_REPOSITORY_SECURITY_FORCE_CHECKIN_USER";
    public static final String HIDD_REPOSITORY_SECURITY_FORCE_LOGOUT_USER = "com.lanronia.help.HIDD_REPOSITORY_SECURITY_FORCE_LOGOUT_USER";
    public static final String HIDD_REPOSITORY_SECURITY_PAGE = "com.lanronia.help.HIDD_REPOSITORY_SECURITY_PAGE";
    public static final String HIDD_REPOSITORY_USER_PAGE = "com.lanronia.help.HIDD_REPOSITORY_USER_PAGE";
    
    /**
     * The REPO-prefixed IDs form a second set beside the REPOSITORY ones; their values keep the
     * shorter prefix, so the two sets never collide.
     */
    public static final String HIDD_REPO_ADD_ROLE_WIZARD_PAGE1 = "com.lanronia.help.HIDD_REPO_ADD_ROLE_WIZARD_PAGE1";
    public static final String HIDD_REPO_ADD_USER_DIALOG = "com.lanronia.help.HIDD_REPO_ADD_USER_DIALOG";
    public static final String HIDD_REPO_ADD_USER_DIALOG_PAGE2 = "com.lanronia.help.HIDD_REPO_ADD_USER_DIALOG_PAGE2";
    public static final String HIDD_REPO_DELETE_ROLE_DIALOG = "com.lanronia.help.HIDD_REPO_DELETE_ROLE_DIALOG";
    public static final String HIDD_REPO_DELETE_USER_DIALOG = "com.lanronia.help.HIDD_REPO_DELETE_USER_DIALOG";
    /**
     * The value differs from HIDD_CONFLICT_MERGE_RESOLUTION_DIALOG by its REPO segment, so the two
     * constants name two separate help entries.
     */
    public static final String HIDD_REPO_MERGE_CONFLICT_RESOLUTION_DIALOG = "com.lanronia.help.HIDD_REPO_MERGE_CONFLICT_RESOLUTION_DIALOG";
    /**
     * Pairs with HIDD_REPO_ADD_USER_DIALOG_PAGE2, giving the second page of the add and modify
     * user dialogs separate topics.
     */
    public static final String HIDD_REPO_MODIFY_USER_DIALOG_PAGE2 = "com.lanronia.help.HIDD_REPO_MODIFY_USER_DIALOG_PAGE2";    
}
