package com.lanronia.webreport.core;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.ui.infrastructure.dialogs.support.LabelProviderHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

/**
 * This class provides service functions for massaging element names.
 *
 */

class WebReportNameHelper {

	/**
	 * Strip characters from the raw name that are not wanted in a report
	 *   name.
	 *   
	 * @param name the raw name to use as the basis for a report resource
	 * @return the stripped name, or an empty string if no name was given
	 */

	 public static String getDisplayNameForReport(String name) {
		 String displayName = "";
		 
			// A null or empty name gives an empty string, never null.
			if (name != null && name.length() > 0) {
				String replacement = "";
				
				// Each pass removes every occurrence of one character. For example, "My Diagram
				// (v1.2)" becomes "MyDiagramv12" before unknown characters are converted.
				String temp1 = StringUtilities.replaceAllSubstrings(name, ".", replacement);
				
				String temp2 = StringUtilities.replaceAllSubstrings(temp1, "-", replacement);
				
				String temp3 = StringUtilities.replaceAllSubstrings(temp2, " ", replacement);
				
				String temp4 = StringUtilities.replaceAllSubstrings(temp3, "(", replacement);
				
				String temp5 = StringUtilities.replaceAllSubstrings(temp4, ")", replacement);
				
				String temp6 = StringUtilities.replaceAllSubstrings(temp5, "<", replacement);
				
				String temp7 = StringUtilities.replaceAllSubstrings(temp6, ">", replacement);
				
				// handle unknown characters

				displayName = StringUtilities.convertUnrecognizableCharacters(temp7);
			}
		
			return displayName;
	 }

	 /**
	  * Unlike the String overload, this does not guard against an empty label. The label is
	  * escaped for use inside a double-quoted string rather than stripped.
	  */
	 public static String getDisplayNameForReport(TreeElement treeElement) {

		 // Get the label of the element, then escape backslashes and quotes,
		 //   drop line breaks and angle brackets and scrub unknown characters.
		 
		 LabelProviderHelper helper = new LabelProviderHelper();
		 
		 String displayName = helper.getText(treeElement);		  
			 
		 String temp0 = displayName;
		 
		 // Backslashes must be doubled before quotes are escaped. Otherwise the backslash added
		 // for each quote would be doubled as well. For example, a"b must become a\"b.
		 String temp1 = StringUtilities.replaceAllSubstrings(temp0, "\\", "\\\\");
		 
		 String temp2 = StringUtilities.replaceAllSubstrings(temp1, "\"", "\\\"");
		 
		 // Line feeds are dropped and carriage returns become spaces, so "a\r\nb" becomes "a b".
		 String temp3 = StringUtilities.replaceAllSubstrings(temp2, "\n", "");
		 
		 String temp4 = StringUtilities.replaceAllSubstrings(temp3, "\r", " ");
		 
		 String temp5 = StringUtilities.replaceAllSubstrings(temp4, "<", "");
		 
		 String temp6 = StringUtilities.replaceAllSubstrings(temp5, ">", "");
		 
		 // handle unknown characters
		 
		 displayName = StringUtilities.convertUnrecognizableCharacters(temp6);
		 
		 return displayName;
	 }
}
