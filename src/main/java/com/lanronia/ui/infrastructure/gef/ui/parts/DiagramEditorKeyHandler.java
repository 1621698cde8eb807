/*
 * Turns arrow keys in a diagram editor into moves of the selected nodes or connections, and
 * reparents moved nodes that end up over another container. keyPressed picks a distance from the
 * modifier keys. moveSelected trims the selection, builds a delta command through
 * getMoveDeltaCommand and runs it through ETCommandManager. getReparentCommand then probes a point
 * inside each moved node to find its new container and builds orphan, namespace and add commands
 * for it. A user preference decides whether these moves run at all or the keys go to the inherited
 * viewer handling.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.UiParentValidator;
import com.lanronia.ui.infrastructure.gef.commands.AddCommand;
import com.lanronia.ui.infrastructure.gef.commands.ChangeNamespaceCommand;
import com.lanronia.ui.infrastructure.gef.commands.MoveConnectionDeltaCommand;
import com.lanronia.ui.infrastructure.gef.commands.MoveDeltaCommand;
import com.lanronia.ui.infrastructure.gef.commands.OrphanChildCommand;
import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramRootPart;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IUnmovableEditPart;
import com.lanronia.ui.infrastructure.gef.editpolicies.containment.NamespaceContainerEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.diagram.DiagramLayoutEP;
import com.lanronia.ui.infrastructure.gef.figures.NamedNodeFigure;
import com.lanronia.ui.infrastructure.gef.figures.Orientable;
import com.lanronia.ui.infrastructure.gef.model.IConnectionPE;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.tools.ToolUtilities;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

public class DiagramEditorKeyHandler extends KeyHandler {
	/**
	 * Pixel distances per key press: plain arrows use NUDGE_DISTANCE, Shift uses MOVE_DISTANCE and
	 * Ctrl uses BIG_MOVE_DISTANCE. With both Shift and Ctrl held, keyPressed tests the Shift case
	 * first, so the move is 10.
	 */
	private static final int NUDGE_DISTANCE = 1;
	private static final int MOVE_DISTANCE = 10;
	private static final int BIG_MOVE_DISTANCE = 20;

	private final DiagramEditor editor;

	public DiagramEditorKeyHandler(DiagramEditor editor, KeyHandler parent) {
		this.editor = editor;
		// Chains a standard GraphicalViewerKeyHandler for this editor's viewer between this
		// handler and the given parent, so keys not consumed here still get the viewer's default
		// handling before reaching parent.
		setParent(new GraphicalViewerKeyHandler(editor.getGraphicalViewer()).setParent(parent));
	}

	/**
	 * @see org.eclipse.gef.KeyHandler#keyPressed(org.eclipse.swt.events.KeyEvent)
	 */
	public boolean keyPressed(KeyEvent event) {
		// In a read-only workspace every key is reported as handled, so neither these moves nor
		// the inherited handling run.
		if (ProductHelper.isWorkspaceReadOnly(this)) {
			return true;
		}
		
		// When the override preference is off, arrows keep their inherited meaning and no node is
		// moved here.
		if (userPrefersEclipseHotkeys()) {
			return super.keyPressed(event); // let the super deal with it
		}

		// Moves run only when no selected part is an IUnmovableEditPart; otherwise arrow keys fall
		// through to the inherited handling.
		if (selectionMovable()) {
			if (acceptMoveNode(event)) {
				moveNode(event);
				return true;
			} else if (acceptNudgeNode(event)) {
				moveNudge(event);
				return true;
			} else if (acceptBigMoveNode(event)) {
				bigMoveNode(event);
				return true;
			}
	    }
        
		return super.keyPressed(event);
	}

	private boolean selectionMovable() {
		// getSelectionWithoutDependants leaves out parts whose ancestor is also selected, so an
		// unmovable child inside a selected parent does not block the move. An empty selection
		// counts as movable.
		List list = ToolUtilities.getSelectionWithoutDependants(getViewer());
		for (Iterator i = list.iterator(); i.hasNext();) {
			Object child = i.next();

			if (child instanceof IUnmovableEditPart) {
				return false;
			}
		}

		return true;
	}

	protected void moveNudge(KeyEvent event) {
		moveSelected(event.keyCode, NUDGE_DISTANCE);
	}

	/**
	 * Moves the selected model element(s) in response to a keypress.
	 * 
	 * @param event
	 *            the triggering event.
	 */
	protected void moveNode(KeyEvent event) {
		moveSelected(event.keyCode, MOVE_DISTANCE);
	}

	protected void bigMoveNode(KeyEvent event) {
		moveSelected(event.keyCode, BIG_MOVE_DISTANCE);
	}

	/**
	 * Moves current selected model elements in directcion specifed by arrow (i.e.
	 * accelerator) key by the offset.
	 * 
	 * @param accelerator
	 *            the arrow key indicating the direction.
	 * @param offset
	 *            the distance to move the selected model elements.
	 */
	protected void moveSelected(int accelerator, int offset) {
		// Get Parts and remove ones which should not move on their own
		List parts = new ArrayList(getViewer().getSelectedEditParts());
		// The list is a copy of the viewer selection, so the removals and additions below never
		// change what is selected. Docked parts are dropped first, and if nothing remains the key
		// does nothing.
		removeDockedParts(parts);

		if (parts.isEmpty()) {
			return;
		}

		// Nested parts are removed before required parents are added. A node whose ancestor is
		// selected therefore moves only through that ancestor, and a node with a required parent
		// is replaced by that parent.
		removeNestedSelectedParts(parts);
		addRequiredParentPart(parts);
		
		// Create and execute the move delta command
		Command moveCommand = getMoveDeltaCommand(accelerator, offset, parts);
		// The move runs before the reparent is computed, because getReparentCommand reads node
		// bounds from the model and needs the moved positions.
		ETCommandManager.getInstance().execute(moveCommand);

		// A selection made only of connections has no nodes to reparent.
		if (selectionContainsOnlyEdges()) {
			return;
		}

		// Create and execute the reparent command (if necessary)
		Command reparentCommand = getReparentCommand(moveCommand.getLabel(), accelerator, parts);
		if (reparentCommand != UnexecutableCommand.INSTANCE) {
			ETCommandManager.getInstance().execute(reparentCommand);
			// Reparenting can replace edit parts, so the selection is rebuilt from the models of
			// the moved parts.
			maintainCurrentSelection(parts);
		}
	}

	protected GraphicalEditPart getFocusEditPart() {
		return (GraphicalEditPart) getViewer().getFocusEditPart();
	}
	
	/**
	 * @return the GEF EditPartViewer
	 */
	protected EditPartViewer getViewer() {
		return editor.getGraphicalViewer();
	}

	protected double getZoomLevel() {
		return editor.getZoomLevel();
	}

	/**
	 * Removes 'docked' parts from the passed in list of parts so that these
	 * parts are not moved by the arrow keys.
	 * 
	 * @param parts
	 *            edit parts whose docked parts will be removed
	 */
	protected void removeDockedParts(List parts) {
		// Only EditParts whose model is an IDockableGM reporting isDocked are removed; every other
		// object in the list stays.
		for (Iterator i = parts.iterator(); i.hasNext();) {
			Object object = i.next();
			if (object instanceof EditPart) {
				EditPart editPart = (EditPart) object;
				Object model = editPart.getModel();
				if (model instanceof IDockableGM) {
					IDockableGM dockable = (IDockableGM) model;
					if (dockable.isDocked()) {
						i.remove();
					}
				}
			}
		}
	}

	protected boolean isArrowKey(int keyCode) {
		if (keyCode == SWT.ARROW_DOWN || keyCode == SWT.ARROW_UP || keyCode == SWT.ARROW_LEFT
				|| keyCode == SWT.ARROW_RIGHT) {
			return true;
		}
		return false;
	}

	protected void removeNestedSelectedParts(List selectedParts) {
		for (Iterator iter = selectedParts.iterator(); iter.hasNext();) {
			EditPart part = (EditPart) iter.next();
			// Example: with a container C and its grandchild G both selected, the walk from G
			// through its parent reaches C, so G is removed and moves only with C.
			if (isParentPartSelected(part, selectedParts) == true) {
				iter.remove();
			}
		}
	}

	protected boolean isParentPartSelected(EditPart childPart, List selectedParts) {
		EditPart parentPart = childPart.getParent();
		if (parentPart == null) {
			return false;
		}
		else if (selectedParts.contains(parentPart)) {
			return true;
		}
		else {
			return isParentPartSelected(parentPart, selectedParts);
		}
	}

	/**
	 * Each NodePart that has a required parent is swapped for that parent. The parent is added
	 * once even if several selected children, or the parent itself, name it, so a required parent
	 * moves in place of its child.
	 */
	protected void addRequiredParentPart(List selectedParts) {
		List<NodePart> parentPartsToAdd = new ArrayList<NodePart>();

		for (Iterator iter = selectedParts.iterator(); iter.hasNext();) {
			Object next = iter.next();
			if (next instanceof NodePart) {
				NodePart nodePart = (NodePart) next;
				NodePart requiredParent = nodePart.getRequiredParent();
				if (requiredParent != null) {
					iter.remove();
					parentPartsToAdd.add(requiredParent);
				}
			}
		}

		for (NodePart part : parentPartsToAdd) {
			if (!selectedParts.contains(part)) {
				selectedParts.add(part);
			}
		}
	}

	/**
	 * Fills the shared Point.SINGLETON with the delta for the key; for example, ARROW_LEFT with
	 * offset 10 gives (-10, 0). Any other key code leaves (0, 0).
	 */
	protected Command getMoveDeltaCommand(int accelerator, int offset, List parts) {
		Point.SINGLETON.y = 0;
		Point.SINGLETON.x = 0;
		switch (accelerator) {
		case SWT.ARROW_UP:
			Point.SINGLETON.y = -offset;
			break;
		case SWT.ARROW_DOWN:
			Point.SINGLETON.y = offset;
			break;
		case SWT.ARROW_LEFT:
			Point.SINGLETON.x = -offset;
			break;
		case SWT.ARROW_RIGHT:
			Point.SINGLETON.x = offset;
			break;
		}
		
		// A selection made only of connections uses the connection delta command; as soon as any
		// node is selected, MoveDeltaCommand is built from the parts.
		if (selectionContainsOnlyEdges()) {
			return new MoveConnectionDeltaCommand(editor, parts, Point.SINGLETON);	
		}
		
		return MoveDeltaCommand.createFromEditParts(editor, parts, Point.SINGLETON);
	}

	protected Command getReparentCommand(String label, int accelerator, List selectedParts) {
		CompoundCommand reparentCommand = new CompoundCommand(label);

		//Gather selected parts and all children of selected EAGroupParts to be considered for reparenting.
		List partsList = new ArrayList();
		// Each child of a selected EAGroupPart is added once, since it moves with the group and
		// may now sit over a different container.
		partsList.addAll(selectedParts);
		for (Object selected : selectedParts) {
			if (!(selected instanceof EAGroupPart)) {
				continue;
			}
			
			//For EAGroupParts add the children of the EAGroup to the list of parts being reparented.
			EAGroupPart eaGroupPart = (EAGroupPart) selected;
			for (EditPart childPart : eaGroupPart.getGroupChildParts()) {
				if (!partsList.contains(childPart)) {
					partsList.add(childPart);
				}
			}
		}

		//Deal with re-parenting of node parts.
		for (Object selected : partsList) {
			// Only NodeParts are reparented; connections and other parts in the list are skipped.
			if (!(selected instanceof NodePart)) {
				continue;
			}

			NodePart node = (NodePart) selected;
			EditPart originalParent = node.getParent();

			//Find the absolute location of our node. Furthermore, calculate a point offset from
			//its center in the direction of movement. We will use this location to find our new parent.
			Rectangle nodeBounds = node.getNodeGM().getBounds().getCopy();
			IFigure nodeFigure = node.getFigure();
			nodeFigure.translateToAbsolute(nodeBounds);
			Point nodeLocation = calculateNodeLocation(accelerator, nodeBounds);

			//Find our new parent.
			EditPart newParent = getNewParent(node, nodeLocation, partsList);

			// Reparenting happens only when the container found differs from the current parent
			// and passes isValidParent; otherwise the node keeps its parent after the move.
			if (originalParent != null && newParent != null && originalParent != newParent
					&& isValidParent(newParent, node)) {
				nodeBounds = translateBoundsToParent(nodeBounds, newParent);
				// A figure with no size yet gets the parent-relative size, which has already been
				// divided by the zoom level.
				if (nodeFigure.getSize().isEmpty()) {
					nodeFigure.setSize(nodeBounds.getSize());
				}
				
				//Last, build up our reparenting commands
				EditPolicy oldContainerRoleEP = originalParent.getEditPolicy(EditPolicy.CONTAINER_ROLE);
				// When the old container has a NamespaceContainerEP, that policy supplies the
				// orphan command; otherwise a plain OrphanChildCommand removes the node from
				// originalParent.
				if (oldContainerRoleEP instanceof NamespaceContainerEP) {
					GroupRequest gr = new GroupRequest();
					gr.setEditParts(node);
					reparentCommand.add(((NamespaceContainerEP) oldContainerRoleEP).getOrphanChildrenCommand(gr));
				}
				else {
					reparentCommand.add(new OrphanChildCommand(originalParent, node));				
				}

				EditPolicy newContainerRoleEP = newParent.getEditPolicy(EditPolicy.CONTAINER_ROLE);
				ChangeNamespaceCommand namespace;
				if (newContainerRoleEP instanceof NamespaceContainerEP) {
					namespace = ((NamespaceContainerEP) newContainerRoleEP).getChangeNamespaceCommand(newParent, Collections.singletonList(node));
				}
				else {
					namespace = new ChangeNamespaceCommand(newParent, Collections.singletonList(node));
				}
				
				//Here we make sure that the node's new parent
				//itself is in the same project as the node, if not, a new
				//ChangeNamespaceCommand will not be added.
				IProject parentProject = namespace.getNamespace().getProject();
				// The namespace change is kept only when the target namespace is in the same
				// project as the node's element. The orphan and add commands are added either way.
				if (parentProject.equals(node.getNodeGM().getElement().getProject())) { 
					reparentCommand.add(namespace);
				}
				
				EditPolicy newLayoutRoleEP = newParent.getEditPolicy(EditPolicy.LAYOUT_ROLE);
				// A DiagramLayoutEP builds the add from an REQ_ADD request at the probe point, in
				// absolute coordinates. Any other parent gets an AddCommand plus a
				// SetConstraintCommand with bounds relative to the parent.
				if (newLayoutRoleEP instanceof DiagramLayoutEP) {
					ChangeBoundsRequest cbr = new ChangeBoundsRequest(RequestConstants.REQ_ADD);
					cbr.setEditParts(node);
					cbr.setLocation(nodeLocation);
					reparentCommand.add(((DiagramLayoutEP) newLayoutRoleEP).getCommand(cbr));
				}
				else {
					reparentCommand.add(new AddCommand(newParent, (BasePart) newParent, node));
					reparentCommand.add(new SetConstraintCommand(newParent, node, nodeBounds));
				}
			}
		}

		// unwrap returns the single command when only one was added, and
		// UnexecutableCommand.INSTANCE when none were.
		return reparentCommand.unwrap();
	}

	private boolean userPrefersEclipseHotkeys() {
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();		
		// The move keys are active only when this preference reads true.
		boolean override = store.getBoolean("OverrideObjectMovementHotkeys");
		return !override;
	}
	
	private boolean selectionContainsOnlyEdges() {
		// Connection labels are counted with the selected items, so a selected label that is not
		// an IConnectionPE blocks the edge-only path. An empty selection counts as edges only.
		IPresentationElements items = editor.getAllSelectedItems();
		items.addAll(editor.getAllSelectedConnectionLabels());
		for (Iterator i = items.iterator(); i.hasNext();) {
			IPresentationElement element = (IPresentationElement) i.next();
			if (!(element instanceof IConnectionPE)) {
				return false;
			}
		}

		return true;
	}

	private boolean acceptMoveNode(KeyEvent event) {
		return ((event.stateMask & SWT.SHIFT) != 0) && isArrowKey(event.keyCode);
	}

	private boolean acceptNudgeNode(KeyEvent event) {
		// Plain arrows, or arrows with modifiers other than Shift and Ctrl, nudge by one pixel.
		return isArrowKey(event.keyCode) && !acceptBigMoveNode(event) && !acceptMoveNode(event);
	}

	private boolean acceptBigMoveNode(KeyEvent event) {
		return ((event.stateMask & SWT.CTRL) != 0) && isArrowKey(event.keyCode);
	}

	private Point calculateNodeLocation(int accelerator, Rectangle nodeBounds) {
		// Example: bounds of 100x40 at (0,0) have their center at (50,20). ARROW_UP shifts the
		// point a quarter of the height to (50,10), and ARROW_RIGHT shifts it a quarter of the
		// width to (75,20). This point picks the container the node is moving into.
		Point nodeLocation = nodeBounds.getCenter();
		// Offset results in the point we are looking for.
		int heightOffset = nodeBounds.height / 4;
		int widthOffset = nodeBounds.width / 4;
		switch (accelerator) {
		case SWT.ARROW_UP:
			nodeLocation.y -= heightOffset;
			break; 
		case SWT.ARROW_DOWN:
			nodeLocation.y += heightOffset;
			break;
		case SWT.ARROW_LEFT:
			nodeLocation.x -= widthOffset;
			break;
		case SWT.ARROW_RIGHT:
			nodeLocation.x += widthOffset;
			break;
		}
		
		return nodeLocation.getCopy();
	}
	
	/**
	 * Figures of every NodePart being moved are excluded, so the search never returns one of them
	 * as the container. A hit on the DiagramRootPart is mapped to the node's own diagram part, so
	 * empty canvas means the diagram itself.
	 */
	private EditPart getNewParent(NodePart node, Point location, List parts) {
		UMFGraphicalViewer viewer = (UMFGraphicalViewer) getViewer();
		List exclude = getExclusionSet(parts);
		EditPart newParent = viewer.findContainerAtExcluding(location, exclude);
		if (newParent instanceof DiagramRootPart) {
			newParent = node.getDiagramPart();
		}
		return newParent;
	}
	
	/*
	 * Checks whether newParent is a valid parent for childNode.
	 */
	private boolean isValidParent(EditPart newParent, NodePart childNode) {
		// The diagram accepts any node. Other containers need an IParentGM model and reject
		// EAGroupPart children, and then the decision goes to UiParentValidator.
		if (newParent instanceof DiagramPart) {
			return true;
		}
		//Reparent actions only supported when the newParent's model is an IParentGM
		if (!(newParent.getModel() instanceof IParentGM)) {
			return false;
		}
		
		//Nested groups are not supported.
		if (childNode instanceof EAGroupPart) {
			return false;
		}
		
		IParentGM parentGM = (IParentGM) newParent.getModel();
		IElementGM childNodeGM = (IElementGM) childNode.getNodeGM();
		return UiParentValidator.isValid(parentGM, childNodeGM);
	}

	/**
	 * Converts absolute bounds into coordinates relative to the parent figure at zoom 1, changing
	 * nodeBounds in place. Example at zoom 2: a parent at absolute (200,100) and a node at
	 * (300,160) become (100,50) and (150,80), giving (50,30). A horizontal parent whose visible
	 * label is 20 wide, with left and right insets of 2, shifts x further to 26.
	 */
	private Rectangle translateBoundsToParent(Rectangle nodeBounds, EditPart newParent) {
		IFigure parentFig = ((BasePart) newParent).getFigure();
		Rectangle parentBounds = parentFig.getBounds().getCopy();
		parentFig.translateToAbsolute(parentBounds);

		double zoomLevel = getZoomLevel();
		parentBounds.scale(1 / zoomLevel);
		nodeBounds.scale(1 / zoomLevel);

		Point parentLocationNegated = parentBounds.getLocation().getNegated();
		if (parentFig instanceof NamedNodeFigure && parentFig instanceof Orientable) {
			NamedNodeFigure namedFig = (NamedNodeFigure) parentFig;
			if (namedFig.isLabelVisible()) {
				Dimension labelSize = namedFig.getLabelSize();
				Insets insets = parentFig.getInsets();
				if (((Orientable) parentFig).isHorizontal()) {
					parentLocationNegated.x -= labelSize.width + insets.left + insets.right;
				} else if(((Orientable) parentFig).isVertical()){
					parentLocationNegated.y -= labelSize.height + insets.top + insets.bottom;
				}
			}
		}
		nodeBounds.translate(parentLocationNegated);
		return nodeBounds;
	}
	
	private List getExclusionSet(List selectedParts) {
		List exclude = new ArrayList();
		for (Object object : selectedParts) {
			if (!(object instanceof NodePart)) {
				continue;
			}

			NodePart nodePart = (NodePart) object;
			exclude.add(nodePart.getFigure());
		}
		
		return exclude;
	}

	private void maintainCurrentSelection(List parts) {
		// This will reselect only those editparts that have changed
		// during reparenting
		for (Object object : parts) {
			EditPart oldPart = (EditPart) object;
			EditPart newPart = editor.getEditPart(oldPart.getModel());
			// editor.getEditPart looks up the part now showing the model, which may differ from
			// oldPart after reparenting. Parts already selected are not appended again.
			int selected = newPart.getSelected();
			if (selected != EditPart.SELECTED && selected != EditPart.SELECTED_PRIMARY) {
				getViewer().appendSelection(newPart);
			}
		}
	}
}
