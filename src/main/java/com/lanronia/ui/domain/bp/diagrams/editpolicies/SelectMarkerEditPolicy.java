/*
 * Turns a "subprocess expand inline" request into a command that grows the sub-process node above
 * the host by 200 in width and height while keeping its location. All other requests go to the
 * DirectEditPolicy handling, where a direct edit yields no command and no current value is shown.
 */
package com.lanronia.ui.domain.bp.diagrams.editpolicies;

import com.lanronia.ui.domain.bp.diagrams.editparts.BPSubProcessPart;
import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

public class SelectMarkerEditPolicy extends DirectEditPolicy {

	public SelectMarkerEditPolicy() {
		super();
	}

	@Override
	public Command getCommand(Request request) {

		// The type is matched as a plain string; the host's parent must be a BPSubProcessPart
		// whose model is a NodeGM, or the casts throw ClassCastException.
		if (request.getType().equals("subprocess expand inline"))
		{
			BPSubProcessPart part = (BPSubProcessPart)getHost().getParent();
			NodeGM nodeGM = (NodeGM) part.getModel();
			// getExpanded adds 200 to each dimension, so 300x150 becomes 500x350; reusing the
			// node's location means only the right and bottom edges move.
			Dimension dim = nodeGM.getSize().getExpanded(200, 200);

			return new SetConstraintCommand(getHost(), nodeGM, 
					new Rectangle(nodeGM.getLocation(), dim));
		}
		return super.getCommand(request);
	}

	
	/**
	 * Returning null gives direct-edit requests no command to execute.
	 */
	protected Command getDirectEditCommand(DirectEditRequest edit) {
		return null;
	}

	protected void showCurrentEditValue(DirectEditRequest request) {
	}

	@Override
	protected void eraseDirectEditFeedback(DirectEditRequest request) {
		super.eraseDirectEditFeedback(request);
	}

	@Override
	public void eraseSourceFeedback(Request request) {
		super.eraseSourceFeedback(request);
	}

	@Override
	protected void revertOldEditValue(DirectEditRequest request) {
		super.revertOldEditValue(request);
	}

	@Override
	protected void showDirectEditFeedback(DirectEditRequest request) {
		super.showDirectEditFeedback(request);
	}

	@Override
	public void showSourceFeedback(Request request) {
		super.showSourceFeedback(request);
	}

	@Override
	protected void storeOldEditValue(DirectEditRequest request) {
		super.storeOldEditValue(request);
	}

	@Override
	public boolean understandsRequest(Request request) {
		return super.understandsRequest(request);
	}

}
