/*
 * Mutable painting settings for one figure: line style, width and join, plus flags for outlining
 * and filling. With the defaults both flags are false, so GeoShapeHelper.paintFigure returns false
 * and nothing is painted until a caller turns one of them on.
 */
package com.lanronia.general.ui.shapes.gef.figures.core;

import org.eclipse.swt.SWT;

public class GeoShapeProperty {
	
	private int lineStyle = SWT.LINE_SOLID;
	/**
	 * Half of this value, in integer division, is also the inset for the ellipse, rectangle and
	 * rounded-rectangle outlines.
	 */
	private int lineWidth = 1;
	/**
	 * Defaults to SWT.JOIN_MITER; the polygon figures set SWT.JOIN_ROUND in their constructors.
	 */
	private int lineJoin = SWT.JOIN_MITER;
	private boolean customizedLine = false;
	private boolean fillShape = false;
	
	public int getLineStyle() {
		return lineStyle;
	}
	public int getLineWidth() {
		return lineWidth;
	}
	public boolean isCustomizedLine() {
		return customizedLine;
	}
	public boolean isFillShape() {
		return fillShape;
	}
	public void setCustomizedLine(boolean customizedLine) {
		this.customizedLine = customizedLine;
	}
	public void setFillShape(boolean fillShape) {
		this.fillShape = fillShape;
	}
	public void setLineStyle(int lineStyle) {
		this.lineStyle = lineStyle;
	}
	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}
	public int getLineJoin() {
		return lineJoin;
	}
	public void setLineJoin(int lineJoin) {
		this.lineJoin = lineJoin;
	}
}
