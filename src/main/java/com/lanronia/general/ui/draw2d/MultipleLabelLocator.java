/*
 * Anchors a connection label at a fixed distance along the connection's polyline, measured from
 * either its source end or its target end, and otherwise falls back to the inherited basis point.
 * setFixedLengthFromNode switches on the fixed mode, and getBasisPoint then reads it.
 */
package com.lanronia.general.ui.draw2d;

import com.lanronia.general.ui.gef.editparts.MultipleLabelConnectionPart;
import com.lanronia.ui.infrastructure.draw2d.LabelConnectionLocator;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.LineSeg;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.PointListUtilities;

public class MultipleLabelLocator
		extends LabelConnectionLocator
{
	/**
	 * Distance along the connection for the anchor. Zero, the initial value, turns fixed placement
	 * off and keeps the superclass behaviour.
	 */
	long fixedLength = 0;
	boolean lengthFromSourceNode = false;

	public MultipleLabelLocator(MultipleLabelConnectionPart connPart, Connection connection, LabelGM gm)
	{
		super(connPart, connection, gm);
	}

	public void setFixedLengthFromNode(long length, boolean lengthFromSourceNode)
	{
		this.lengthFromSourceNode = lengthFromSourceNode;
		fixedLength = length;
	}

	@Override
	protected Point getBasisPoint()
	{
		if (fixedLength != 0)
		{
			PointList points = getConnection().getPoints().getCopy();
			Point refPoint = new Point();

			LineSeg.KeyPoint keypoint = null;

			if (lengthFromSourceNode)
			{
				// ORIGIN measures from the first point of the list, and TERMINUS measures from the
				// last.
				keypoint = LineSeg.KeyPoint.ORIGIN;
			}
			else
			{
				keypoint = LineSeg.KeyPoint.TERMINUS;
			}
			refPoint = PointListUtilities.pointOn(points, fixedLength, keypoint, refPoint);

			return refPoint;
		}
		else
		{
			return super.getBasisPoint();
		}
	}

}
