/*
 * Defines the string keys under which message-display settings live in the plug-in preference
 * store; the messages page edits these keys and the initializer sets their defaults.
 */
package com.lanronia.ui.studio.rcp.preferences;

/**
 * Constant definitions for plug-in preferences
 */

public class PreferenceConstants {

	public static final String LOG_FILE_LOCATION = "logFileLocation";

	public static final String P_BOOL_ENABLE_FATAL_MSGS = "enableFatalMsgs";

	public static final String P_BOOL_ENABLE_ERROR_MSGS = "enableErrorMsgs";

	public static final String P_BOOL_ENABLE_WARNING_MSGS = "enableWarningMsgs";

	public static final String P_BOOL_ENABLE_INFO_MSGS = "enableInfoMsgs";

	public static final String P_BOOL_ENABLE_DEBUG_MSGS = "enableDebugMsgs";

	public static final String P_BOOL_ENABLE_TRACE_MSGS = "enableTraceMsgs";

	/**
	 * Neither the messages page nor the initializer uses this key.
	 */
	public static final String P_BOOL_ENABLE_TOOLTIP_MSGS = "enableTooltipMsgs";

}
