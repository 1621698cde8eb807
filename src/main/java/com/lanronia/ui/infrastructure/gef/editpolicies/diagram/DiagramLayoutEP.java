package com.lanronia.ui.infrastructure.gef.editpolicies.diagram;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPStartEvent;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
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
import com.lanronia.ui.infrastructure.gef.model.ElementContainerGM;
import com.lanronia.ui.infrastructure.gef.model.ElementNodeGM;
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
 * XY layout policy for diagram hosts. It handles docking, keeps moved and created nodes inside
 * container bounds, and adjusts constraints for alignment, minimum size and event-triggered
 * subprocesses.
 */
public class DiagramLayoutEP extends XYLayoutEditPolicy
{
	static int nNewCnt = 0;
	protected LayoutValidator validator;

	/**
	 *  Constructor for DiagramLayoutEP.
	 */
	public DiagramLayoutEP(XYLayout layout, LayoutValidator validator)
	{
		super();
		setXyLayout(layout);
		this.validator = validator;
	}

	public DiagramLayoutEP(XYLayout layout)
	{
		// Uses the default validator, which checks parent and child through UiParentValidator.
		this(layout, new DefaultLayoutValidator());
	}

	/* (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.editpolicies.XYLayoutEditPolicy#getAddCommand(org.eclipse.gef.Request) */
	protected Command getAddCommand(Request generic)
	{
		Command cmd = null;

		// Check for a docking request
		if (generic instanceof ChangeBoundsRequest && SnapToDocker.isDockingRequest(generic))
		{
			ChangeBoundsRequest request = (ChangeBoundsRequest) generic;

			List<EditPart> parts = request.getEditParts();
			// Docking handles exactly one dragged part; a request with several parts falls through
			// to the normal add path below.
			if (parts.size() == 1)
			{
				// The single docked part must be a NodePart, or this cast throws.
				NodePart child = (NodePart) parts.get(0);
				IDockContainer container = SnapToDocker.getDockContainer(generic);

				// A subprocess triggered by an event does not accept docked children
				if (!(container instanceof NodePart) || !(((NodePart) container).getModel() instanceof ElementContainerGM) || !(((ElementContainerGM) ((NodePart) container).getModel()).getElement() instanceof BPSubProcess) || !((BPSubProcess) ((ElementContainerGM) ((NodePart) container).getModel()).getElement()).getTriggeredByEvent())
				{
					CompoundCommand command = new CompoundCommand();
					command.setDebugLabel("Add in DiagramLayoutEP");

					Rectangle newBounds = child.getAbsoluteBounds();

					// Only a reparenting add converts the bounds into the container's coordinates.
					// Other request types pass the child's absolute bounds unchanged to the docker
					// command.
					if (generic.getType().equals(REQ_ADD))
					{
						newBounds = getTranslated(child, (GraphicalEditPart) container, request);
						command.add(new SetConstraintCommand(container.getParent(), child, newBounds));
					}
					// The compound runs in order, so the constraint is set before the child is
					// docked.
					command.add(new AddDockerCommand(container.getParent(), child, container, newBounds));
					cmd = command;
				}
			}
		}
		// Falls back to the standard add when the request is not a docking one, carries several
		// parts, or targets an event-triggered subprocess.
		if (cmd == null)
		{
			// Filtering replaces the request's part list, so the superclass and every later user
			// of this request see only the remaining parts.
			filterInvalidParts(generic);
			cmd = super.getAddCommand(generic);
		}

		return cmd;
	}

	/**
	 * Removes every LabelPart, and every dockable part whose dock parent's part is in the same
	 * request. The order of the remaining parts is kept.
	 */
	private void filterInvalidParts(Request generic)
	{
		if (generic instanceof ChangeBoundsRequest)
		{
			ChangeBoundsRequest changeRequest = (ChangeBoundsRequest) generic;
			List<EditPart> oldParts = changeRequest.getEditParts();
			List<EditPart> newParts = new ArrayList<EditPart>(oldParts.size());
			for (EditPart part : oldParts)
			{

				if (!containsDockParent(oldParts, part))
				{
					if (!(part instanceof LabelPart))
					{
						newParts.add(part);
					}
				}

			}
			changeRequest.setEditParts(newParts);
		}
	}

	/**
	 * True only when the part's model is dockable, has a dock parent, and some part in the list
	 * has that dock parent as its model, compared with equals.
	 */
	private boolean containsDockParent(List<EditPart> oldParts, EditPart part)
	{

		Object model = part.getModel();
		if (!(model instanceof IDockableGM))
		{
			return false;
		}

		IDockableGM dockableGM = (IDockableGM) model;
		if (dockableGM.getDockParent() == null)
		{
			return false;
		}

		for (EditPart oldPart : oldParts)
		{
			if (oldPart.getModel().equals(dockableGM.getDockParent()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets a translated rectangle for the referenced child in the reference to its new container.
	 */
	protected Rectangle getTranslated(NodePart child, GraphicalEditPart container, ChangeBoundsRequest request)
	{
		// The request's deltas are absolute, so they are applied before converting into the
		// coordinates of the container figure's parent and removing the layout origin.
		Rectangle r = child.getAbsoluteBounds();
		IFigure parentFig = container.getFigure().getParent();
		r = request.getTransformedRectangle(r);
		parentFig.translateToRelative(r);
		parentFig.translateFromParent(r);
		r.translate(getLayoutOrigin().getNegated());

		return r;
	}

	/**
	 *  @see org.eclipse.gef.editpolicies.LayoutEditPolicy#createAddCommand(org.eclipse.gef.EditPart,
	 *       java.lang.Object)
	 */
	public Command createAddCommand(EditPart child, Object constraint)
	{
		// Returning null drops this child's contribution without blocking the others.
		// UnexecutableCommand, used below, makes the whole add unexecutable.
		if (!(child instanceof NodePart))
		{
			return null;
		}

		if (child instanceof EAGroupPart)
		{
			return null;
		}

		if (!(constraint instanceof Rectangle))
		{
			return null;
		}

		if (!((NodePart) child).isVisible())
		{
			return null;
		}

		if (!validator.isValidParent(getHost(), child))
		{
			return UnexecutableCommand.INSTANCE;
		}

		// The centre of the new bounds must lie inside the host container; partial overlap past
		// the edge is allowed.
		if (!isPointLocationContained(((Rectangle) constraint).getCenter(), false))
		{
			return UnexecutableCommand.INSTANCE;
		}

		// The add runs first, then the constraint is applied to the already added child.
		Command add = new AddCommand(getHost(), (BasePart) getHost(), (NodePart) child);
		add = add.chain(new SetConstraintCommand(getHost(), (NodePart) child, (Rectangle) constraint));
		return add;
	}

	/**
	 * @return the constraint change command
	 */
	protected Command createChangeConstraintCommand(ChangeBoundsRequest request, EditPart child, Object constraint)
	{
		NodeGM nodeGM = (NodeGM) child.getModel();
		boolean isMoving = request.getMoveDelta().x != 0 || request.getMoveDelta().y != 0;
		Rectangle rectConstraint = (Rectangle) constraint;
		CompoundCommand command = new CompoundCommand("Change Constraint");

		// Docking and undocking are considered only for a real move; a zero-delta move, a resize
		// or an align skips them.
		if (isMoving && request.getType().equals(REQ_MOVE_CHILDREN))
		{
			IDockContainer containingObject = SnapToDocker.getDockContainer(request);
			if (containingObject instanceof BasePart)
			{
				// containing object is a docker, this means they dropped into a
				// container

				if (((BasePart) containingObject).getFigure().isVisible() && !(getHost() instanceof NodePart && ((NodePart) getHost()).getModel() instanceof ElementContainerGM && ((ElementContainerGM) ((NodePart) getHost()).getModel()).getElement() instanceof BPSubProcess && ((BPSubProcess) ((ElementContainerGM) ((NodePart) getHost()).getModel()).getElement()).getTriggeredByEvent()))
				{
					// translate model coordinates from absolute to
					// container relative coordinates
					if (request.getType().equals(REQ_MOVE_CHILDREN))
					{
						rectConstraint = getTranslated((NodePart) child, (GraphicalEditPart) containingObject, request);

					}
					// Added before the constraint command at the end, so docking runs before the
					// translated constraint is set.
					command.add(new AddDockerCommand(getHost(), (BasePart) child, containingObject, rectConstraint));
				}
			}
			else if (containingObject == null && nodeGM instanceof IDockableGM)
			{
				// here containing is not a docker, it means they dropped
				// outside containment, remove from old parent
				IDockableGM dockable = (IDockableGM) nodeGM;
				// Dropping a docked node outside any docker undocks it. A node with no dock parent
				// is moved only if it still overlaps its parent.
				IDockParentGM parent = dockable.getDockParent();
				if (parent != null)
				{
					RemoveDockerCommand cmd = new RemoveDockerCommand(parent, dockable);
					command.add(cmd);
				}
				else
				{
					// only move if the child stays within its parent
					if (!parentContainsChild(request, child))
					{
						// Null drops only this child's contribution; the other moved parts are
						// unaffected.
						return null;
					}
				}
			}
		}
		else if (request.getType().equals(REQ_ALIGN_CHILDREN))
		{
			// only align if the child will actually be contained within the
			// diagram
			if (!parentContainsChild(request, child))
			{
				return null;
			}
		}

		Command setConstraint = null;
		// Pass in the nodeGM so the constraint is set on it.
		setConstraint = new SetConstraintCommand(getHost(), child, (NodeGM) child.getModel(), rectConstraint);
		// when an element is resized, bring it to the top to hide underlying elements
		if (request.getType() == REQ_RESIZE_CHILDREN && child instanceof NodePart && !(child instanceof INonStackableEditPart) && !(child instanceof ISkipBringToTopEditPart))
		{
			// The resized child is raised first, then each intersecting group, so those groups end
			// above it.
			setConstraint = setConstraint.chain(new BringToFrontCommand((NodePart) child));

			// also bring intersecting groups to the top
			for (GroupGM group : BringToFrontCommand.getTopLayeredTypedNodeGMs(nodeGM, GroupGM.class))
			{
				// Uses the new constraint, so overlap is judged after the resize.
				if (rectConstraint.intersects(group.getBounds()))
				{
					setConstraint = setConstraint.chain(new BringToFrontCommand(group));
				}
			}

		}

		command.add(setConstraint);
		// When only the constraint command was added, unwrap returns it directly instead of a
		// one-entry compound.
		return command.unwrap();
	}

	/*
	 * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#getMoveChildrenCommand(org.eclipse.gef.Request)
	 */
	protected Command getMoveChildrenCommand(Request request)
	{
		Assert.isTrue(request instanceof ChangeBoundsRequest);

		if (getHost() instanceof AbstractContainerPart && getHost().getRoot() instanceof DiagramRootPart)
		{
			// For AbstractContainerParts, make sure that moved children remain within
			// the diagram's root contents bounds.

			AbstractContainerFigure acf = ((AbstractContainerPart) getHost()).getAbstractContainerFigure();
			// The move delta is in screen pixels; scaling by 1/zoom gives model units. Example: a
			// 100 px drag at zoom 2.0 becomes 50.
			double zoom = ((DiagramRootPart) getHost().getRoot()).getZoomManager().getZoom();
			org.eclipse.draw2d.geometry.Point delta = ((ChangeBoundsRequest) request).getMoveDelta().getCopy().scale(1 / zoom);

			for (Object ep : ((ChangeBoundsRequest) request).getEditParts())
			{
				// If any part's moved centre falls outside the container, the whole move is
				// rejected.
				org.eclipse.draw2d.geometry.Point center = ((AbstractGraphicalEditPart) ep).getFigure().getBounds().getCenter().getCopy();
				center.translate(delta);
				if (!acf.containsPointLocation(center, false))
				{
					return UnexecutableCommand.INSTANCE;
				}
			}
		}
		return super.getMoveChildrenCommand(request);
	}

	/*
	 * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#createChildEditPolicy(org.eclipse.gef.EditPart)
	 */
	protected EditPolicy createChildEditPolicy(EditPart child)
	{
		EditPolicy resizeEditPolicy;

		// A part's own resize policy is used as is; IUnmovableEditPart only affects the fallback
		// policies below.
		if (child instanceof IResizablePart)
		{
			resizeEditPolicy = ((IResizablePart) child).getResizeEditPolicy();
		}
		else
		{
			if (child instanceof INonDirectResizableEditPart)
			{
				resizeEditPolicy = new NonDirectResizableEP();
			}
			else
			{
				resizeEditPolicy = new NonResizableEditPolicy();
			}

			if (child instanceof IUnmovableEditPart)
			{
				((NonResizableEditPolicy) resizeEditPolicy).setDragAllowed(false);
			}
		}
		return resizeEditPolicy;
	}

	/*
	 * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#getCurrentConstraintFor(org.eclipse.gef.GraphicalEditPart)
	 */
	protected Rectangle getCurrentConstraintFor(GraphicalEditPart child)
	{
		IFigure fig = child.getFigure();
		// Reads the constraint from the figure's parent's layout manager, so the figure must have
		// a parent with a layout manager.
		Object constraint = fig.getParent().getLayoutManager().getConstraint(fig);

		// If there is no rectangle constraint, fall back to the bounds of the figure.
		if (constraint instanceof Rectangle && constraint != null)
		{
			return (Rectangle) constraint;
		}

		return fig.getBounds();
	}

	/*
	 * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#getCreateCommand(org.eclipse.gef.requests.CreateRequest)
	 */
	protected Command getCreateCommand(CreateRequest request)
	{
		Command create = null;
		// The new object must be a NodeGM that is also an IElementGM. The host must be a BasePart
		// whose model is an IParentGM and whose create command is a CreateCommand.
		NodeGM newNode = (NodeGM) request.getNewObject();
		IParentGM parent = (IParentGM) getHost().getModel();
		if (validator.isValidParent(parent, (IElementGM) newNode))
		{
			Rectangle constraint = (Rectangle) getConstraintFor(request);
			if (isValidConstraint(newNode, constraint))
			{
				create = ((BasePart) getHost()).getCreateCommand(newNode);
				((CreateCommand) create).setParentAndChild(parent, newNode);
				((CreateCommand) create).setLocation(constraint);
			}
		}

		// Null when the parent or the constraint is rejected, so no creation command is offered.
		return create;
	}

	/*
	 * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#getDeleteDependantCommand(org.eclipse.gef.Request)
	 */
	protected Command getDeleteDependantCommand(Request request)
	{
		return null;
	}

	@Override
	protected Object getConstraintFor(ChangeBoundsRequest request, GraphicalEditPart child)
	{
		// A start event inside a subprocess triggered by an event keeps its old bounds
		// when it is moved outside the subprocess.
		if (child.getParent() instanceof NodePart && child instanceof NodePart)
		{
			if (((NodePart) child.getParent()).getModel() instanceof ElementContainerGM)
			{
				if (((NodePart) child).getModel() instanceof ElementNodeGM)
				{
					IElement parentElement = ((ElementContainerGM) ((NodePart) child.getParent()).getModel()).getElement();
					IElement childElement = ((ElementNodeGM) ((NodePart) child).getModel()).getElement();
					if (parentElement instanceof BPSubProcess && childElement instanceof BPStartEvent)
					{
						if (((BPSubProcess) parentElement).getTriggeredByEvent())
						{
							// A start event in an event-triggered subprocess keeps its old bounds
							// when the moved top-left reaches or passes the parent's edges.
							// Example: with a parent 200 wide, moving to x 205 returns the
							// unchanged bounds.
							Rectangle oldrect = new PrecisionRectangle(child.getFigure().getBounds());
							Rectangle parentRect = ((GraphicalEditPart) child.getParent()).getFigure().getBounds();
							Rectangle rect = request.getTransformedRectangle(oldrect);
							if (rect.x <= 0 || rect.y <= 0 || rect.x >= parentRect.width - 0 || rect.y >= parentRect.height - 0)
							{
								return getConstraintFor(oldrect);
							}
						}
					}
				}
			}
		}
		
		if (child.getModel() instanceof IDockableGM)
		{
			// Dockable children are converted to absolute coordinates, transformed, then brought
			// back to layout-relative coordinates. A minimum size applies only when the size
			// changes.
			Rectangle rect = new PrecisionRectangle(child.getFigure().getBounds());
			Rectangle original = rect.getCopy();
			child.getFigure().translateToAbsolute(rect);
			rect = request.getTransformedRectangle(rect);
			getLayoutContainer().translateToRelative(rect);
			rect.translate(getLayoutOrigin().getNegated());

			if (request.getSizeDelta().width != 0 || request.getSizeDelta().height != 0)
			{
				Dimension minSize = getMinimumSizeFor(child);

				if (rect.width < minSize.width)
				{
					rect.width = minSize.width;
					// Clamps x so the right edge stays put when shrinking from the left. Example:
					// original x 10, right 110, minimum 40; a result of width 20 at x 90 becomes
					// width 40 at x 70.
					if (rect.x > original.right() - minSize.width)
					{
						rect.x = original.right() - minSize.width;
					}
				}

				if (rect.height < minSize.height)
				{
					rect.height = minSize.height;
					if (rect.y > original.bottom() - minSize.height)
					{
						rect.y = original.bottom() - minSize.height;
					}
				}
			}

			return getConstraintFor(rect);
		}
		else
		{
			if (child.getFigure() instanceof NodeFigure)
			{
				// CENTER and MIDDLE alignment use the node's alignment rectangle instead of its
				// full bounds.
				boolean bAlignByCenter = request instanceof AlignmentRequest && (((AlignmentRequest)request).getAlignment() == PositionConstants.CENTER || ((AlignmentRequest)request).getAlignment() == PositionConstants.MIDDLE);
				Rectangle rect = new PrecisionRectangle(bAlignByCenter ? ((NodeFigure) child.getFigure()).getAlignmentRectangle() : child.getFigure().getBounds());
				Rectangle original = rect.getCopy();
				boolean fudgeHeight = false;
				boolean fudgeWidth = false;

				// if we are aligning by center then we need to take into consideration the fact that the actual top left for the alignment rectangle needs to be 1 less that the real calculated top left
				// if we're aligning by center on a multiple of 2!
				if (bAlignByCenter)
				{
					switch (((AlignmentRequest) request).getAlignment())
					{
						// An odd width is made even so that half of it is a whole number; for
						// example 41 becomes 42. The original width is restored after the
						// transform.
						case PositionConstants.CENTER:
							// if the width is not even then we need to
							// make it even before we apply the request!
							if ((rect.width % 2) != 0)
							{
								rect.width++;
								// set the precise width too, so that translateToAbsolute and
								// getTransformedRectangle keep the adjusted width
								((PrecisionRectangle) rect).preciseWidth = rect.width;
								fudgeWidth = true;
							}
							break;

						case PositionConstants.MIDDLE:
							// if the height is not even then we need to
							// make it even before we apply the request!
							if ((rect.height % 2) != 0)
							{
								rect.height++;
								((PrecisionRectangle) rect).preciseHeight = rect.height;
								fudgeHeight = true;
							}
							break;
					}
				}

				child.getFigure().translateToAbsolute(rect);
				rect = request.getTransformedRectangle(rect);
				getLayoutContainer().translateToRelative(rect);
				rect.translate(getLayoutOrigin().getNegated());
				// The switch sets only one of these flags. Only the size is restored; the
				// transformed position is kept.
				if (fudgeHeight)
				{
					// Revert the fudged change to rect
					rect.height = original.height;
					((PrecisionRectangle) rect).preciseHeight = ((PrecisionRectangle) original).preciseHeight;
				}
				else if (fudgeWidth)
				{
					rect.width = original.width;
					((PrecisionRectangle) rect).preciseWidth = ((PrecisionRectangle) original).preciseWidth;
				}

				// For a pure move or align, the size always comes from the current constraint and
				// never from the transformed rectangle.
				if (request.getSizeDelta().width == 0 && request.getSizeDelta().height == 0)
				{
					// Get the current constraint of the child
					Rectangle cons = getCurrentConstraintFor(child);
					if (cons != null)
					{
						// Use just the height and width
						rect.setSize(cons.width, cons.height);
					}
				}
				else
				{
					// this must be a resize
					Dimension minSize = getMinimumSizeFor(child);
					// Applies the same minimum-size clamp as the dockable branch, keeping the
					// right or bottom edge fixed.
					if (rect.width < minSize.width)
					{
						rect.width = minSize.width;
						if (rect.x > original.right() - minSize.width)
						{
							rect.x = original.right() - minSize.width;
						}
					}
					if (rect.height < minSize.height)
					{
						rect.height = minSize.height;
						if (rect.y > original.bottom() - minSize.height)
						{
							rect.y = original.bottom() - minSize.height;
						}
					}
				}

				return getConstraintFor(rect);
			}
		}
		// Children that are neither dockable nor backed by a NodeFigure use the default
		// constraint.
		return super.getConstraintFor(request, child);
	}

	/*
	 * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#createChangeConstraintCommand(org.eclipse.gef.EditPart, java.lang.Object)
	 */
	protected Command createChangeConstraintCommand(EditPart child, Object constraint)
	{
		// Only the request-aware overload produces commands; this one contributes nothing.
		return null;
	}

	/**
	 * @return true if the parent figure is a layer or the child, after applying the request, still intersects its parent figure
	 */
	protected boolean parentContainsChild(ChangeBoundsRequest request, EditPart child)
	{
		// The child's parent must be a BasePart. Children directly on a Layer are always accepted.
		IFigure parentFigure = ((BasePart) child.getParent()).getFigure();
		if (!(parentFigure instanceof Layer))
		{
			return parentContainsChild(request, child, parentFigure);
		}
		return true;
	}

	/**
	 * @return true if the child, after applying the request, intersects the given parent figure
	 */
	protected boolean parentContainsChild(ChangeBoundsRequest request, EditPart child, IFigure parentFigure)
	{
		// Any overlap with the parent counts; full containment is not required.
		Rectangle childBounds = new Rectangle(((BasePart) child).getAbsoluteBounds());
		childBounds = request.getTransformedRectangle(childBounds);
		childBounds.translate(getLayoutOrigin().getNegated());

		Rectangle parentBounds = parentFigure.getBounds().getCopy();
		parentFigure.translateToAbsolute(parentBounds);
		parentBounds.translate(getLayoutOrigin().getNegated());

		return parentBounds.intersects(childBounds);
	}

	protected boolean isPointLocationContained(Point location, boolean translate)
	{
		boolean contained = true;
		// Hosts other than AbstractContainerPart accept every point.
		if (getHost() instanceof AbstractContainerPart)
		{
			AbstractContainerFigure figure = ((AbstractContainerPart) getHost()).getAbstractContainerFigure();
			contained = figure.containsPointLocation(location, translate);
		}
		return contained;
	}

	/**
	 * Checks whether a new node may be created with the given constraint on the host.
	 */
	private boolean isValidConstraint(NodeGM node, Rectangle constraint)
	{
		// we can't be creating a default INonResizeable in a non 0 sized space, or
		// at least not the first time we do it.
		if (node instanceof INonResizable)
		{
			// A non-resizable node is rejected when the create request gives it a positive width
			// and height.
			Dimension size = constraint.getSize();
			if (size.width > 0 && size.height > 0)
			{
				return false;
			}
		}

		// If the container is an IAbstractContainer, then ensure that we aren't
		// trying to put the new node completely outside the bounds of the diagram.
		if (getHost() instanceof AbstractContainerPart)
		{
			AbstractContainerFigure figure = ((AbstractContainerPart) getHost()).getAbstractContainerFigure();
			// Checks both the top-left point and the size against the container figure.
			return figure.containsPointAndDimension(constraint.getTopLeft(), false, constraint.getSize(), false);
		}
		return true;
	}
}
