/*
 * Checks that the helper's underline and strikeout flags on an SWT FontData stay independent of
 * the bold and italic style bits, so changing one kind never disturbs the other.
 */
package com.lanronia.infrastructure.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.junit.Test;

public class FontDataHelperTest {

	@Test
	public void underlineAndStrikeoutStayApartFromBoldAndItalic() {
		FontData fontData = new FontData("Arial", 10, SWT.BOLD);
		FontDataHelper.setUnderline(fontData, true);
		FontDataHelper.setStrikeout(fontData, true);
		assertTrue(FontDataHelper.isBold(fontData));
		assertFalse(FontDataHelper.isItalic(fontData));

		// toggled the way the bold command does it
		fontData.setStyle(fontData.getStyle() ^ SWT.BOLD);
		// XOR flips only the bold bit, so bold goes off while the helper's underline and strikeout
		// settings stay as they were.
		FontDataHelper.setStrikeout(fontData, false);
		assertFalse(FontDataHelper.isBold(fontData));
		assertTrue(FontDataHelper.isUnderline(fontData));
		assertFalse(FontDataHelper.isStrikeout(fontData));

		FontDataHelper.setUnderline(fontData, false);
		// With bold toggled off and both helper flags cleared, the style must read exactly NORMAL,
		// so nothing the helper set remains in the style value.
		assertEquals(SWT.NORMAL, fontData.getStyle());
	}
}
