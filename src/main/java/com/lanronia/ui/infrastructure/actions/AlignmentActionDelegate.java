package com.lanronia.ui.infrastructure.actions;

import com.lanronia.ui.infrastructure.gef.commands.AlignLineSegmentCommand;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.figures.NodeFigure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.AlignmentRequest;
import org.eclipse.gef.tools.ToolUtilities;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

/**
 * All alignment actions are handled by this action handler.
 */
public class AlignmentActionDelegate
	extends AlignObjectsActionDelegate {

	/**
	 * The re-usable {@link AlignmentRequest}
	 */
	private static AlignmentRequest ALIGNMENT_REQUEST = new AlignmentRequest("align");

	/**
	 * @see AlignObjectsActionDelegate#initializeOperationSet(ISelection)
	 */
	protected void initializeOperationSet(ISelection selection) {
		super.initializeOperationSet(selection);
		// Filtering runs only for a non-empty selection.
		if (!operationSet.isEmpty()) {
			// Drops parts whose ancestor is also selected, so a child is not moved both with its
			// parent and on its own. A new list is returned, so it replaces the field.
			operationSet = ToolUtilities.getSelectionWithoutDependants(operationSet);
			// Removes, in place, the parts that do not understand the align request.
			ToolUtilities.filterEditPartsUnderstanding(operationSet, ALIGNMENT_REQUEST);
			// Runs last, so group filtering sees the list after dependants and non-understanding
			// parts are gone.
			filterEAGroupPart(operationSet);
		}
	}
	
	/**
	 * @see AlignObjectsActionDelegate#createCommand(IAction)
	 */
	protected Command createCommand(IAction action) {
		// The static request is shared and overwritten on every call. The alignment must be set
		// first because calculateAlignmentRectangle reads it.
		ALIGNMENT_REQUEST.setAlignment(getAlignmentFromActionId(action.getId()));
		ALIGNMENT_REQUEST.setAlignmentRectangle(calculateAlignmentRectangle(ALIGNMENT_REQUEST, operationSet));

		List <Command> connectionAlignmentCommandList = new ArrayList<Command>();
		
		CompoundCommand command = new CompoundCommand();

		for (int i = 0; i < operationSet.size(); i++) {
			EditPart editpart = (EditPart) operationSet.get(i);
			// A part with no parent contributes no command.
			if (editpart.getParent() != null) {
				//If a connection is to be aligned then store the command and add it to the compound command last.
				//
				// This avoids command.canExecute() returning false when aligning two nodes and a 
				//connection that is connected to both of them, the connection is to be made straight.
				if (editpart instanceof ConnectableConnectionPart){
					connectionAlignmentCommandList.add(editpart.getCommand(ALIGNMENT_REQUEST));
				} else {
					command.add(editpart.getCommand(ALIGNMENT_REQUEST));
				}
			}
		}
		
		// Connection commands go after all node commands, so the nodes are aligned before the
		// connection is straightened.
		for (Command c : connectionAlignmentCommandList) {
			command.add(c);
		}
		
		return validateCommand(command);
	}

	/**
	 * Maps GEF action ids to draw2d position constants.
	 */
	private int getAlignmentFromActionId(String actionId){
		if (actionId.equals(GEFActionConstants.ALIGN_LEFT)) {
			return PositionConstants.LEFT;
		} else if (actionId.equals(GEFActionConstants.ALIGN_RIGHT)) {
			return PositionConstants.RIGHT;
		} else if (actionId.equals(GEFActionConstants.ALIGN_TOP)) {
			return PositionConstants.TOP;
		} else if (actionId.equals(GEFActionConstants.ALIGN_BOTTOM)) {
			return PositionConstants.BOTTOM;
		} else if (actionId.equals(GEFActionConstants.ALIGN_CENTER)) {
			return PositionConstants.CENTER;
		} else if (actionId.equals(GEFActionConstants.ALIGN_MIDDLE)) {
			return PositionConstants.MIDDLE;
		}
		
		//should never get here but just incase center it is
		return PositionConstants.CENTER;
	}

	/**
	 * Calculates the rectangle, in absolute coordinates, to which the the editparts are to be aligned. This should be
	 * the bounds of the last object in the <code>editParts</code> list. adjustments are then made based
	 * on the alignment type
	 * @param request Request with the alignmentType
	 * @return Rectangle of the final location for the affected editparts, expressed in absolute coordinates
	 */
	private Rectangle calculateAlignmentRectangle(Request request, List editParts) {
		if (editParts == null || editParts.isEmpty()) {
			return null;
		}
		
		// The reference is the last part in the filtered list.
		GraphicalEditPart part = (GraphicalEditPart) editParts.get(editParts.size() - 1);
		boolean bAlignByCenter = (request instanceof AlignmentRequest) &&
								 (((AlignmentRequest)request).getAlignment() == PositionConstants.CENTER ||
								 ((AlignmentRequest)request).getAlignment() == PositionConstants.MIDDLE);
		
		// For center or middle alignment of a NodeFigure, its alignment rectangle is used instead
		// of its bounds.
		Rectangle rect = new PrecisionRectangle(bAlignByCenter && part.getFigure() instanceof NodeFigure ? 
							((NodeFigure)part.getFigure()).getAlignmentRectangle()
							: part.getFigure().getBounds());
		
		if (bAlignByCenter && part.getFigure() instanceof NodeFigure) {
			//Line up based on the alignment rectangle.
			//We need to round up the widht or height to make an even number if necesarry.
			switch (((AlignmentRequest)request).getAlignment()) {
			case PositionConstants.MIDDLE:
				// Example: a height of 15 becomes 16, so the middle falls on whole pixel 8 instead
				// of 7.5. The precise value is kept in step with the integer one.
				if (rect.height % 2 != 0) {
					rect.height++;
					((PrecisionRectangle)rect).preciseHeight = rect.height;
				}
				break;
			case PositionConstants.CENTER:
				if (rect.width % 2 != 0) {
					rect.width++;
					((PrecisionRectangle)rect).preciseWidth = rect.width;
				}
				break;
			}
		}
		
		// Converted in place from the part's figure coordinates to absolute coordinates.
		part.getFigure().translateToAbsolute(rect);
		return rect;
	}

	/**
	 * Tests if the compoundCommand can be executed.
	 * @param compoundCommand compound command to validate
	 * @return valid compound command
	 */
	private Command validateCommand(CompoundCommand compoundCommand) {
		// An empty compound command gives null, which disables the action.
		if (compoundCommand == null || compoundCommand.isEmpty()) {
			return null;
		}
		
		//in case of streight connections alignment and no other selection. The canExecute function of the
		//compound command returns false. We should not disable the
		//align action in such scenario.
		if (compoundCommand.size() == 1) {
			for(Iterator iter = compoundCommand.getCommands().iterator(); iter.hasNext();) {
				Command command = (Command)iter.next();
				if (command instanceof AlignLineSegmentCommand) {
					return compoundCommand;
				}
			}
			// Any single command other than a line-segment alignment gives null, so aligning one
			// part alone is disabled.
			return null;
		}
		
		return compoundCommand.canExecute() ? compoundCommand : null;
	}
	
	/**
	 * Filter out selected EAGroupPart if its descendants are selected simultaneously; if it is the only selected element,
	 * replace it with its visible node children.
	 * @param list a list selected object to align
	 */
	@SuppressWarnings("unchecked")
	private void filterEAGroupPart(List<GraphicalEditPart> list) {
		// Built in a temporary list and copied back, so the caller's list keeps its identity and
		// is not changed while being iterated.
		List<GraphicalEditPart> tmpList = new ArrayList<GraphicalEditPart>();
		boolean childSelected;
		for (GraphicalEditPart part : list) {
			if (!(part instanceof EAGroupPart)) {
				tmpList.add(part);
				continue;
			}
			childSelected = false;
			EAGroupPart group = (EAGroupPart)part;
			// Only direct descendants are compared with the selection.
			List<EditPart> children = group.getGroupedDirectDescendants(false);
			for (EditPart child : children) {
				if (list.contains(child)) {
					childSelected = true;
					break;
				}
			}
			if (!childSelected) {
				// A group selected alone is replaced by its visible node children. Children
				// without a figure, hidden children and children already added are skipped.
				if (list.size() == 1) {
					for (EditPart child : children) {
						if (child instanceof NodePart && ((NodePart)child).getFigure() != null && ((NodePart)child).getFigure().isVisible() && !tmpList.contains(child)) {
							tmpList.add((GraphicalEditPart)child);
						}
					}
				} else {
					// When other parts are selected and none of the group's direct descendants is
					// among them, the group is aligned as a whole.
					tmpList.add(part);
				}
			}
		}
		list.clear();
		list.addAll(tmpList);
	}
}
