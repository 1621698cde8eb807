/*
 * Decides which versioned upgrade steps a from/to pair spans and supplies fixed version lists.
 */
package com.lanronia.ui.infrastructure.events;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.Version;

public class VersionHelper {

	private static final Version v110 = new Version(1, 1, 0);
	private static final Version v150 = new Version(1, 5, 0);

	/**
	 * True only when the range crosses 1.1.0: fromVersion below it and toVersion at or above it.
	 * Example: 1.0.3 to 1.5.0 gives true, 1.1.0 to 1.5.0 gives false.
	 */
	public static boolean needUpgradeV110(final Version fromVersion, final Version toVersion) {
		if (fromVersion.compareTo(v110) < 0 && toVersion.compareTo(v110) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Same rule for 1.5.0; 1.1.0 to 1.5.0 gives true.
	 */
	public static boolean needUpgradeV150(final Version fromVersion, final Version toVersion) {
		if (fromVersion.compareTo(v150) < 0 && toVersion.compareTo(v150) >= 0) {
			return true;
		}
		return false;
	}



	/**
	 * A list of ignored versions.
	 */
	public static List<Version> getIgnoredVersions() {

		// Each call builds a new list, so callers may change it without affecting others.
		final List<Version> ignoredVersions = new ArrayList<Version>();
		ignoredVersions.add(new Version(0, 0, 0));
		ignoredVersions.add(new Version(1, 0, 0));
		ignoredVersions.add(new Version(1, 0, 1));
		ignoredVersions.add(new Version(1, 0, 2));
		return ignoredVersions;
	}

	/**
	 * A list of previous versions.
	 */
	public static List<Version> getPreviousVersions() {

		final List<Version> previousVersions = new ArrayList<Version>();
		previousVersions.add(new Version(1, 0, 3));
		previousVersions.add(new Version(1, 1, 0));
		return previousVersions;
	}
}
