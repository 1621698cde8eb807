/*
 * Command that writes a business attribute's optionality and, when the attribute is bound to a
 * domain whose optionality then differs, runs the domain's optionality override update.
 */
package com.lanronia.cmshared.ui.commands;

import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.general.infrastructure.core.IDomain;
import com.lanronia.general.infrastructure.core.Optionality;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;

import org.eclipse.gef.commands.Command;

public class SetBusinessAttributeOptionalityCommand extends ETCommand {
	private ICMBusinessAttribute attribute;
	private Optionality optionality;

	public SetBusinessAttributeOptionalityCommand(final ICMBusinessAttribute attr, final Optionality newValue) {
		this("Change Optionality", attr, newValue);
	}

	public SetBusinessAttributeOptionalityCommand(final String name, final ICMBusinessAttribute attr, final Optionality newValue) {
		super(name);

		attribute = attr;
		optionality = newValue;
	}

	@Override
	public boolean canExecute() {
		// Only a missing attribute disables this command, so an unchanged optionality still
		// executes.
		if (attribute != null) {
			return true;
		}

		return false;
	}

	@Override
	public void execute() {
		attribute.setAttribute("optionality", optionality.name());

		// Only a bound domain is considered here, while the data type command also checks a bound
		// business element. The domain's enforce flag is passed to the override update.
		IDomain domain = attribute.getBoundDomain();
		if (domain != null && !attribute.getOptionality().equals(domain.getOptionality())) {
			final Command subCommand = attribute.getPropertyOverrideUpdateCommand(domain, "optionality",
					domain.isEnforceOptionality());
			ETCommandManager.getInstance().execute(subCommand);
		}
	}
}
