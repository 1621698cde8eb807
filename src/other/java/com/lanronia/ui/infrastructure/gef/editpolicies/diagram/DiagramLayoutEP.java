package com.lanronia.ui.infrastructure.gef.editpolicies.diagram;

import com.lanronia.ui.infrastructure.gef.commands.AddCommand;
import com.lanronia.ui.infrastructure.gef.commands.AddDockerCommand;
import com.lanronia.ui.infrastructure.gef.commands.BringToFrontCommand;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.commands.RemoveDockerCommand;
import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.editparts.AbstractContainerPart;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramRootPart;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IDockContainer;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.INonDirectResizableEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.INonStackableEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IResizablePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.ISkipBringToTopEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IUnmovableEditPart;
import com.lanronia.ui.infrastructure.gef.editpolicies.NonDirectResizableEP;
import com.lanronia.ui.infrastructure.gef.figures.AbstractContainerFigure;
import com.lanronia.ui.infrastructure.gef.figures.NodeFigure;
import com.lanronia.ui.infrastructure.gef.model.GroupGM;
import com.lanronia.ui.infrastructure.gef.model.IDockParentGM;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.interfaces.INonResizable;
import com.lanronia.ui.infrastructure.gef.tools.SnapToDocker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.AlignmentRequest;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * XY layout policy that asks a LayoutValidator before adding or creating children, handles docking
 * and undocking on add and move, and rejects drops whose position falls outside a container
 * figure.
 */
public class DiagramLayoutEP extends XYLayoutEditPolicy
{
	static int nNewCnt = 0;
	protected LayoutValidator validator;

	/**
	 * Constructor.
	 * Create a layout edit policy with the given layout and LayoutValidator
	 *
	 * @param layout The layout to be used
	 */
	public DiagramLayoutEP(XYLayout layout, LayoutValidator validator)
	{
		setXyLayout(layout);
		this.validator = validator;
	}
	
	/**
	 * Constructor.
	 * Create a layout edit policy with the given layout
	 *
	 * @param layout The layout to be used
	 */
	public DiagramLayoutEP(XYLayout layout)
	{
		// With no validator given, parent checks go through DefaultLayoutValidator.
		this(layout, new DefaultLayoutValidator());
	}

	protected Command getAddCommand(Request generic) {
		Command cmd = null;
		// The docking path is taken only for a docking ChangeBoundsRequest carrying exactly one
		// part, and that part must be a NodePart. Any other request falls through to the normal
		// add below.
		if ((generic instanceof ChangeBoundsRequest) &&
				SnapToDocker.isDockingRequest(generic)) {
			// this was done in reaction to a change bounds 
			// request that is attempting to place a child in a node
			ChangeBoundsRequest request = (ChangeBoundsRequest)generic;
			List<EditPart> parts = request.getEditParts();
			if (parts.size() == 1) {
				NodePart child = (NodePart)parts.get(0);
				IDockContainer container = SnapToDocker.getDockContainer(generic);
				// get the location in the new container
				CompoundCommand command = new CompoundCommand();
				command.setDebugLabel("Add in DiagramLayoutEP");
				Rectangle newBounds = child.getAbsoluteBounds();
				// Only for REQ_ADD are the bounds moved into the container's coordinates and set
				// as a constraint. Otherwise AddDockerCommand receives the child's absolute
				// bounds.
				if (generic.getType().equals(org.eclipse.gef.RequestConstants.REQ_ADD))  {
					newBounds = getTranslated(child, (GraphicalEditPart) container, request);
					command.add(new SetConstraintCommand(container.getParent(), child, newBounds));
				}
				// The constraint is set before docking because the compound command runs its
				// commands in the order they were added.
				command.add(new AddDockerCommand(
					container.getParent(), child, container, newBounds));
				cmd = command;
			}
		}
		if (cmd == null) {
			// This changes the request's part list in place before the superclass builds one
			// command per remaining part.
			filterInvalidParts(generic);
			cmd = super.getAddCommand(generic);
		}
		return cmd;
	}

	/**
	 * Parts whose dock parent is also in the request are dropped, so they move with their parent
	 * rather than on their own. Label parts are dropped too. If every part is dropped, the
	 * superclass sees an empty list.
	 */
	private void filterInvalidParts(Request generic) {
		if (!(generic instanceof ChangeBoundsRequest)) return; 
		ChangeBoundsRequest changeRequest = (ChangeBoundsRequest) generic;
		// If a child note requiring a docker is being moved together with
		// a parent note without that child's
		// dock group receiving a moveChildrenCommand, the child could by moved
		// by this DiagramLayoutEP, even though its dock parent has been rejected.
		// Labels are filtered out of this set of edit parts as well.
		List<EditPart> oldParts = changeRequest.getEditParts();		
		List<EditPart> newParts = new ArrayList<EditPart> (oldParts.size());
		for (EditPart part : oldParts) {
			if (containsDockParent(oldParts, part)) continue;
			if (part instanceof LabelPart) continue; 
			newParts.add(part);
		}
		changeRequest.setEditParts(newParts);
	}

	private boolean containsDockParent(List<EditPart> oldParts, EditPart part) {
		Object model = part.getModel();
		if (!(model instanceof IDockableGM)) return false;
		IDockableGM dockableGM = (IDockableGM) model;
		if (dockableGM.getDockParent() == null) return false;
		// Find if Dock is in the vanishing parts...
		for (EditPart oldPart : oldParts) {
			// Matching uses equals on the models, so an equal but distinct dock parent model also
			// counts.
			if (oldPart.getModel().equals(dockableGM.getDockParent())) 
				return true;
		}
		return false;
	}

	/**
	 * Applies the request's move and resize to the child's absolute bounds, converts them to
	 * coordinates relative to the container's parent figure, then subtracts the layout origin.
	 */
	protected Rectangle getTranslated(NodePart child,
			GraphicalEditPart container, ChangeBoundsRequest request) {
		Rectangle r = child.getAbsoluteBounds();
		IFigure parentFig = container.getFigure().getParent();
		r = request.getTransformedRectangle(r);
		parentFig.translateToRelative(r);
		parentFig.translateFromParent(r);
		// Apply the layout origin here too, so the dropped child is not offset by that value.
		r.translate(getLayoutOrigin().getNegated());
		return r;
	}

	/**
	 * Returns a command to add the given child to the host. Checks to see if the validator allows this parent child
	 * association to be created.
	 */
	public Command createAddCommand(EditPart child, Object constraint)
	{
		// Returning null only leaves this part out of the add. UnexecutableCommand, used below for
		// a rejected parent or an outside position, disables the whole compound add.
		if (!(child instanceof NodePart)) return null;	// can only be a Node Part at this time
		if (child instanceof EAGroupPart) return null;	// deny EAGroupParts
		if (!(constraint instanceof Rectangle)) return null;
		if (!((NodePart)child).isVisible()) return null;

		if (!validator.isValidParent(getHost(), child))
		{
			return UnexecutableCommand.INSTANCE;
		}

		// Only the constraint's center has to lie inside the container; the edges may stick out.
		if (!isPointLocationContained(((Rectangle)constraint).getCenter(), false))
		{
			return UnexecutableCommand.INSTANCE;
		}
		// The node is added before its constraint is set, so undo reverses the constraint first.
		Command add = new AddCommand(getHost(), (BasePart)getHost(), (NodePart)child);
		add = add.chain(new SetConstraintCommand(getHost(), (NodePart)child, (Rectangle)constraint));
		return add;
	}


	/**
	 * Returns a Command to change the Constraint (Position or Size) of a child edit part.
	 * Typically this is a node, though may be nodes within lanes of a swimlane diagram.
	 *
	 * @param child EditPart representing the node to reorient.
	 * @param constraint Rectangle representing the target bounds for the node or nodes (combined view)
	 * @return Command to move the child or null if one should not be given.
	 */
    protected Command createChangeConstraintCommand(ChangeBoundsRequest request, EditPart child, Object constraint) {
    	// The child's model must be a NodeGM or the cast throws.
    	NodeGM nodeGM = (NodeGM)child.getModel();
		// A pure resize has a zero move delta and skips the docking and undocking branches.
		boolean isMoving = (request.getMoveDelta().x != 0
                    || request.getMoveDelta().y != 0);

    	CompoundCommand command = null ;
        Rectangle rectConstraint = (Rectangle) constraint;
		command = new CompoundCommand("Change Constraint");
		if (isMoving && request.getType().equals(org.eclipse.gef.RequestConstants.REQ_MOVE_CHILDREN)) {
			IDockContainer containingObject = SnapToDocker.getDockContainer(request);
			// The drop target is docked into only while its figure is visible; otherwise the move
			// just sets the constraint.
			if (containingObject instanceof BasePart) {
				//dnd note or label into table
				if (((BasePart)containingObject).getFigure().isVisible()) {
					if (request.getType().equals(org.eclipse.gef.RequestConstants.REQ_MOVE_CHILDREN))  {
						rectConstraint = getTranslated((NodePart)child,
							(GraphicalEditPart) containingObject, request);
					}
					command.add(new AddDockerCommand(getHost(), (BasePart)child,
							containingObject, rectConstraint));
				}
			} else if (containingObject == null && nodeGM instanceof IDockableGM) {
				// The docking node being moved hasn't been dropped on another docking node and is dockable.
				// If it also has a dock parent, undock the node by creating a RemoveDockerCommand.
				IDockableGM dockable = (IDockableGM)nodeGM;
				IDockParentGM parent = dockable.getDockParent();
				if (parent != null) {
    				RemoveDockerCommand cmd = new RemoveDockerCommand(parent, dockable);
    				command.add(cmd);
				} else if (!parentContainsChild(request, child)) {
                    // just ignore any illegal move requests across structural boundaries
					return null;
				}
			}
		} else if (request.getType().equals(org.eclipse.gef.RequestConstants.REQ_ALIGN_CHILDREN)) {
            if (!parentContainsChild(request, child)) {
                // just ignore any "illegal" align requests across structural boundaries
                return null;
            }
        }
		// Added after any dock or undock command, so the new bounds are applied once the dock
		// relation has changed.
		Command setConstraint = new SetConstraintCommand(getHost(), child,
				(NodeGM) child.getModel(), rectConstraint);

		// if we are resizing a node, we want to bring it to front
	    if(request.getType() == org.eclipse.gef.RequestConstants.REQ_RESIZE_CHILDREN && 
	    		child instanceof NodePart && !(child instanceof INonStackableEditPart) && !(child instanceof ISkipBringToTopEditPart)) {
			setConstraint = setConstraint.chain(new BringToFrontCommand((NodePart)child));
			// If we resize a group such as an EA nested swimlane, we want to be sure that any 
			// group above this (maybe it is not the parent) are brought to the front also so we don't lose the nodes contained within it
			for (GroupGM group : BringToFrontCommand.getTopLayeredTypedNodeGMs(nodeGM, GroupGM.class)) {
				if (rectConstraint.intersects(group.getBounds())) {
					setConstraint = setConstraint.chain(new BringToFrontCommand(group));
				}
			}	
		}
		command.add(setConstraint);

		// With a single command inside, unwrap returns that command itself.
		return command.unwrap();
	}
    
    protected Command getMoveChildrenCommand(Request request)
    {
        Assert.isTrue(request instanceof ChangeBoundsRequest);
		
        // MOVE_CHILDREN will allow diagram element to be moved into the INSTANCE figure
        // even when in a scaled state.  Change here to detect scaling state and check for
        // edit part intersection.     
        if ((getHost() instanceof AbstractContainerPart) &&
                (getHost().getRoot() instanceof DiagramRootPart))
        {
            AbstractContainerFigure acf = ((AbstractContainerPart)getHost()).getAbstractContainerFigure();
            
            // The move delta is in zoomed screen pixels while figure bounds are unscaled. At zoom
            // 2.0 a delta of (40, 20) becomes (20, 10).
            double zoom = ((DiagramRootPart)getHost().getRoot()).getZoomManager().getZoom();
            
            Point delta = ((ChangeBoundsRequest)request).getMoveDelta().getCopy();
            delta.scale(1/zoom);
        
            for (Object ep : ((ChangeBoundsRequest)request).getEditParts())
            {
                // Every part must be an AbstractGraphicalEditPart. One part whose moved center
                // leaves the container makes the whole move unexecutable.
                Point center = ((AbstractGraphicalEditPart)ep).getFigure().getBounds().getCenter().getCopy();
            
                center.translate(delta);
            
                if (!acf.containsPointLocation(center, false))
                {
                    return UnexecutableCommand.INSTANCE;
                }
            }
        }
        
        return super.getMoveChildrenCommand(request);    	
    }

	/**
	 * Returns a role specific Edit Policy for the Child supplied. Namely, a NonResizable, NonDirectResizable,
	 * or Resizable Edit Policy or an Edit Policy that does not allow the child to be moved within a group.
	 */
	protected EditPolicy createChildEditPolicy(EditPart child)
	{
		Object resizeEditPolicy;
		// A part that supplies its own resize policy keeps it as is, so IUnmovableEditPart is not
		// applied to it.
		if (child instanceof IResizablePart) {
			resizeEditPolicy = ((IResizablePart)child).getResizeEditPolicy();
		} else {
			if (child instanceof INonDirectResizableEditPart) {
				resizeEditPolicy = new NonDirectResizableEP();
			} else {
				resizeEditPolicy = new NonResizableEditPolicy();
			}
			// The cast requires NonDirectResizableEP to be a NonResizableEditPolicy whenever a
			// part is both non-direct-resizable and unmovable.
			if (child instanceof IUnmovableEditPart) {
				((NonResizableEditPolicy)resizeEditPolicy).setDragAllowed(false);
			}
		}
		return (EditPolicy) resizeEditPolicy;
	}


	protected Rectangle getCurrentConstraintFor(GraphicalEditPart child)
	{
		Rectangle rect = null;

		// use the constraint from the parent's layout, falling back to the figure bounds
		IFigure fig = child.getFigure();
		// The parent figure must have a layout manager. A child without a stored constraint falls
		// back to its current bounds.
		rect = (Rectangle)fig.getParent().getLayoutManager().getConstraint(fig);
		if (rect == null)
			rect = fig.getBounds();
		return rect;
	}

	protected Command getCreateCommand(CreateRequest request)
	{
		Command create = null;
		// The new object must be a NodeGM that implements IElementGM, and the host model must be
		// an IParentGM. A null result means creation is refused here.
		NodeGM newNode = (NodeGM)request.getNewObject();
		IParentGM parent = (IParentGM)getHost().getModel();
		if (validator.isValidParent(parent, (IElementGM)newNode))
		{
			Rectangle constraint = (Rectangle)getConstraintFor(request);
			if (isValidConstraint(newNode, constraint))
			{
				// The host must be a BasePart that returns a CreateCommand.
				create = ((BasePart)getHost()).getCreateCommand(newNode);
				((CreateCommand)create).setParentAndChild(parent, newNode);
				((CreateCommand)create).setLocation(constraint);
			}
		}
		return create;
	}

	protected Command getDeleteDependantCommand(Request request)
	{
		// return null to disable the selection editing of the connectors
		return null;
	}

	/**
	 * Overridden to compute the constraint of dockable and node figures, including center alignment.
	 */
	@Override
	protected Object getConstraintFor(ChangeBoundsRequest request, GraphicalEditPart child) {
		// Dockable children skip the center-alignment adjustment but still get the minimum-size
		// clamp.
		if (child.getModel() instanceof IDockableGM) {
			// Dockables: transform the figure bounds and enforce the minimum size on resize.
			Rectangle rect = new PrecisionRectangle(child.getFigure().getBounds());

			Rectangle original = rect.getCopy();

			// change figure coordinates to absolute
			child.getFigure().translateToAbsolute(rect);

			// get transformed rectangle
			rect = request.getTransformedRectangle(rect);

			// change coordinates to relative again
			child.getFigure().translateToRelative(rect);

			// translate based on our origin
			rect.translate(getLayoutOrigin().getNegated());

	        if (request.getSizeDelta().width != 0 || request.getSizeDelta().height != 0) {
				Dimension minSize = getMinimumSizeFor(child);
				// The clamp keeps the original right edge. With x=100, width=80 (right 180) and a
				// minimum width of 50, dragging the left edge to x=160 gives width 50, x=130.
				// Dragging the right edge leaves x=100.
				if (rect.width < minSize.width) {
					rect.width = minSize.width;
					if (rect.x > original.right() - minSize.width) rect.x = original.right() - minSize.width ;
				}
				if (rect.height < minSize.height) {
					rect.height = minSize.height;
					if (rect.y > original.bottom() - minSize.height) rect.y = original.bottom() - minSize.height;
				} 
	        }
			return getConstraintFor(rect);
		}
		// Figures that are neither dockable nor NodeFigure use the superclass constraint.
		if (!(child.getFigure() instanceof NodeFigure)) return super.getConstraintFor(request, child);
		// If figure doesn't reflect request correctly, tweak the figure
		boolean bAlignByCenter = request instanceof AlignmentRequest &&
			(((AlignmentRequest)request).getAlignment() == PositionConstants.CENTER || ((AlignmentRequest)request).getAlignment() == PositionConstants.MIDDLE);
		
		// get the child's current bounds.
		Rectangle rect = new PrecisionRectangle(bAlignByCenter ?
				((NodeFigure)child.getFigure()).getAlignmentRectangle() :
					child.getFigure().getBounds());
		
		Rectangle original = rect.getCopy();

		boolean fudgeHeight = false;
		boolean fudgeWidth = false;
		
		// If figure doesn't reflect request correctly, tweak the figure
		if (bAlignByCenter)  
		{
			switch(((AlignmentRequest)request).getAlignment()) {
			case PositionConstants.CENTER: // horizontal
				// An odd width is made even for the transform, so the request treats the center as
				// lying on a whole pixel. The original width is restored afterwards, so only the
				// location keeps the effect. For example, 41 becomes 42, then 41 again.
				if (rect.width % 2 != 0) {
					rect.width++;
					((PrecisionRectangle)rect).preciseWidth = rect.width;
					fudgeWidth = true;
				}
				break;
			case PositionConstants.MIDDLE: // vertical
				if (rect.height % 2 != 0) {
					rect.height++;
					((PrecisionRectangle)rect).preciseHeight = rect.height;
					fudgeHeight = true;
				}
				break;
			}
		}
		
		// change bounds to absolute
		child.getFigure().translateToAbsolute(rect);

		// get transformed rectangle
		rect = request.getTransformedRectangle(rect);

		// change coordinates to relative again
		child.getFigure().translateToRelative(rect);

		// reset figure size to its original size
		if (fudgeHeight)
		{
			rect.height = original.height;
			((PrecisionRectangle)rect).preciseHeight = ((PrecisionRectangle)original).preciseHeight;
		}
		else if (fudgeWidth)
		{
			rect.width = original.width;
			((PrecisionRectangle)rect).preciseWidth = ((PrecisionRectangle)original).preciseWidth;
		}

		// translate based on our origin
		rect.translate(getLayoutOrigin().getNegated());
		// The minimum-size clamp applies only when the size changes; it mirrors the dockable
		// branch above.
		if (request.getSizeDelta().width != 0 || request.getSizeDelta().height != 0) {
			Dimension minSize = getMinimumSizeFor(child);
			if (rect.width < minSize.width) {
				rect.width = minSize.width;
				if (rect.x > original.right() - minSize.width) rect.x = original.right() - minSize.width ;
			}
			if (rect.height < minSize.height) {
				rect.height = minSize.height;
				if (rect.y > original.bottom() - minSize.height) rect.y = original.bottom() - minSize.height;
			} 
		} else {
            // Moves and alignment keep the current constraint size, so coordinate conversions
            // cannot change the node's size.
            Rectangle cons = getCurrentConstraintFor(child);
            // if null, consume this and smile
            if (cons != null)
                rect.setSize(cons.width, cons.height);
		}

		return getConstraintFor(rect);
	}

    /**
     * This should not be called. Overridden to avoid superclass implementation.
     * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#createChangeConstraintCommand(org.eclipse.gef.EditPart, java.lang.Object)
     */
	protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
		// should never enter here, use the translated call above
		return null;
	}
    
    /**
     * Returns true if the child's parent figure intersects the transformed child bounds,
     * or if the parent figure is a layer.
     * @param request Request used to transform the child bounds.
     * @param child Child controlled by this EditPart.
     * @return boolean
     */
    protected boolean parentContainsChild(ChangeBoundsRequest request, EditPart child) {
        // The child's parent must be a BasePart. A Layer parent has no bounds to enforce, so any
        // position passes.
        IFigure parentFigure = ((BasePart)child.getParent()).getFigure();
        if (!(parentFigure instanceof Layer)) {
            return parentContainsChild(request, child, parentFigure);
        } else {
            // No need to worry about edges or labels not being in the 
            // parents bounds.
            return true;
        }
	}

    /**
     * Returns true if the parent figure intersects the transformed child bounds.
     * @param request Request used to transform the child bounds.
     * @param child Child controlled by this EditPart.
     * @param parentFigure Figure of the parent to check against.
     * @return boolean
     */
    protected boolean parentContainsChild(ChangeBoundsRequest request, EditPart child, IFigure parentFigure) {
        boolean returnValue;

        Rectangle childBounds = new Rectangle(((BasePart)child).getAbsoluteBounds());
        
        childBounds = request.getTransformedRectangle(childBounds);
        // The child and parent bounds are both shifted by the layout origin, so the origin does
        // not change the test.
        childBounds.translate(getLayoutOrigin().getNegated());
        
        Rectangle parentBounds  = parentFigure.getBounds().getCopy();
        parentFigure.translateToAbsolute(parentBounds);
        parentBounds.translate(getLayoutOrigin().getNegated());

        // Any overlap passes, so a child may end partly outside its parent.
        returnValue = parentBounds.intersects(childBounds);
        return returnValue;
    }

	protected boolean isPointLocationContained(Point location, boolean translate)
	{
		boolean contained = true;
		// Hosts that are not container parts accept every location.
		if (getHost() instanceof com.lanronia.ui.infrastructure.gef.editparts.AbstractContainerPart)
		{
			AbstractContainerFigure figure = ((com.lanronia.ui.infrastructure.gef.editparts.AbstractContainerPart)getHost()).getAbstractContainerFigure();
			contained = figure.containsPointLocation(location, translate);
		}
		return contained;
	}

	private boolean isValidConstraint(NodeGM node, Rectangle constraint)
	{
		if (node instanceof INonResizable)
		{
			// return false if size set to something other than zero
			Dimension size = constraint.getSize();
			// A size with width or height zero still passes.
			if (size.width > 0 && size.height > 0) return false;
		}
		if (getHost() instanceof com.lanronia.ui.infrastructure.gef.editparts.AbstractContainerPart)
		{
			AbstractContainerFigure figure = ((com.lanronia.ui.infrastructure.gef.editparts.AbstractContainerPart)getHost()).getAbstractContainerFigure();
			// Both the top-left corner and the full size must fit inside the container.
			if (!figure.containsPointAndDimension(constraint.getTopLeft(), false, constraint.getSize(), false))
				return false;
		}
		return true;
	}
}
