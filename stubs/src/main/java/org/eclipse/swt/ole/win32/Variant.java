/*
 * Stand-in for SWT's org.eclipse.swt.ole.win32.Variant (Windows-only SWT OLE; not in the SWT of
 * this platform): a typed value passed to and returned from automation calls, converting between
 * types on request and failing with an SWTException where no conversion exists.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;

public final class Variant {

	/** String, Boolean, Short, Integer, Long, Double, OleAutomation, or null for an empty value. */
	private final Object value;

	public Variant(String value) {
		this.value = value;
	}

	public Variant(boolean value) {
		this.value = Boolean.valueOf(value);
	}

	public Variant(short value) {
		this.value = Short.valueOf(value);
	}

	public Variant(int value) {
		this.value = Integer.valueOf(value);
	}

	public Variant(long value) {
		this.value = Long.valueOf(value);
	}

	public Variant(double value) {
		this.value = Double.valueOf(value);
	}

	public Variant(OleAutomation automation) {
		this.value = automation;
	}

	/** An empty value (VT_EMPTY). */
	Variant() {
		this.value = null;
	}

	Object getValue() {
		return value;
	}

	private static SWTException cannotChangeType(Object v, String to) {
		return new SWTException(SWT.ERROR_UNSPECIFIED, "Cannot change Variant type from " //$NON-NLS-1$
				+ (v == null ? "empty" : v.getClass().getSimpleName()) + " to " + to); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public OleAutomation getAutomation() {
		if (value instanceof OleAutomation)
			return (OleAutomation) value;
		throw cannotChangeType(value, "automation"); //$NON-NLS-1$
	}

	public String getString() {
		if (value instanceof OleAutomation || value == null)
			throw cannotChangeType(value, "string"); //$NON-NLS-1$
		if (value instanceof Double) {
			double d = ((Double) value).doubleValue();
			if (d == Math.rint(d) && !Double.isInfinite(d))
				return Long.toString((long) d);
		}
		return value.toString();
	}

	public boolean getBoolean() {
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue();
		if (value instanceof Number)
			return ((Number) value).doubleValue() != 0;
		if (value instanceof String) {
			String s = ((String) value).trim();
			if (s.equalsIgnoreCase("true")) //$NON-NLS-1$
				return true;
			if (s.equalsIgnoreCase("false")) //$NON-NLS-1$
				return false;
			return getDouble() != 0;
		}
		throw cannotChangeType(value, "boolean"); //$NON-NLS-1$
	}

	public double getDouble() {
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue() ? -1 : 0;
		if (value instanceof String) {
			try {
				return Double.parseDouble(((String) value).trim());
			} catch (NumberFormatException e) {
				throw cannotChangeType(value, "double"); //$NON-NLS-1$
			}
		}
		throw cannotChangeType(value, "double"); //$NON-NLS-1$
	}

	public long getLong() {
		return Math.round(getDouble());
	}

	public int getInt() {
		return (int) getLong();
	}

	public short getShort() {
		long l = getLong();
		if (l < Short.MIN_VALUE || l > Short.MAX_VALUE)
			throw cannotChangeType(value, "short"); //$NON-NLS-1$
		return (short) l;
	}

	/** Releases the value; a value here holds no native resource, so there is nothing to free. */
	public void dispose() {
	}

	public String toString() {
		return "Variant {" + value + "}"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
