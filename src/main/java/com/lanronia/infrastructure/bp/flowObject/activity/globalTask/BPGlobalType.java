/*
 * Lists the two kinds of global activity, each with a display label and a metadata type name.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.globalTask;

import java.util.Arrays;
import java.util.List;

public enum BPGlobalType {
	GlobalSubProcess, GlobalProcess;

	private static String[] strArray = {"Sub-Process", "Process"};

	public String getString() {
		// Indexed by ordinal, so GlobalSubProcess gives "Sub-Process" and GlobalProcess gives
		// "Process"; the array order must follow the constant order.
		return strArray[ordinal()];
	}

	public static String[] asArray() {
		return strArray;
	}
	public static List<BPGlobalType> asList() {
		return Arrays.asList(BPGlobalType.values());
	}
	public String getMetadataType() {
		String type = "BPGlobalSubProcess";  // default to GlobalSubProcess
		
		if(this.ordinal() == BPGlobalType.GlobalProcess.ordinal()) {
			type = "BPGlobalProcess";
		}
		
		return type;
	}
}
