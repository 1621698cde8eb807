/*
 * Target-update command for a binding, labelled "Change Binding Targets"; all its behaviour is
 * inherited.
 */
package com.lanronia.general.ui.commands;

import com.lanronia.general.infrastructure.core.IBinding;

public class UpdateTargetsOnBindingCommand extends
		UpdateTargetsOnRelationshipCommand {
	public UpdateTargetsOnBindingCommand(IBinding binding) {
		super(binding, "Binding");
	}
}
