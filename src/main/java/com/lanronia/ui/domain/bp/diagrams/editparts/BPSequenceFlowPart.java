/*
 * Chooses the source-end decoration of a sequence-flow connection figure from its model: a
 * white-filled conditional marker, a short slash line, or nothing.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.ui.domain.bp.diagrams.model.BPSequenceFlowGM;
import com.lanronia.ui.infrastructure.gef.figures.ConnectableConnection;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.support.MovableLineDecoration;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.geometry.PointList;

/**
 * EditPart for BPSequenceFlowGM.
 */
public class BPSequenceFlowPart extends BPConnectingObjectPart {
	/**
	 * Sets the source decoration: the conditional marker, the default-flow slash, or none.
	 */
	protected void refreshLineFormat(ConnectionGM gm) {
		super.refreshLineFormat(gm);
		ConnectableConnection conn = (ConnectableConnection) getFigure();
		// The conditional check is tested first, so it wins when both flags are true.
		if (((BPSequenceFlowGM) gm).showConditionalDecorator()) {
			conn.setSourceDecoration(gm.getBeginPointStyle().createDecoration(gm.getBeginPointSize(), getLineWidth(), ColorConstants.white));
		} else if (((BPSequenceFlowGM) gm).showDefaultDecorator()) {
			PointList slashPoints = new PointList();
			// These two template points, (-3,2) and (-5,-2), form one short slanted stroke drawn
			// at the connection's line width.
			slashPoints.addPoint(-3, 2);
			slashPoints.addPoint(-5, -2);
			MovableLineDecoration backslash = new MovableLineDecoration();
			backslash.setTemplate(slashPoints);
			backslash.setLineWidth(getLineWidth());
			backslash.setConnection(conn);
			
			conn.setSourceDecoration(backslash);
		
		} else {
			// Setting null removes any decoration left from an earlier refresh when neither flag
			// holds.
			conn.setSourceDecoration(null);
		}
	}
}
