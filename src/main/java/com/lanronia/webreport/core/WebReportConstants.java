/*
 * Holds the names, paths and fixed text that the report generator uses. Support files go into a
 * supportfiles folder with a GIF subfolder, and element pages go into elementfiles.
 */
package com.lanronia.webreport.core;

/**
 * Constants for the web report generation function.
 */
interface WebReportConstants {
	public static final String MAIN_HTML_TITLE = "ER/Studio Business Architect Web Report";
	public static final String EMBT_LOGO_IMAGENAME = "embtlogo.gif";
	public static final String MAIN_HTML = "Main.html";
	public static final String TREE_HTML = "Tree.html";
	public static final String REPORT_DETAILS_HTML = "ReportDetails.html";	
	public static final String TREENODE_JS = "TreeNodes.js";	
	public static final String TREE_UA_JS = "ua.js";	
	public static final String TREE_FTIENS_JS = "ftiens4.js";	
	public static final String TREE_FOLDERS = "foldersTree";	
	/**
	 * A classpath resource prefix for bundled files, not a folder inside the generated report.
	 */
	public static final String CONFIG_DIRECTORY = "com/lanronia/webreport/config/";
	public static final String SUPPORT_DIRECTORY = "supportfiles";
	public static final String GIF_DIRECTORY = "GIF";
	/**
	 * Resolves to "supportfiles/GIF/embtlogo.gif", joined with forward slashes on every platform.
	 */
	public static final String EMBT_LOGO = SUPPORT_DIRECTORY + "/" + GIF_DIRECTORY + "/embtlogo.gif";
	public static final String ELEMENT_DIRECTORY = "elementfiles";
	public static final String NO_DIAGRAM_IMAGE = "An image could not be created for this diagram, possibly because the diagram is too large.";
    
}
