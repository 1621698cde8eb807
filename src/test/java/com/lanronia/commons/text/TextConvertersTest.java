/*
 * Checks the line-break converters between the stored CRLF form and either the platform separator
 * or spaces, and how TextCaseHandler constants are found from a stored name, a display string or
 * an action id.
 */
package com.lanronia.commons.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TextConvertersTest {

	/**
	 * The platform line separator, which fromCrLf puts in place of each CRLF.
	 */
	private static final String NL = System.getProperty("line.separator");

	@Test
	public void paragraphsRoundTripBetweenModelAndControl() {
		String model = "line1\r\nline2";
		assertEquals("line1" + NL + "line2", ParagraphConverter.fromCrLf(model));
		assertEquals(model, ParagraphConverter.toCrLf(ParagraphConverter.fromCrLf(model)));
		// toCrLf also normalizes a lone LF and a lone CR; null passes through as null.
		assertEquals("a\r\nb\r\nc", ParagraphConverter.toCrLf("a\nb\rc"));
		assertEquals("a b", ParagraphConverter.replaceAllCrLf("a\r\nb", " "));
		assertNull(ParagraphConverter.toCrLf(null));
	}

	@Test
	public void singleLineDisplayTurnsBreaksIntoSpaces() {
		// CRLF and a lone LF each collapse to a single space.
		assertEquals("Order Entry Process", CrLfConverter.fromCrLf("Order\r\nEntry\nProcess"));
		assertEquals("a\r\nb", UnicodeLSConverter.fromUnicodeLS("a\u2028b", "\r\n"));
	}

	@Test
	public void caseHandlerIsFoundByStoredNameUserStringOrActionId() {
		assertEquals(TextCaseHandler.UPPER, TextCaseHandler.safeValueOf(TextCaseHandler.UPPER.toString()));
		// A null name falls back to PRESERVE rather than throwing.
		assertEquals(TextCaseHandler.PRESERVE, TextCaseHandler.safeValueOf(null));
		assertEquals(TextCaseHandler.LOWER, TextCaseHandler.valueFromUserString(TextCaseHandler.LOWER.getUserString()));
		assertEquals(TextCaseHandler.UPPER, TextCaseHandler.valueFromActionId("com.lanronia.ui.CaseShift.upper"));
		assertEquals("ORDER", TextCaseHandler.UPPER.convert("Order"));
		assertEquals("Order", TextCaseHandler.PRESERVE.convert("Order"));
	}
}
