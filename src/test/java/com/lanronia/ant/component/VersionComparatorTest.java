/*
 * Sorts mixed version strings with VersionComparator and checks that parts are compared one at a
 * time as numbers.
 */
package com.lanronia.ant.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class VersionComparatorTest {

	@Test
	public void ordersPartsNumericallyAndPadsMissingParts() {
		VersionComparator comparator = new VersionComparator();
		List<String> versions = Arrays.asList("1.10", "1.2.10", "1.2.9", "1.2", "1.2b");
		Collections.sort(versions, comparator);

		// 1.2.10 sorts after 1.2.9 and 1.10 after 1.2, so parts compare as numbers; 1.2b, with a
		// non-numeric part, sorts last; 1.2 equals 1.2.0 because a missing part counts as zero.
		assertEquals(Arrays.asList("1.2", "1.2.9", "1.2.10", "1.10", "1.2b"), versions);
		assertEquals(0, comparator.compare("1.2", "1.2.0"));
		assertTrue(comparator.compare("2.0", "10.0") < 0);
	}
}
