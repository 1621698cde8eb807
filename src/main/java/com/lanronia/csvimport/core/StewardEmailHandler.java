package com.lanronia.csvimport.core;

import com.lanronia.importexportmapping.CSObject;
import com.lanronia.importexportmapping.CustomHandler;
import com.lanronia.importexportmapping.ICSObject;

/**
 * This custom handler is used to replace the tagged value with the correct name.
 */
public class StewardEmailHandler extends CustomHandler {

	/**
	 * Create a new CSObject with the correct name.
	 */
	@SuppressWarnings("deprecation")
	public Object GetOutput() {
			ICSObject defObject = null;
			// Skips null, empty and a bare pair of double quotes, which is an empty quoted CSV
			// field. In those cases no email tagged value is added.
			if(sourceData != null && sourceData.length() > 0 && !sourceData.equals("\"\"")) {
				ICSObject textObject = new CSObject();
				textObject.setProperty("CSObjectType","CONVERT_TAGGEDVALUE_TEXT");
				textObject.setProperty("data",sourceData);
				textObject.setParent(defObject);
				target.addChild("UML:Steward.emailValue", textObject);
			}
			// The result is attached to target as a child, so nothing is returned.
			return null;
	}
}
