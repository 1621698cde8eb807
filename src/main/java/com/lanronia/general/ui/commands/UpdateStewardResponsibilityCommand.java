/*
 * Sets a steward's responsibility text after the base execute, and reports that it cannot execute
 * when the text would not change.
 */
package com.lanronia.general.ui.commands;

import com.lanronia.general.infrastructure.core.Steward;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateStewardResponsibilityCommand extends ETCommand {
	private final String newResponsibility;
	private final Steward steward;
	
	public UpdateStewardResponsibilityCommand(String newResponsibility, Steward steward) {
		super("Change Steward Responsibility");
		this.newResponsibility = newResponsibility;
		this.steward = steward;
	}
	
	public void execute() {
		super.execute();
		
		steward.setResponsibility(newResponsibility);
	}
	
	/**
	 * The check uses equals on the current value, so a null current responsibility always counts
	 * as a change, even to null.
	 */
	public boolean canExecute() {
		String old = steward.getResponsibility();
		
		if (old != null && old.equals(newResponsibility)) {
			return false;
		}
		
		return true;
	}
}
