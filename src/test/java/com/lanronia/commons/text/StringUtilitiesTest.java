/*
 * Pins the behavior of StringUtilities' text helpers: cleaning file names, taking paths apart on
 * either separator, splitting and joining on a delimiter, literal substring replacement, and small
 * naming rules such as plurals, trailing digits and ellipses.
 */
package com.lanronia.commons.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StringUtilitiesTest {

	@Test
	public void fileNamesLoseOnlyWhatFileSystemsReject() {
		assertEquals("Order Process (v2)", StringUtilities.getValidFileName("Order Process (v2)"));
		// Each of the nine characters rejected by common file systems is dropped, leaving only the
		// letters around them; spaces and parentheses stay, as the line before shows.
		assertEquals("ab", StringUtilities.getValidFileName("a/\\:*?\"<>|b"));
		assertEquals("a_b_c", StringUtilities.getValidFileNameReplace("a?b:c", "_"));
		// The two-argument form puts the given text in place of each rejected character, so v1?2
		// becomes v1.2.
		assertEquals("v1.2", StringUtilities.getValidFileName("v1?2", "."));
		// getValidFileName2 also strips the trailing dot and space.
		assertEquals("Main", StringUtilities.getValidFileName2("Main. "));
	}

	@Test
	public void pathPartsAcceptEitherSeparator() {
		assertEquals("exp", StringUtilities.getExtension("C:\\ws\\p.v1\\Model.exp"));
		// A dot in a directory name is not an extension: a last segment with no dot gives an empty
		// string.
		assertEquals("", StringUtilities.getExtension("/ws/p.v1/Model"));
		assertEquals("Model", StringUtilities.getFileName("/ws/p/Model.exp"));
		// getPath keeps the trailing separator, unlike FileSysManip.getPath.
		assertEquals("/ws/p/", StringUtilities.getPath("/ws/p/Model.exp"));
		// createFullPath adds File.separator and the dot only when missing; a folder already
		// ending in a slash keeps that slash.
		assertEquals("ws" + File.separator + "Sales.exw", StringUtilities.createFullPath("ws", "Sales", ".exw"));
		assertEquals("ws/Sales.exw", StringUtilities.createFullPath("ws/", "Sales", "exw"));
	}

	@Test
	public void splitKeepsEmptyPiecesAndJoinRestoresThem() {
		// Empty pieces between and after delimiters are kept, four pieces from a||b|, so join
		// rebuilds the input exactly.
		List<String> parts = StringUtilities.splitOnDelimiter("a||b|", "|");
		assertEquals(Arrays.asList("a", "", "b", ""), parts);
		assertEquals("a||b|", StringUtilities.join(parts, "|"));
		assertEquals("x.y", StringUtilities.join(new String[] { "x", "y" }, "."));
		// Null input gives an empty list rather than null.
		assertTrue(StringUtilities.splitOnDelimiter(null, ",").isEmpty());
	}

	@Test
	public void replacingIsLiteralFirstOrAll() {
		// replaceSubString changes only the first match; replaceAllSubstrings changes each one
		// without rescanning inserted text, so each & doubles once, and %s is matched as plain
		// text.
		assertEquals("a.b-c.d", StringUtilities.replaceSubString("a-b-c.d", "-", "."));
		assertEquals("a&&b&&", StringUtilities.replaceAllSubstrings("a&b&", "&", "&&"));
		assertEquals("x(1)", StringUtilities.replaceAllSubstrings("x(%s)", "%s", "1"));
	}

	@Test
	public void namingRules() {
		assertEquals("Business Entities", StringUtilities.makePlural("Business Entity"));
		assertEquals("Processes", StringUtilities.makePlural("Process"));
		assertEquals("Gateways", StringUtilities.makePlural("Gateway"));
		// Index of the last non-digit: in Task12 that is k at index 3; an all-digit string gives
		// -1.
		assertEquals(3, StringUtilities.findLastNonDigit("Task12"));
		assertEquals(-1, StringUtilities.findLastNonDigit("12"));
		assertEquals(4, StringUtilities.findFirstOf("Show_Rel_x", "_"));
		// Unparsable text gives 0 instead of an exception.
		assertEquals(0, StringUtilities.parseInt("n/a"));
		// The result is cut to the given total length: four characters plus three dots make seven;
		// a string already short enough is unchanged.
		assertEquals("abcd...", StringUtilities.addEllipsis("abcdefghij", 7));
		assertEquals("abc", StringUtilities.addEllipsis("abc", 7));
		// A character outside the recognized set, such as é, becomes an underscore.
		assertEquals("caf_", StringUtilities.convertUnrecognizableCharacters("caf\u00e9"));
	}
}
