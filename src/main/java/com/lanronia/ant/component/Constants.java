/*
 * Holds the shared names used to find and read the repository metadata: file paths added to a
 * repository root, XML element and attribute names, and the marker for an absent date.
 */
package com.lanronia.ant.component;

public final class Constants {
	/**
	 * File names begin with a slash because callers join them to a repository path by plain string
	 * concatenation.
	 */
	public final static String COMPONENT_FILE      = "/component.xml";
	public final static String COMPONENT_LOCK_FILE = "/component.lck";
	
	public final static String REVISIONS_FILE      = "/revision.xml";
	public final static String REVISIONS_LOCK_FILE = "/revision.lck";
	
	public final static String NAME_ELEMENT         = "name";
	public final static String DISPLAY_NAME_ELEMENT = "displayname";
	public final static String DESCRIPTION_ELEMENT  = "description";
	public final static String UPDATED_ELEMENT      = "updated";
	public final static String VERSION_ELEMENT      = "version";
	public final static String VERSIONLIST_ELEMENT  = "versionlist";
	public final static String NOTES_ELEMENT        = "notes";
	
	public final static String VALUE_ATTRIBUTE      = "value";
	
	public final static String REVISION_ELEMENT     = "revision";
	public final static String DATE_ATTRIBUTE       = "date";
	public final static String FILE_ELEMENT         = "file";
	public final static String FILENAME_ATTRIBUTE   = "filename";
	public final static String VERSION_ATTRIBUTE    = "version";

	/**
	 * A date given as this value, compared ignoring case, is treated as not set.
	 */
	public static final String DATE_SENTINEL   		= "none";
	public static final String DATE_ELEMENT   		= "date";
	
}
