/*
 * Connection that carries a ScalableLabel, placed by a ConnectionLocator on the north side of the
 * line with a 2-pixel gap. It uses the inherited decDefault target decoration scaled to 12 by 3
 * and a one-pixel line. Callers reach the label's text flow directly or by asking getAdapter for
 * INameFigure.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.ConnectionLocator;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;

public class LabeledConnection extends ConnectableConnection {
	private ScalableLabel label = new ScalableLabel();
	private ConnectionLocator locator = new ConnectionLocator(this);
	
	public LabeledConnection() {
		super();
		locator.setGap(2);
		locator.setRelativePosition(PositionConstants.NORTH);
		add(label, locator);
		decDefault.setScale(12, 3);
		setTargetDecoration(decDefault);
		setLineWidth(1);
	}

	public TextFlow getTextFlow() {
		return label.getTextFlow();
	}
	
	public FlowPage getTextFlowPage() {
		return label.getTextFlowPage();
	}
	
	/**
	 * return a INameFigure adapter in order to have access to text flow of LabeledConnection.
	 */
	public Object getAdapter(Class key) {
		// Compares class identity; every other key goes to the superclass lookup.
		if (key == INameFigure.class)
			return label;
		return super.getAdapter(key);
	}
}
