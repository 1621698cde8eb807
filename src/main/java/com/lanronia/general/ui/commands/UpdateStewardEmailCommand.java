/*
 * Sets a steward's e-mail address, and reports that it cannot execute when the new address equals
 * the current one.
 */
package com.lanronia.general.ui.commands;

import com.lanronia.general.infrastructure.core.Steward;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateStewardEmailCommand extends ETCommand {
	private final String newEmail;
	private final Steward steward;
	
	public UpdateStewardEmailCommand(String newEmail, Steward steward) {
		super("Change Steward E-mail Address");
		this.newEmail = newEmail;
		this.steward = steward;
	}
	
	public void execute() {
		super.execute();
		
		steward.setEmail(newEmail);
	}
	
	/**
	 * A null current address always allows execution, even when the new address is null too.
	 */
	public boolean canExecute() {
		String old = steward.getEmail();
		
		if (old != null && old.equals(newEmail)) {
			return false;
		}
		
		return true;
	}
}
