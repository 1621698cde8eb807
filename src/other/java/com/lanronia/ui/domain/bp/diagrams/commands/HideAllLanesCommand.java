package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPPoolPart;
import com.lanronia.ui.domain.bp.diagrams.model.BPLaneGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPPoolGM;
import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * This class is responsible for removing all the lanes from the pool part.
 */
public class HideAllLanesCommand extends ETGEFCommand {

	private ProxyGM<BPPoolGM> poolProxy;
	
	private List<BPLaneGM> currentVisibleLanes;
	
	/**
	 * Holds false despite its name. Redo passes it to hide the lanes, and undo passes its negation
	 * to show them again.
	 */
	private final boolean VISIBLE = false;
	
	/**
	 * Constructs a new HideAllLanesCommand
	 */
	public HideAllLanesCommand(BPPoolPart pool) {
		super(pool);
		currentVisibleLanes = new ArrayList();
		poolProxy = createProxyGM(pool);
		setLabel("Remove All Lanes (Black Box)");
		setSelection(getPoolGM());
	}
	
	/**
	 * This method records the visible lanes and executes the command
	 */
	public void execute() {
		// The snapshot is taken once and reused by redo and undo. Undo only shows lanes that were
		// visible at execute, and lanes hidden before stay hidden.
		currentVisibleLanes = getVisibleLanes();
		redo();
	}

	/** 
	 * This method makes all the lanes invisible
	 */
	public void redo() {
		this.hideLanes(VISIBLE, currentVisibleLanes);		
	}
	
	/**
	 * Undoes a previous command 
	 */
	public void undo() {
		this.hideLanes(!VISIBLE, currentVisibleLanes);
	}

	/**
	 * Hides the lanes
	 * @param visibility the visibility of the lanes to be set
	 * @param visibleLanes the current list of visible lanes 
	 */
	private void hideLanes(boolean visibility, List<BPLaneGM> visibleLanes) {
		for (BPLaneGM laneGM : visibleLanes) {
			laneGM.setVisible(visibility);
		}
		BPPoolGM poolGM = getPoolGM();
		// Sizing runs after the visibility changes, so the visible-lane queries see the new state.
		updateSwimlanes(poolGM, poolGM.getAllLanes());
	}
	
	/**
	 * Returns the pool GM
	 * @return the pool GM
	 */
	private BPPoolGM getPoolGM() {
		return (BPPoolGM) poolProxy.getGM();
	}
	
	/**
	 * Gets the current visible lanes
	 * @return a List with the current visible lanes
	 */
	private List getVisibleLanes() {
		BPPoolGM poolGM = getPoolGM();
		List<BPLaneGM> children = poolGM.getAllLanes();
		List <BPLaneGM> visibleLanes = new ArrayList();
		for (BPLaneGM laneGM : children) {
			if (laneGM.isVisible()) {
				visibleLanes.add(laneGM);
			}
		}
		return visibleLanes;
	}

	/**
	 * Call the 2 helper method to update the current pool size and its nested lanes
	 * @param poolGM the Pool GM
	 * @param children The list of (nested) lanes owned by the pool
	 */
	private void updateSwimlanes(BPPoolGM poolGM, List<BPLaneGM> children) {
		List<BPLaneGM> visibleLanes = poolGM.getVisibleLanes();
		// With no visible lanes left, the pool keeps its current size.
		if (visibleLanes.size() > 0) { // we can't remove all the lanes
			updatePoolSize(poolGM, visibleLanes);
		}
		// Every lane of the pool is passed here, not only the visible ones.
		updateNestedLanes(children);
	}

	/**
	 * Executes the resize command for the pool
	 * @param poolGM the owner of the lane
	 * @param children the current list of lanes
	 */
	private void updatePoolSize(BPPoolGM poolGM, List<BPLaneGM> children) {
		Command command = poolGM.getUpdatePoolSizeCommand(children);
		ETCommandManager.getInstance().execute(command);
	}
	
	/**
	 *  Executes the resize command for the lane's children
	 * @param children the lanes whose nested lanes are resized
	 */
	private void updateNestedLanes(List<BPLaneGM> children) {
		CompoundCommand command = new CompoundCommand();
		for (BPLaneGM laneGM : children) {
			// Lanes with no visible nested lanes are left out of the compound resize.
			if (laneGM.getVisibleLaneCount() > 0) { // we can't remove all the lanes
				command.add(laneGM.getNestedLaneResizeCommand(laneGM.getVisibleLanes()));
			}
		}		
		ETCommandManager.getInstance().execute(command);
	}
}
