/*
 * Holds the shared names and codes of the repository client: display-name strings for each object
 * type and for its technical keys and data properties, single-bit status flags in a DD set and an
 * SD set, control table names, and connection defaults. getSDStatus and getDDStatus translate one
 * status flag into its counterpart in the other set, and they match only exact single values.
 */
package com.lanronia.repository.errepo.client.types;

/**
 * Every member is static, so callers use it without creating an instance.
 */
public  class ERRepoIdentifiers {
	/**
	 * Object type names; the attribute constants further down are grouped under headings by the
	 * type they describe. Each String here is a compile-time constant, so javac copies its text
	 * into every class that references it, and those classes keep the old text until they are
	 * recompiled after a value changes.
	 */
	public static final String EA_WORKSPACE = "Workspace Object";
	public static final String EA_PROJECT = "Project Object";
	public static final String EA_PROJECT_LINK = "Project Link Object";
	public static final String EA_DIAGRAM = "Diagram Object";
	
	public static final String USER_SELECTION = "User Selection";
	
	public static final String LOCAL_OBJECT = "Local Object";
	
	public static final String USER_INFO = "User Info";
	
	public static final String ROLE_INFO = "Role Info";
	public static final String ROLE_PRIVILEGE = "Role Privilege";
	public static final String ROLE_OBJECT = "Role Object";
	
	
	
	
	/**
	 * Three more object types, each with its own attribute group below.
	 */
	public static final String UNIVERSAL_MAPPING = "Universal Mapping";
	public static final String EXTERNAL_MAPPED_OBJECT = "External Mapped Object";
	public static final String LOOKUP_INFO = "Lookup Info";
	
	
	/**
	 * Technical Keys used by the Repository
	 */
	public static final String UNIVERSAL_MAPPING_A_METATABLE_ID = "Universal Mapping A Meta Table ID";
	/**
	 * Technical keys come in an A side and a B side, each made of a meta table ID and a table row
	 * GUID.
	 */
	public static final String UNIVERSAL_MAPPING_A_TABLEROW_GUID = "Universal Mapping A Table Row GUID";
	public static final String UNIVERSAL_MAPPING_B_METATABLE_ID = "Universal Mapping B Meta Table ID";
	public static final String UNIVERSAL_MAPPING_B_TABLEROW_GUID = "Universal Mapping B Table Row GUID";
	
	/**
	 * Data Properties used by the Repository
	 */
	public static final String UNIVERSAL_MAPPING_ID = "Universal Mapping ID";
	public static final String UNIVERSAL_MAPPING_DESCRIPTION = "Universal Mapping Description";
	public static final String UNIVERSAL_MAPPING_FLAGS = "Universal Mapping Flags";
	/**
	 * The same four trailing properties, an object GUID, a version GUID, repository status info
	 * and a repository version number, appear for each of the six types from Universal Mapping
	 * through Diagram, each under that type's own text.
	 */
	public static final String UNIVERSAL_MAPPING_OBJECT_GUID = "Universal Mapping Object GUID";
	public static final String UNIVERSAL_MAPPING_VERSION_GUID = "Universal Mapping Version GUID";
	public static final String UNIVERSAL_MAPPING_REPO_STATUS = "Universal Mapping Repository Status Info";
	public static final String UNIVERSAL_MAPPING_VERSION_NUMBER = "Universal Mapping Repository Version Number";
	
	/**
	 * Technical Keys used by the Repository
	 */
	public static final String EXTERNAL_MAPPED_OBJECT_PARENT_EMO_OBJ_GUID = "External Mapped Object Parent EMO Object GUID";
	public static final String EXTERNAL_MAPPED_OBJECT_EMO_OBJ_TYPE = "External Mapped Object EMO Object Type";
	
	/**
	 * Data Properties used by the Repository
	 */
	public static final String EXTERNAL_MAPPED_OBJECT_DISPLAY_INFO = "External Mapped Object Display Info";
	/**
	 * External Mapped Object has two technical keys above and seven data properties in this group.
	 */
	public static final String EXTERNAL_MAPPED_OBJECT_CONTAINER_GUID = "External Mapped Object Container GUID";
	public static final String EXTERNAL_MAPPED_OBJECT_ID = "External Mapped Object ID";
	public static final String EXTERNAL_MAPPED_OBJECT_OBJECT_GUID = "External Mapped Object Object GUID";
	public static final String EXTERNAL_MAPPED_OBJECT_VERSION_GUID = "External Mapped Object Version GUID";
	public static final String EXTERNAL_MAPPED_OBJECT_REPO_STATUS = "External Mapped Object Repository Status Info";
	public static final String EXTERNAL_MAPPED_OBJECT_VERSION_NUMBER = "External Mapped Object Repository Version Number";
	
	/**
	 * Data Properties used by the Repository
	 */
	public static final String EA_WORKSPACE_NAME = "Workspace Name";
	public static final String EA_WORKSPACE_SIGNATURE_GUID = "Workspace Signature GUID";
	public static final String EA_WORKSPACE_DESCRIPTION = "Workspace Description";
	public static final String EA_WORKSPACE_FILE_CONTENTS = "Workspace File Contents";
	public static final String EA_WORKSPACE_ID = "Workspace Id";
	public static final String EA_WORKSPACE_OBJECT_GUID = "Workspace Object GUID";
	public static final String EA_WORKSPACE_VERSION_GUID = "Workspace Version GUID";
	public static final String EA_WORKSPACE_REPO_STATUS = "Workspace Repository Status Info";
	public static final String EA_WORKSPACE_VERSION_NUMBER = "Workspace Repository Version Number";
	
	/**
	 * Data Properties used by the Repository
	 */
	public static final String EA_PROJECT_NAME = "Project Name";
	public static final String EA_PROJECT_DESCRIPTION = "Project Description";
	public static final String EA_PROJECT_FILE_CONTENTS = "Project File Contents";
	
	/**
	 * Technical Keys used by the Repository
	 */
	public static final String EA_PROJECT_ID = "Project Id";
	/**
	 * Project ids are listed as technical keys here, while the workspace id above and the project
	 * link ids below sit under data property headings.
	 */
	public static final String EA_PROJECT_WORKSPACE_ID = "Project Workspace Id";
	
	/**
	 * Data Properties used by the Repository
	 */
	public static final String EA_PROJECT_OBJECT_GUID = "Project Object GUID";
	public static final String EA_PROJECT_VERSION_GUID = "Project Version GUID";
	public static final String EA_PROJECT_REPO_STATUS = "Project Repository Status Info";
	public static final String EA_PROJECT_VERSION_NUMBER = "Project Repository Version Number";
	
	/**
	 * Data Properties used by the Repository
	 */
	public static final String EA_PROJECT_LINK_BOTTOM_LEVEL = "Project Link Bottom Level Property";
	public static final String EA_PROJECT_LINK_NODE_LEVEL = "Project Link Node Level Property";
	
	/**
	 * Data Properties used by the Repository
	 */
	public static final String EA_PROJECT_LINK_ID = "Project Link Id";
	public static final String EA_PROJECT_LINK_WORKSPACE_ID = "Project Link Workspace Id";
	public static final String EA_PROJECT_LINK_ULTIMATE_ID = "Project Link Ultimate Parent Project Id";
	public static final String EA_PROJECT_LINK_PARENT_ID = "Project Link Parent Project Id";
	public static final String EA_PROJECT_LINK_CHILD_ID = "Project Link Child Project Id";
	public static final String EA_PROJECT_LINK_OBJECT_GUID = "Project Link Object GUID";
	public static final String EA_PROJECT_LINK_VERSION_GUID = "Project Link Version GUID";
	public static final String EA_PROJECT_LINK_REPO_STATUS = "Project Link Repository Status Info";
	public static final String EA_PROJECT_LINK_VERSION_NUMBER = "Project Link Repository Version Number";
	
	/**
	 * Data Properties used by the Repository
	 */
	public static final String EA_DIAGRAM_NAME = "Diagram Name";
	public static final String EA_DIAGRAM_DESCRIPTION = "Diagram Description";
	public static final String EA_DIAGRAM_FILE_CONTENTS = "Diagram File Contents";
	
	/**
	 * Technical Keys used by the Repository
	 */
	public static final String EA_DIAGRAM_ID = "Diagram Id";
	public static final String EA_DIAGRAM_PROJECT_ID = "Diagram Project Id";
	
	/**
	 * Data Properties used by the Repository
	 */
	public static final String EA_DIAGRAM_OBJECT_GUID = "Diagram Object GUID";
	public static final String EA_DIAGRAM_VERSION_GUID = "Diagram Version GUID";
	public static final String EA_DIAGRAM_REPO_STATUS = "Diagram Repository Status Info";
	public static final String EA_DIAGRAM_VERSION_NUMBER = "Diagram Repository Version Number";
	
	
		
		/**
		 * User Selection attribute identifiers.
		 */
	public static final String USERSELECTION_OBJECT_GUID = "User Selection Object GUID";
	/**
	 * User Selection has an object GUID, type, flag and version GUID, but none of the repository
	 * status or version number properties used by the six types above.
	 */
	public static final String USERSELECTION_OBJECT_TYPE = "User Selection Object Type";
	public static final String USERSELECTION_FLAG = "User Selection Flag";
	public static final String USERSELECTION_VERSION_GUID = "User Selection Version GUID";
	
    /**
     * Lookup Info attribute identifiers.
     */
	public static final String LOOKUPINFO_CONTAINER_GUID = "Lookup Info Container GUID";
	public static final String LOOKUPINFO_PARENT_GUID = "Lookup Info Parent GUID";
	public static final String LOOKUPINFO_OBJECT_GUID = "Lookup Info Object GUID";
	public static final String LOOKUPINFO_OBJECT_TYPE = "Lookup Info Object Type";
	public static final String LOOKUPINFO_FLAGS = "Lookup Info Flags";
	public static final String LOOKUPINFO_TEXT = "Lookup Info Text";
    /**
     * LOCAL_OBJECT SRTF attribute description.
     */
	public static final String LOCAL_OBJECT_INSYNC_GUID = "Local Object In-Sync Version GUID"; 
	public static final String LOCAL_OBJECT_OBJECT_TYPE = "Local Object Type";
	public static final String LOCAL_OBJECT_OBJECT_STATUS = "Local Object Status";
	public static final String LOCAL_OBJECT_OBJECT_GUID = "Local Object GUID"; 
	
	/**
	 * USER_INFO SRTF attribute description.
	 */
	public static final String USER_INFO_NAME = "User Info Name";
	public static final String USER_INFO_STATUS = "User Info Status";
	public static final String USER_INFO_PASSWORD = "User Info Password";
	public static final String USER_INFO_DESCRIPTION = "User Info Description";
	public static final String USER_INFO_USER_ID = "User Info User ID";
	public static final String USER_INFO_ITEMS_CHECKED_OUT = "User Info Items Checked Out";
	public static final String USER_INFO_NEW_USER_NAME = "User Info New User Name";
	public static final String USER_INFO_IS_LOGGED_IN = "User Info Is Logged In";
	
	/**
	 * ROLE_INFO SRTF attribute description.
	 */
	public static final String ROLE_INFO_NAME  = "Role Name";
	/**
	 * The attribute text does not always begin with its type text: ROLE_INFO is "Role Info" but
	 * its name is "Role Name", and workspace attributes begin with "Workspace" rather than
	 * "Workspace Object", so one cannot be built from the other.
	 */
	public static final String ROLE_INFO_ID = "Role Id";
	public static final String ROLE_INFO_DESC = "Role Description";
	public static final String ROLE_INFO_STATUS = "Role Status";
	
	/**
	 * ROLE_PRIVILEGE SRTF attribute description.
	 */
	public static final String ROLE_PRIVILEGE_ROLE_ID = "Role Privilege Role Id";
	public static final String ROLE_PRIVILEGE_PRIVILEGE_ID = "Role Privilege Privilege Id";
	
	public static final String ROLE_PRIVILEGE_ROLE_NAME = "Role Privilege Role Name";
	public static final String ROLE_PRIVILEGE_ROLE_DESCRIPTION = "Role Privilege Role Description";
	public static final String ROLE_PRIVILEGE_PRIVILEGE_NAME = "Role Privilege Privilege Name";
	public static final String ROLE_PRIVILEGE_CATEGORY_NAME = "Role Privilege Category Name";
	
	public static final String ROLE_PRIVILEGE_ROLE_PRIVILEGE_ID = "Role Privilege Role Privilege Id";
	public static final String ROLE_PRIVILEGE_CATEGORY_ID = "Role Privilege Category Id";
	public static final String ROLE_PRIVILEGE_STATUS = "Role Privilege Status";
	
	
	/**
	 * ROLE_OBJECT SRTF attribute description.
	 */
	public static final String ROLE_OBJECT_CATEGORY_ID = "Role Object Category Id";
	/**
	 * Role Object is the largest group; its privilege ids are split by release, project,
	 * repository and object.
	 */
	public static final String ROLE_OBJECT_DIAGRAM_ID = "Role Object Diagram Id";
	public static final String ROLE_OBJECT_SUBMODEL_ID = "Role Object Submodel Id";
	public static final String ROLE_OBJECT_OBJECT_GUID = "Role Object Object GUID";
	public static final String ROLE_OBJECT_PRIV_RELEASE_ID = "Role Object Release Privilege Id";
	public static final String ROLE_OBJECT_PRIV_PROJECT_ID = "Role Object Project Privilege Id";
	public static final String ROLE_OBJECT_PRIV_REPOSITORY_ID = "Role Object Repository Privilege Id";
	public static final String ROLE_OBJECT_PRIV_OBJECT_ID = "Role Object Object Privilege Id";
	public static final String ROLE_OBJECT_CTL_OBJECT_ID = "Role Object Ctl Object Id";
	public static final String ROLE_OBJECT_RELEASE_ID = "Role Object Release Id";
	public static final String ROLE_OBJECT_PARENT_NAME = "Role Object Parent Name";
	public static final String ROLE_OBJECT_USER_ID = "Role Object User Id";
	public static final String ROLE_OBJECT_ROLE_ID = "Role Object Role Id";
	public static final String ROLE_OBJECT_USER_NAME = "Role Object User Name";
	public static final String ROLE_OBJECT_ROLE_NAME = "Role Object Role Name";
	public static final String ROLE_OBJECT_STATUS = "Role Object Status";
	public static final String ROLE_OBJECT_PROJECT_ID = "Role Object Project Id";
	public static final String ROLE_OBJECT_MODEL_ID = "Role Object Model Id";
	public static final String ROLE_OBJECT_NAME = "Role Object Name";
	public static final String ROLE_OBJECT_FILE_NAME = "Role Object File Name";
	
    /**
	 * Dispatcher DD Status Flags
	 */
    public static final int DD_PARENTID_INFO_ONLY = 1 << 4;
	/**
	 * DD flags are single bits: DD_DELETED is 1, DD_MODIFIED 2, DD_PARENTID_INFO_ONLY 16 and
	 * DD_IS_NEW 32, and as int compile-time constants they are inlined into callers like the
	 * strings.
	 */
	public static final int DD_MODIFIED = 1 << 1;
	public static final int DD_IS_NEW = 1 << 5;
	public static final int DD_DELETED = 1 << 0;  

	
	
	/**
	 * Dispatcher SD Status Flags
	 */
	public static final int SD_ADDED = 		1 << 17;
	/**
	 * SD flags sit far above the DD bits: SD_ADDED is 131072, SD_DELETED 262144, SD_MODIFIED
	 * 524288 and SD_LOCAL_NOT_CHECKED_OUT 2097152, so no SD flag shares a bit with a DD flag.
	 */
	public static final int SD_DELETED = 	1 << 18;
	public static final int SD_MODIFIED = 	1 << 19; // The object has been modified
	public static final int SD_LOCAL_NOT_CHECKED_OUT =	1 << 21; // The object was not available for local editing

	
	/**
     * Control Tables
     */
	public final static String CTL_EAWORKSPACE = "EAWORKSPACE";
	/**
	 * Control table names are in upper case, and the universal mapping table name has no EA
	 * prefix, unlike the other four.
	 */
	public final static String CTL_EAPROJECT = "EAPROJECT";
	public final static String CTL_EADIAGRAM = "EADIAGRAM";
	public final static String CTL_EAPROJECT_LINK = "EAPROJECT_LINK";
    public final static String CTL_EAUNIVERSAL_MAPPING = "UNIVERSAL_MAPPING";

	
	/**
	 * Declared as Integer rather than int, these are not compile-time constants and are read from
	 * this class at run time; the TLS port, 54334, is one above the plain port, 54333.
	 */
	public  final static Integer DEFAULT_PORT = 54333;
	public  final static Integer DEFAULT_TLS_PORT = 54334;
	/**
	 * As a compile-time boolean constant, false is inlined into referencing classes, and javac may
	 * drop code guarded by it there, so those classes need recompiling after a change.
	 */
	public  static final boolean IS_TLS = false;
	
	/**
	 * Maps exactly one DD flag to its SD counterpart by equality, not by bit tests:
	 * getSDStatus(32) gives SD_ADDED (131072), but a combined value such as 34 (DD_IS_NEW |
	 * DD_MODIFIED) matches no branch and, like 0 or any other unknown input, yields 0.
	 */
	public static int getSDStatus(int dDStatus) {
	    int sDStatus = 0;
        if(dDStatus == ERRepoIdentifiers.DD_IS_NEW)
        {
        	sDStatus = ERRepoIdentifiers.SD_ADDED;
        }
        else if(dDStatus == ERRepoIdentifiers.DD_MODIFIED)
        {
        	sDStatus = ERRepoIdentifiers.SD_MODIFIED;
        }
        else if(dDStatus == ERRepoIdentifiers.DD_PARENTID_INFO_ONLY)
        {
        	sDStatus = ERRepoIdentifiers.SD_LOCAL_NOT_CHECKED_OUT;
        }
        else if(dDStatus == ERRepoIdentifiers.DD_DELETED)
        {
        	sDStatus = ERRepoIdentifiers.SD_DELETED;
        }
        return sDStatus;
	}
	
	/**
	 * The inverse mapping: for each of the four DD flags x, getDDStatus(getSDStatus(x)) returns x,
	 * for example 524288 back to DD_MODIFIED (2); unknown or combined values give 0, and 0 maps
	 * back to 0.
	 */
	public static int getDDStatus(int sdStatus){
		int dDStatus = 0;
		if(sdStatus == ERRepoIdentifiers.SD_ADDED)
		{
			dDStatus = ERRepoIdentifiers.DD_IS_NEW;
		}
		else if(sdStatus == ERRepoIdentifiers.SD_MODIFIED)
		{
			dDStatus = ERRepoIdentifiers.DD_MODIFIED;
		}
		else if(sdStatus == ERRepoIdentifiers.SD_LOCAL_NOT_CHECKED_OUT)
		{
			dDStatus = ERRepoIdentifiers.DD_PARENTID_INFO_ONLY;
		}
		else if(sdStatus == ERRepoIdentifiers.SD_DELETED)
		{
			dDStatus = ERRepoIdentifiers.DD_DELETED;
		}
		return dDStatus;

	}

}
