package com.lanronia.cmshared.ui.gef.commands;

import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.cmshared.ui.properties.tabbed.Messages;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

import java.util.ArrayList;
import java.util.List;

public class DataElementsDecoratorCommand extends ETCommand {
	private List<CMBusinessEntityGM> currentGMs = new ArrayList<CMBusinessEntityGM>();
	private boolean oldVisibleValue = false;
	private boolean visibleValue = true;
	private boolean visibleApplies = false;
	
	/**
	 * Constructor
	 * 
	 * @param currentGMs - Current Business Entity collection.
	 */
	public DataElementsDecoratorCommand(List<CMBusinessEntityGM> currentGMs){
		super(Messages.getString("BusinessAttributesDecoratorCommand.LABEL")); //$NON-NLS-1$
		// The caller's list is kept by reference, so later changes to it affect this command.
		this.currentGMs = currentGMs;
	}

	/**
	 * Constructor
	 * 
	 * @param currentGM - Current Business Entity.
	 */
	public DataElementsDecoratorCommand(CMBusinessEntityGM currentGM){
		super(Messages.getString("BusinessAttributesDecoratorCommand.LABEL")); //$NON-NLS-1$
		this.currentGMs.add(currentGM);
	}
	
	/**
	 * Constructor
	 * 
	 * @param currentGM - Current Business Entity.
	 */
	public DataElementsDecoratorCommand(CMBusinessEntityGM currentGM, boolean visibleApplies, boolean visibleValue){
		super(Messages.getString("BusinessAttributesDecoratorCommand.LABEL")); //$NON-NLS-1$
		this.currentGMs.add(currentGM);
		this.visibleApplies = visibleApplies;
		this.visibleValue = visibleValue;
	}

	@Override
	public void execute() {
		// The old value is read from the first entity in the model.
		if (currentGMs.size() > 0){
			this.oldVisibleValue = currentGMs.get(0).isBusinessAttributesDecoratorVisible();
		}
		this.redo();
	}

	@Override
	public void redo() {
		// An empty list does nothing.
		if (currentGMs.size() > 0){
			CMBusinessEntityGM currentGM = currentGMs.get(0);

			//Toggle the visible value
			boolean visible = visibleApplies ? visibleValue : !currentGM.isBusinessAttributesDecoratorVisible();
			
			// Set the Business Entity's Business Attributes Decorator to its new visible value.
			for (CMBusinessEntityGM gm : currentGMs) {
				// The first entity's state decides the value and every entity receives it, so
				// mixed states become uniform.
				gm.setBusinessAttributesDecoratorVisible(visible);
			}
		}
	}
	@Override
	public void undo() {
		// Undo reapplies the old value and keeps the requested one. When visibleApplies is false,
		// redo toggles from the current state instead.
		boolean requestedValue = this.visibleValue;
		this.visibleValue = this.oldVisibleValue;
		this.redo();
		this.visibleValue = requestedValue;
	}
}
