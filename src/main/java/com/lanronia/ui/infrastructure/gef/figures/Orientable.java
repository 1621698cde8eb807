/*
 * Contract for figures that report a horizontal or vertical orientation, as an enum or as
 * booleans.
 */
package com.lanronia.ui.infrastructure.gef.figures;

public interface Orientable {
	public enum Orientation {HORIZONTAL, VERTICAL};
	public Orientation getOrientation();
	public boolean isVertical();
	public boolean isHorizontal();
}
