package com.lanronia.cmshared.ui.gef.commands;

import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.cmshared.ui.properties.tabbed.Messages;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.PositionConstants;

public class DataElementsPositionCommand extends ETCommand {
	
	private List<CMBusinessEntityGM> currentGMs = new ArrayList<CMBusinessEntityGM>();
	private int oldPositionValue = PositionConstants.TOP;
	private int positionValue = PositionConstants.TOP;
	private boolean positionApplies = false;
	
	/**
	 * Constructor
	 * 
	 * @param currentGMs - Current Business Entity collection.
	 */
	public DataElementsPositionCommand(List<CMBusinessEntityGM> currentGMs){
		super(Messages.getString("BusinessAttributesPositionCommand.LABEL")); //$NON-NLS-1$
		// The caller's list is kept by reference, so later changes to it affect this command.
		this.currentGMs = currentGMs;
	}
	
	/**
	 * Constructor
	 * 
	 * @param currentGM - Current Business Entity.
	 */
	public DataElementsPositionCommand(CMBusinessEntityGM currentGM){
		super(Messages.getString("BusinessAttributesPositionCommand.LABEL")); //$NON-NLS-1$
		this.currentGMs.add(currentGM);
	}

	/**
	 * Constructor
	 * 
	 * @param currentGM - Current Business Entity.
	 * @param positionApplies - True if positionValue should be set, False for automatic toggle of position.
	 * @param positionValue - The new position value.
	 */
	public DataElementsPositionCommand(CMBusinessEntityGM currentGM, boolean positionApplies, int positionValue){
		super(Messages.getString("BusinessAttributesPositionCommand.LABEL")); //$NON-NLS-1$
		this.currentGMs.add(currentGM);
		this.positionApplies = positionApplies;
		this.positionValue = positionValue;
	}
	
	/**
	 * Execute the Attributes Move Command.
	 */
	public void execute() {
		// Simple cache the current value.
		this.oldPositionValue = currentGMs.size() > 0 ? currentGMs.get(0).getBusinessAttributesPosition() : this.oldPositionValue;
		// The first entity's position is cached for undo. With an empty list the previous cache
		// (initially 8) stays.
		this.redo();
	}

	/**
	 * Redo the Attributes Move Command.
	 */
	public void redo() {
		if (currentGMs.size() > 0) {
			// With positionApplies false, a position of 8 becomes 32 and any other value becomes
			// 8. Every entity then gets the first entity's result.
			CMBusinessEntityGM currentGM = currentGMs.get(0);
			
			// Get the Business Entity's position value.
			// Toggle from top (8) to bottom (32), and vise versa.
			int position = positionApplies ? positionValue : currentGM.getBusinessAttributesPosition() == PositionConstants.TOP ? PositionConstants.BOTTOM : PositionConstants.TOP;
			
			// Set the Business Entity's Business Attributes Layout Set
			// to its new position value.
			for (CMBusinessEntityGM gm : currentGMs) {
				gm.setBusinessAttributesPosition(position);
			}
		}
	}
	
	/**
	 * Undo the Attributes Move Command.
	 */
	public void undo() {
		// Undo temporarily substitutes positionValue, which only takes effect when positionApplies is true;
		// otherwise undo toggles again.
		int requestedPositionValue = this.positionValue;
		this.positionValue = this.oldPositionValue;
		this.redo();
		this.positionValue = requestedPositionValue;
	}
}
