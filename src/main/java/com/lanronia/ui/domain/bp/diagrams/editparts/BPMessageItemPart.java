/*
 * Edit part for a detached message item label whose figure holds a type figure that also serves as
 * the connection anchor. refreshVisuals copies visibility and type from BPMessageItemGM onto that
 * type figure, and resizing keeps proportions through ProportionalEP.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.ui.domain.bp.diagrams.figures.BPMessageItemFigure;
import com.lanronia.ui.domain.bp.diagrams.figures.BPMessageItemTypeFigure;
import com.lanronia.ui.domain.bp.diagrams.model.BPMessageItemGM;
import com.lanronia.ui.infrastructure.gef.editparts.DetachedLabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IResizablePart;
import com.lanronia.ui.infrastructure.gef.editpolicies.ProportionalEP;
import com.lanronia.ui.infrastructure.gef.figures.MessageItem;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;

/**
 * @see BPMessageItemGM
 */
public class BPMessageItemPart extends DetachedLabelPart implements IResizablePart {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
	 */
	@Override
	protected IFigure createFigure() {
		return new BPMessageItemFigure();
	}

	@Override
	public MessageItem getAnchorFigure() {
		return getDiamondFigure();
	}

	/**
	 * @see com.lanronia.ui.infrastructure.gef.editparts.NodePart#getResizeEditPolicy()
	 */
	@Override
	public EditPolicy getResizeEditPolicy() {
		return new ProportionalEP();
	}

	protected BPMessageItemGM getMessageItemGM() {
		return (BPMessageItemGM) getModel();
	}

	protected BPMessageItemTypeFigure getDiamondFigure() {
		// Reads the figure field directly, so the cast depends on createFigure having built a
		// BPMessageItemFigure.
		return ((BPMessageItemFigure) figure).getMessageItemTypeFigure();
	}

	/**
	 * updates the message item figure with meta model info
	 */
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		BPMessageItemGM messageItemGM = getMessageItemGM();
		BPMessageItemTypeFigure typeFigure = getDiamondFigure();
		// Only the type figure's visibility follows the model here.
		getDiamondFigure().setVisible(getMessageItemGM().isVisible());
		typeFigure.setType(messageItemGM.getType());
	}

	@Override
	public void showSourceFeedback(Request request) {
		// Centre mode stays on only while the superclass draws the feedback and is switched off
		// again afterwards.
		getDiamondFigure().setUseCenter(true);
		super.showSourceFeedback(request);
		getDiamondFigure().setUseCenter(false);

	}
}
