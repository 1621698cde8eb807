package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.ui.domain.bp.diagrams.editparts.BPLanePart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPPoolPart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSwimlanePart;
import com.lanronia.ui.domain.bp.diagrams.model.BPLaneGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPPoolGM;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.ui.actions.DeleteAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This class is responsible for deleting or removing BP Elements
 */

public class DeleteRemoveBPElementAction extends DeleteAction
{
	public DeleteRemoveBPElementAction(IWorkbenchPart part)
	{
		super(part);
	}
	
	/**
	 * This method returns the value, if the given object should be hidden or not
	 * It returns TRUE if the object is a lane, or if its parent is a lane that is also selected,
	 * else it returns FALSE
	 * @param obj - object, to check
	 * @return object hidable
	 */
	protected boolean isHidable(Object obj) {
		// An object counts as hidable when it is a lane, or when its direct parent is a lane that
		// is also selected; anything else has its connections collected for deletion.
		if (!isLane(obj) && !parentIsLaneAndSelected(obj))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * This method returns the value, if the given object is a lane
	 * @param obj - object to check
	 * @return object is a lane or not
	 */
	private boolean isLane(Object obj)
	{
		if (!(obj instanceof IAdaptable))
		{
			return false;
		}
		
		IAdaptable adaptable =  (IAdaptable) obj;
		// Lane status comes from the adapter, not the object's own class, so any selected item
		// that adapts to BPLanePart is treated as a lane.
		Object element = adaptable.getAdapter(BPLanePart.class);

		return (element instanceof BPLanePart);
	}
	
	/**
	 * This method returns the value, weather the parent of the given object is a lane and that
	 * parent is selected.
	 * @param obj - given object, to check
	 * @return both the conditions satisfied or not
	 */
	private boolean parentIsLaneAndSelected(Object obj)
	{
		if (!(obj instanceof IAdaptable))
		{
			return false;
		}
		
		boolean parentIsLane = false;
		boolean parentLaneIsSelected = false;
		IAdaptable adaptable =  (IAdaptable) obj;
		Object element = adaptable.getAdapter(BasePart.class);
		List selectedItems = getSelectedObjects();

		if (element != null)
		{
			BasePart basePart = (BasePart) element;
			parentIsLane = basePart.getParent() instanceof BPLanePart;
			// Only the direct parent is checked, so a part nested two levels under a selected lane
			// is hidable only if its own parent lane is selected too.
			parentLaneIsSelected = selectedItems.contains(basePart.getParent());
		}
		
		if (parentIsLane && parentLaneIsSelected)
		{
			return true;
		}

		return false;
	}
	

	@Override
	protected void execute(Command command) {
		super.execute(command);
	}

	/**
	 * This method creates the constraint command that resizes the siblings of the deleted lanes.
	 */
	protected <T extends AbstractGraphicalEditPart> Command createConstraintCommand(List<T> deleteElements) {
	
		List<BPLanePart> lanes = new ArrayList<BPLanePart>();
		// Non-lane parts are dropped here, so a delete that removes no lanes yields a null
		// constraint command.
		for(AbstractGraphicalEditPart part : deleteElements){
			if(part instanceof BPLanePart){
				lanes.add((BPLanePart)part);
			}
		}
		
		return getResizeCommandForSiblings(lanes);
	}
	
	/**
	 * This method is overridden to check for the hidable property of the given object and to add the connections.
	 * In case it is hidable object, the addition of the connections is not required, else it should be added.
	 */
	@Override
	protected void addAssociatedConnections(Object item){
		// Hidable items skip connection gathering, so connections attached to them are not added
		// to this delete.
		if (isHidable(item))
		{
			return;
		}
		
		super.addAssociatedConnections(item);
	}
	
	/**
	 * This method is used to create and return the resize command for the siblings
	 * @param deletedElements
	 * @return resize command for the siblings
	 */
	private Command getResizeCommandForSiblings(List<BPLanePart> deletedElements) {
		
		if (deletedElements == null || deletedElements.isEmpty())
		{
			return null;
		}
		
		CompoundCommand cmd = new CompoundCommand();
		// A set, so a pool or lane that holds several deleted lanes is resized once; the cast
		// requires every deleted lane's parent to be a BPSwimlanePart.
		Set <BPSwimlanePart> parentElements = new HashSet <BPSwimlanePart>();
		
		for (BPLanePart part : deletedElements)
		{
			parentElements.add((BPSwimlanePart) part.getParent());
		}
		
		for (BPSwimlanePart parentPart : parentElements)
		{
			boolean isHorizontal = parentPart.isHorizontal();
			List<BasePart> remainingElements = new ArrayList<BasePart>();//elements to be resize
			List<BPLanePart> children = parentPart.getVisibleLanes();
			for (BasePart childPart : children)
			{
				// Lanes that are being deleted are left out, so the parent is sized for the
				// survivors only; a pool with three visible lanes and one deleted passes two lanes
				// on.
				if (!deletedElements.contains(childPart))//if the child is not mentioned in the deleted elements then only add it to the child elements list 
				{
					remainingElements.add(childPart);
				}
			}
			Command resizeCmd = getSwimlaneResizeCommand(parentPart, isHorizontal, remainingElements);
			cmd.add(resizeCmd);
		}

		// CompoundCommand.add ignores null, so parents with no remaining lanes add nothing; if no
		// parent has any, null is returned, and with one command unwrap returns it alone.
		if (cmd.isEmpty())
		{
			return null;
		}
		return cmd.unwrap();
	}
	
	/**
	 * This method is responsible for creating the swimlane resize Command for the remaining elements
	 * @param parentPart
	 * @param isHorizontal
	 * @param remainingElements
	 * @return the command
	 */
	private Command getSwimlaneResizeCommand(BPSwimlanePart parentPart, boolean isHorizontal, List<BasePart> remainingElements)
	{
		Command command = null;
		// Nothing remains to resize, so this parent adds no command.
		if (remainingElements.isEmpty())
		{
			return command;
		}
		List<BPLaneGM> laneGMs = getRemainingLaneGMs(remainingElements);
		
		// Only pools and lanes are resized; any other swimlane parent gives null.
		if (parentPart instanceof BPPoolPart)
		{
			BPPoolPart poolPart = (BPPoolPart)parentPart;
			BPPoolGM poolGM = (BPPoolGM)poolPart.getModel();
			command = poolGM.getUpdatePoolSizeCommand(laneGMs);
		}
		else if(parentPart instanceof BPLanePart)
		{
			BPLaneGM parentLaneGM = (BPLaneGM)parentPart.getModel();
			command = parentLaneGM.getNestedLaneResizeCommand(laneGMs);
		}
		return command;
	}
	
	/**
	 * This method is responsible for deriving the lane GM of the concerned lanes
	 * @param remainingElements
	 * @return List<BPLaneGM>
	 */
	private List<BPLaneGM> getRemainingLaneGMs(List<BasePart> remainingElements)
	{
		List<BPLaneGM> laneGMs = new ArrayList<BPLaneGM>();
		BPLaneGM laneGM;
		for (BasePart basePart : remainingElements)
		{
			// Every remaining part must have a BPLaneGM model, or the cast fails.
			laneGM = (BPLaneGM) basePart.getModel();
			laneGMs.add(laneGM);
		}
		return laneGMs;
	}
}
