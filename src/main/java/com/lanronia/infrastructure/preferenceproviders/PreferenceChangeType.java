package com.lanronia.infrastructure.preferenceproviders;

/**
 * The kind of change a PreferenceChangeCommand makes.
 */
public enum PreferenceChangeType
{
	/**
	 * The preference is given the new value.
	 */
	SET
}
