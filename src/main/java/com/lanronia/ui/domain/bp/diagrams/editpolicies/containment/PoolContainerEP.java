package com.lanronia.ui.domain.bp.diagrams.editpolicies.containment;

import com.lanronia.infrastructure.bp.CreateLaneCommand;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.LaneDroppingBehavior;
import com.lanronia.ui.domain.bp.diagrams.model.BPLaneGM;
import com.lanronia.ui.infrastructure.gef.editpolicies.containment.NamespaceContainerEP;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;

/**
 * The container edit policy for Pool and pool parts.
 */
public class PoolContainerEP extends NamespaceContainerEP {
	
	/**
	 * The create lane command for pool.
	 */
	private CreateLaneCommand createLaneCommand;
	private LaneDroppingBehavior laneDragging;

	public PoolContainerEP() {
		super();
		this.laneDragging = new LaneDroppingBehavior(this);
	}
	
	/**
	 * @see EditPolicy#getTargetEditPart(Request)
	 */
	public EditPart getTargetEditPart(Request request) {
		// Every create-child request targets the pool itself, whichever part it lands on.
		if ( REQ_CREATE.equals(request.getType()) ){
			return getHost();
		}
		
		return super.getTargetEditPart(request);
	}
	
	protected Command getCreateCommand(CreateRequest request) {
		// Nested lanes are not created by the pool; this request is left to the lane's policy.
		if (laneDragging.isNestedLane(request)) {
			return null;
		}
		if ( !( request.getNewObject() instanceof BPLaneGM) ){
			return null;
		}
		if ( !canCreateLane() ){
			return null;
		}		
		
		// The same cached command instance is returned for every request; its name is reset to
		// null each time.
		CreateLaneCommand command = getCreateLaneCommand();
		command.setName(null);
		return command;
	}
	
	protected Command getAddCommand(GroupRequest req) {

		// isContainedAdd always returns true here, so adds are never refused by this test unless a
		// subclass overrides it.
		if (req.getType().equals(RequestConstants.REQ_ADD) && !isContainedAdd(req))
			return UnexecutableCommand.INSTANCE;

		return super.getAddCommand(req);
	}
	
	/**
	 * Returns a Command to orphan a collection of Views.
	 * 
	 * @param request
	 *            the request
	 * @return the command to perform the orphan
	 */
	public Command getOrphanChildrenCommand(GroupRequest request) {
		return super.getOrphanChildrenCommand(request);
	}
	
	/**
	 * Checks whether the host is attached to a pool.
	 * @return True if we can create a lane attached to the pool.
	 */
	private boolean canCreateLane() {
		// The pool comes from the host's adapter; without one no lane command is offered.
		if ( getPool() != null ){
			return true;
		}
		return false;
	}
	
	/**
	 * Gets the create lane command for attached to pool.
	 * @return The create lane command for pool.
	 */
	private CreateLaneCommand getCreateLaneCommand() {
		// The command is built once, bound to the pool found on the first call, and reused after
		// that.
		if ( createLaneCommand == null ){
			createLaneCommand = new CreateLaneCommand(getPool());
		}
		return createLaneCommand;
	}
	
	private IBPPool getPool() {
		return getHost().getAdapter(IBPPool.class);
	}

	protected boolean isContainedAdd(GroupRequest req) {
		return true;
	}
}
