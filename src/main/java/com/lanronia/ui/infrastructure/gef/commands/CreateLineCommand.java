package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.ILineSegment;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Point;

/**
 * <code>CreateLineCommand</code> is a <code>CreateCommand</code> for a line
 * child that also sets the line's end point before creation.
 */

public class CreateLineCommand extends CreateCommand {
	private Point endPoint;

	/**
	 * Create a new <code>CreateLineCommand</code> for the given host.
	 * 
	 * @param host
	 *          The host this command works on.
	 */
	public CreateLineCommand(IAdaptable host) {
		super(host);
	}

	/**
	 * Goes through setLocation(Point), so the start point has no size.
	 */
	public void setStartPoint(Point p) {
		this.setLocation(p);
	}

	public void setEndPoint(Point p) {
		endPoint = p;
	}

	/*
	 * Sets the end point on the line child, then creates it.
	 */
	public void execute() {
		// The child must be an ILineSegment. The end point is set before creation, so the refresh
		// in setModel sees it; it is null if setEndPoint was never called.
		ILineSegment line = (ILineSegment) getChild();
		line.setEndPoint(endPoint);
		super.execute();
	}

}
