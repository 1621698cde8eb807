package com.lanronia.infrastructure.bp.flowObject.activity.subprocess;

import java.util.Arrays;
import java.util.List;

/**
 * Defines the sub-process types for BP processes.
 */
public enum BPSubProcessType {
	Embedded, Reusable;

	/**
	 * Entries must stay in the same order as the constants, because getString indexes this array
	 * by ordinal.
	 */
	private static String strArray[] = new String[] { "Embedded", "Reusable" };

	/**
	 * Get the enums string representation of the current value.
	 */
	public String getString() {
		return strArray[this.ordinal()];
	}

	/**
	 * Get an array of strings of the enums values.
	 */
	public static String[] asArray() {
		return strArray;
	}

	/**
	 * Get a list of the enums values.
	 */
	public static List<BPSubProcessType> asList() {
		return Arrays.asList(BPSubProcessType.values());
	}
	
	/**
	 * Gets the type of subprocess
	 * @return Either 'BPEmbeddedSubProcess' or 'BPReusableSubProcess'
	 */
	public String getMetadataType() {
		String type = "BPEmbeddedSubProcess";
		// Ordinal 1 is Reusable. Every other constant, including Embedded, yields the embedded
		// metadata name.
		if (this.ordinal() == 1)
			type = "BPReusableSubProcess";
		return type;
	}
}
