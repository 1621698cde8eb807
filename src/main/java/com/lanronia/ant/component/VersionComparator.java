package com.lanronia.ant.component;

import java.util.Comparator;

/**
 * Orders version strings such as "1.2.10" part by part: parts of digits by their numbers, other
 * parts as text; a missing part counts as 0, so "1.2" equals "1.2.0" and "1.2.9" precedes "1.2.10".
 */
public class VersionComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		String[] parts1 = ((String) o1).split("\\.");
		String[] parts2 = ((String) o2).split("\\.");
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			String part1 = i < parts1.length ? parts1[i] : "0";
			String part2 = i < parts2.length ? parts2[i] : "0";
			int result;
			if (part1.matches("\\d+") && part2.matches("\\d+")) {
				result = new java.math.BigInteger(part1).compareTo(new java.math.BigInteger(part2));
			} else {
				result = part1.compareTo(part2);
			}
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}
}
