/*
 * Models a label attached to a connection, keeping its position as an offset from the point
 * halfway along the connection's points. Points given to setLocation that look like small
 * single-axis moves are turned into a new offset through the connection figure's label locator;
 * any other point is stored as the offset itself. The reference listener keeps the default label's
 * font, font colour and justification in step with the connection when its format changes.
 */
package com.lanronia.ui.infrastructure.gef.model.labels;

import com.lanronia.ui.infrastructure.draw2d.LabelConnectionLocator;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectionLabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabeledConnectionPart;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.DetachedLabelsParentGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.PointListUtilities;

public class ConnectionLabelGM extends LabelGM {
	
	private static final int NUDGE_DISTANCE = 1;
	private static final int MOVE_DISTANCE = 10;
	private static final int BIG_MOVE_DISTANCE = 20;		

	/**
	 * Reacts only to "Format" events; a label the detached-labels parent does not report as its
	 * default label keeps its own formatting.
	 */
	private PropertyChangeListener referenceListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			String prop = evt.getPropertyName();

			if ("Format".equals(prop)) { //$NON-NLS-1$
				DetachedLabelsParentGM labelParentGM = (DetachedLabelsParentGM) getConnectionGM().getAdapter(DetachedLabelsParentGM.class);
				ConnectionGM gm;

				if (labelParentGM != null && labelParentGM.isDefaultLabel(ConnectionLabelGM.this)) {
					gm = getConnectionGM();
					setFont(gm.getFontData());
					setFontColor(gm.getFontColor());
					setJustification(gm.getJustification());
				}
			}
		}
	};	

	public Point getReferenceGMsLocation() {
		return calculateRefPoint(50);
	} 

	/**
	 * Returns null when the reference is not a connection, so callers must handle a missing
	 * reference point; 50 percent gives the midpoint.
	 */
	private Point calculateRefPoint(int percent) {
		if (getReferenceGM() instanceof ConnectionGM) {
			PointList ptList = ((ConnectionGM) getReferenceGM()).getPoints();
			return PointListUtilities.calculatePointRelativeToLine(ptList, 0, percent, true);
		} else {
			return null;
		}
	}			

	protected ConnectionGM getConnectionGM() {
		return (ConnectionGM) getReferenceGM();
	}		

	public PropertyChangeListener getReferenceListener() {
		return referenceListener;
	}	

	public boolean isDisplayFeature(FormatFeature feature) {
		// Justification and line width are not offered as format features for connection labels.
		if ((feature == FormatFeature.JUSTIFY) || (feature == FormatFeature.LINE_WIDTH)) {
			return false;
		}

		return super.isDisplayFeature(feature);
	}

	public Point getLocation() {
		// Always reports the origin; the stored offset is read through getDeltaLocation instead.
		return new Point(0, 0);
	}

	public void setLocation(Point p) {
		if (p != null) {
			// For example (0, -10) has product 0 and absolute sum 10, so it is taken as a move and
			// replaced by the resulting offset.
			if (isMoveDelta(p)) {
				p = getDeltaLocationPoint(p);
			}

			// An unchanged offset fires no location event.
			if (location.equals(p)) {
				return;
			}
					
			Point oldLocation = location;

			location = p;
			firePropertyChange("location", oldLocation, p); //$NON-NLS-1$		
		}
	}
	
	/**
	 * A move delta lies on a single axis and has one of the nudge/move distances.
	 */
	private boolean isMoveDelta(Point p){
		int pxXpy = p.x*p.y;
		int px_py = Math.abs(p.x+p.y);
		
		// A zero product means one coordinate is zero, so the absolute sum is the length of the
		// move; (3, 7) gives product 21 and is not a move.
		if (pxXpy == 0) {
			if (px_py == NUDGE_DISTANCE || px_py == MOVE_DISTANCE || px_py == BIG_MOVE_DISTANCE) {
				return true;
			}		
		}

		return false;
	}	
		
	private Point getDeltaLocationPoint (Point delta) {
		// Needs the active diagram to be a DiagramEditor that shows this label under a connection
		// part whose layout constraint for it is a LabelConnectionLocator.
		ConnectionLabelPart labelPart = (ConnectionLabelPart) ((DiagramEditor) DiagramHelper.getActiveDiagram()).getEditPart(this);
		LabeledConnectionPart connPart = (LabeledConnectionPart) labelPart.getParent();
		LabelConnectionLocator locator = (LabelConnectionLocator) connPart.getFigure().getLayoutManager().getConstraint(labelPart.getFigure());
		Point absolutePt;
		Point deltaPt = ((LabelGM)labelPart.getModel()).getDeltaLocation().getCopy();
		
		//if model's location is 0,0 get default location of label from layoutmanager
		if ( deltaPt.x == 0 && deltaPt.y == 0) {
			absolutePt = locator.getDefaultPoint();
		} else {
			absolutePt = locator.getAbsoluteLocation(deltaPt);
		}
		
		// The move is applied in absolute coordinates and then converted back, so the result is a
		// new offset relative to the connection.
		absolutePt.translate(delta);
		deltaPt =  locator.getRelativeLocation(absolutePt);
						
		return deltaPt;
	}
}
