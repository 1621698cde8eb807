/*
 * Draws a gateway as a BPGatewayFigure. Its inner diamond type figure takes the gateway type and
 * visibility from the BPGatewayGM and serves as the connection anchor.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.ui.domain.bp.diagrams.figures.BPGatewayFigure;
import com.lanronia.ui.domain.bp.diagrams.figures.BPGatewayTypeFigure;
import com.lanronia.ui.domain.bp.diagrams.model.BPGatewayGM;
import com.lanronia.ui.infrastructure.gef.editparts.DetachedLabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IResizablePart;
import com.lanronia.ui.infrastructure.gef.editpolicies.ProportionalEP;
import com.lanronia.ui.infrastructure.gef.figures.Diamond;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;

/**
 * A part for the BPGatewayGM.
 * 
 * 
 */
public class BPGatewayPart extends DetachedLabelPart implements IResizablePart
{
	@Override
	protected IFigure createFigure()
	{
		return new BPGatewayFigure();
	}
		
	@Override
	public Diamond getAnchorFigure() {
		return getDiamondFigure();
	}
	
	public EditPolicy getResizeEditPolicy() {
		return new ProportionalEP();		
	}
	
	/**
	 * Casts without a check, so the model must be a BPGatewayGM.
	 */
	protected BPGatewayGM getGatewayGM() {
		return (BPGatewayGM) getModel();
	}
	
	/**
	 * Requires the figure to be the BPGatewayFigure made by createFigure.
	 */
	protected BPGatewayTypeFigure getDiamondFigure(){
		return ((BPGatewayFigure) figure).getGatewayTypeFigure();
	}

        @Override
        protected void refreshVisuals() {
            super.refreshVisuals();
            BPGatewayGM gatewayGM = getGatewayGM();
            BPGatewayTypeFigure gatewayTypeFigure = getDiamondFigure();
            
	    // update the visibility
	    getDiamondFigure().setVisible(getGatewayGM().isVisible());
            gatewayTypeFigure.setType(gatewayGM.getType());            
        }

	/**
	 * setUseCenter is on only for the superclass feedback call and is reset to false right after,
	 * so it affects that feedback alone.
	 */
	@Override
	public void showSourceFeedback(Request request) {
		getDiamondFigure().setUseCenter(true);		
		super.showSourceFeedback(request);
		getDiamondFigure().setUseCenter(false);		
	}
}
