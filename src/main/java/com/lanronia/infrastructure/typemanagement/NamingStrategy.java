package com.lanronia.infrastructure.typemanagement;

import java.util.List;

public interface NamingStrategy {
	/**
	 * The separator is placed between the base name and the appended number.
	 */
	void setSeparator(String value);

	String getNextUniqueName( final List<String> names, final String proposedName,
			final String elementType, final boolean ignoreCase );

	/**
	 * Makes a name unique against all known names; null input is returned as null.
	 */
	String ensureUniqueName( final String currentName );
	
	/**
	 * Compares two names and returns true if they clash, i.e. are considered the same name
	 * @param name1 the first name
	 * @param name2 the second name
	 * @return true if the names are considered the same;
	 * if ignore-case is in effect, for example, names differing only in case
	 * would clash as far as this call is concerned. 
	 */
	boolean isUnique(String name1, String name2);
}
