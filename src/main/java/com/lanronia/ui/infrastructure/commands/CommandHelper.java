package com.lanronia.ui.infrastructure.commands;

import com.lanronia.commons.text.StringUtilities;

import java.util.List;

public class CommandHelper {

	/**
	 * Method calculateLabel.
	 * @param original
	 * @param list
	 * @return String
	 */
	public static String calculateLabel(String original, List list) {
		// Only a list of more than one item pluralises the label. A null or single-item list keeps
		// the original.
		if ((list != null) && (list.size() > 1))
			return StringUtilities.makePlural(original);

		return original;
	}

}
