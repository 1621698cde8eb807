/*
 * Holds a diagram's printer settings in public fields with defaults, and copies them to and from
 * an IMemento. saveState writes all twelve values under the keys below. restoreState reads them
 * back, and any key that is absent leaves its field as it was. So restoring into a new instance
 * yields the defaults for keys that were never saved. The three flags are stored as the text of a
 * boolean rather than as numbers.
 */
package com.lanronia.infrastructure.core.metamodel.diagrams;

import org.eclipse.ui.IMemento;

/**
 * The printer settings kept with a diagram. They are written into the diagram details memento,
 * under keys of their own.
 */
public class DiagramPrinterOption
{
	/**
	 * These key names tie saved mementos to the fields; renaming one means values saved under the
	 * old name are no longer found, and the field keeps its current value instead.
	 */
	private static final String ATTR_DRIVER = "printerDriver"; //$NON-NLS-1$
	private static final String ATTR_NAME = "printerName"; //$NON-NLS-1$
	private static final String ATTR_PAGE_SCALE = "printPageScale"; //$NON-NLS-1$
	private static final String ATTR_USER_SCALE = "printUserScale"; //$NON-NLS-1$
	private static final String ATTR_LEFT_MARGIN = "printLeftMargin"; //$NON-NLS-1$
	private static final String ATTR_RIGHT_MARGIN = "printRightMargin"; //$NON-NLS-1$
	private static final String ATTR_TOP_MARGIN = "printTopMargin"; //$NON-NLS-1$
	private static final String ATTR_BOTTOM_MARGIN = "printBottomMargin"; //$NON-NLS-1$
	private static final String ATTR_CENTER_TO_PAGE = "printCenterToPage"; //$NON-NLS-1$
	private static final String ATTR_PAGE_NUMBERS = "printPageNumbers"; //$NON-NLS-1$
	private static final String ATTR_BORDER = "printBorder"; //$NON-NLS-1$
	private static final String ATTR_BORDER_WIDTH = "printBorderWidth"; //$NON-NLS-1$

	public String driver = ""; //$NON-NLS-1$
	public String name = ""; //$NON-NLS-1$
	/**
	 * The name of the printer dialog's page scale.
	 */
	public String pageScale = "NOZOOM"; //$NON-NLS-1$
	/**
	 * Saved with putFloat and read back with getFloat; 1.0f stays when the key is absent.
	 */
	public float userScale = 1.0f;
	/**
	 * Margins in hundredths of an inch.
	 */
	public int leftMargin = 100;
	/**
	 * Like leftMargin this is in hundredths of an inch, so the default 100 is one inch.
	 */
	public int rightMargin = 100;
	public int topMargin = 100;
	public int bottomMargin = 100;
	public boolean centerToPage = false;
	public boolean printPageNumbers = false;
	public boolean printBorder = false;
	public int borderWidth = 1;

	/**
	 * Overwrites any values already in the memento under the same keys.
	 */
	public void saveState(IMemento memento)
	{
		memento.putString(ATTR_DRIVER, driver);
		memento.putString(ATTR_NAME, name);
		memento.putString(ATTR_PAGE_SCALE, pageScale);
		memento.putFloat(ATTR_USER_SCALE, userScale);
		memento.putInteger(ATTR_LEFT_MARGIN, leftMargin);
		memento.putInteger(ATTR_RIGHT_MARGIN, rightMargin);
		memento.putInteger(ATTR_TOP_MARGIN, topMargin);
		memento.putInteger(ATTR_BOTTOM_MARGIN, bottomMargin);
		// Written as the text "true" or "false"; restoreBoolean parses it back.
		memento.putString(ATTR_CENTER_TO_PAGE, Boolean.toString(centerToPage));
		memento.putString(ATTR_PAGE_NUMBERS, Boolean.toString(printPageNumbers));
		memento.putString(ATTR_BORDER, Boolean.toString(printBorder));
		memento.putInteger(ATTR_BORDER_WIDTH, borderWidth);
	}

	/**
	 * Keys missing from the memento, as in diagrams saved before printing was set up, keep their
	 * current values.
	 */
	public void restoreState(IMemento memento)
	{
		// getString gives null for an absent key, and null keeps the current value.
		String value = memento.getString(ATTR_DRIVER);
		if (value != null)
		{
			driver = value;
		}
		value = memento.getString(ATTR_NAME);
		if (value != null)
		{
			name = value;
		}
		value = memento.getString(ATTR_PAGE_SCALE);
		if (value != null)
		{
			pageScale = value;
		}
		// getFloat gives null when the key is absent, and userScale is then left unchanged.
		Float scale = memento.getFloat(ATTR_USER_SCALE);
		if (scale != null)
		{
			userScale = scale.floatValue();
		}
		// Each key falls back on its own, so a memento holding only some keys mixes saved values
		// with current ones.
		leftMargin = restoreInteger(memento, ATTR_LEFT_MARGIN, leftMargin);
		rightMargin = restoreInteger(memento, ATTR_RIGHT_MARGIN, rightMargin);
		topMargin = restoreInteger(memento, ATTR_TOP_MARGIN, topMargin);
		bottomMargin = restoreInteger(memento, ATTR_BOTTOM_MARGIN, bottomMargin);
		centerToPage = restoreBoolean(memento, ATTR_CENTER_TO_PAGE, centerToPage);
		printPageNumbers = restoreBoolean(memento, ATTR_PAGE_NUMBERS, printPageNumbers);
		printBorder = restoreBoolean(memento, ATTR_BORDER, printBorder);
		borderWidth = restoreInteger(memento, ATTR_BORDER_WIDTH, borderWidth);
	}

	/**
	 * Returns the stored integer, or current when the key is absent; with no printLeftMargin key
	 * and leftMargin at 100, the result is 100.
	 */
	private static int restoreInteger(IMemento memento, String key, int current)
	{
		Integer value = memento.getInteger(key);
		return value != null ? value.intValue() : current;
	}

	private static boolean restoreBoolean(IMemento memento, String key, boolean current)
	{
		String value = memento.getString(key);
		// parseBoolean ignores case and accepts only "true", so any other stored text, such as
		// "yes", gives false rather than keeping current.
		return value != null ? Boolean.parseBoolean(value) : current;
	}
}
