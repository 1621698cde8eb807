/*
 * Takes the end point of a line as a draw2d Point.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

import org.eclipse.draw2d.geometry.Point;

public interface ILineSegment
{
	void setEndPoint(Point point);
}
