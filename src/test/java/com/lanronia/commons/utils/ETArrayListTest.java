/*
 * Tests ETArrayList built by filtering a mixed collection or array by class or through a
 * TypeConverter, its duplicate handling, and Util.parseDateTime on accepted date-time forms and
 * rejected input.
 */
package com.lanronia.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class ETArrayListTest {

	@Test
	public void fillingKeepsMatchingTypesAndNonNullConversions() {
		List<Object> mixed = Arrays.<Object>asList("a", 1, "b", null, 2L);
		// Only instances of the given class are kept, in order; null is dropped, and both 1 and 2L
		// pass as Number.
		assertEquals(Arrays.asList("a", "b"), new ETArrayList<String>(mixed, String.class));
		assertEquals(Arrays.asList(1, 2L), new ETArrayList<Number>(mixed.toArray(), Number.class));

		ETArrayList.TypeConverter<String, Integer> length = new ETArrayList.TypeConverter<String, Integer>() {
			public Integer convert(String s) {
				// Returning null drops the element, so empty strings vanish and abc, x give the
				// lengths 3, 1.
				return s.isEmpty() ? null : s.length();
			}
		};
		assertEquals(Arrays.asList(3, 1), new ETArrayList<Integer>(Arrays.asList("abc", "", "x"), length));
		assertEquals(Arrays.asList(2), new ETArrayList<Integer>(new String[] { "", "ab" }, length));
	}

	@Test
	public void duplicatesAreKeptOut() {
		ETArrayList<String> list = new ETArrayList<String>(new String[] { "a", "b", "a", "c", "b" });
		// First occurrences win and keep their order.
		list.removeDuplicates();
		assertEquals(Arrays.asList("a", "b", "c"), list);
		// addIfNotInList reports whether it added the element.
		assertFalse(list.addIfNotInList("b"));
		assertTrue(list.addIfNotInList("d"));
		assertEquals(4, list.size());
	}

	@Test
	public void dateTimesParseInTheEnteredAndStoredForms() throws ParseException {
		Calendar c = Calendar.getInstance();
		c.setTime(Util.parseDateTime("2024-02-29 13:45:10"));
		assertEquals(29, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(13, c.get(Calendar.HOUR_OF_DAY));
		// Fractional seconds are read as a millisecond count: .25 yields 25.
		c.setTime(Util.parseDateTime("2024-02-29 13:45:10.25"));
		assertEquals(25, c.get(Calendar.MILLISECOND));
		// Rejected inputs are a leap day in a year without one, a date with no time, free text and
		// null; each must raise ParseException, since any other exception escapes the catch and
		// fails the test.
		for (String bad : new String[] { "2023-02-29 10:00:00", "2024-01-01", "tomorrow", null }) {
			try {
				Util.parseDateTime(bad);
				// Reached only when parsing succeeded, failing the test with the input that got
				// through.
				throw new AssertionError("accepted " + bad);
			} catch (ParseException expected) {
			}
		}
	}
}
