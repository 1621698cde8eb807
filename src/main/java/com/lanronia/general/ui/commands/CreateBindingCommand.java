/*
 * Creates a relationship named "Binding", labelled "Create Binding", from one bindable source to a
 * list of binding targets.
 */
package com.lanronia.general.ui.commands;

import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBindingTarget;

import java.util.List;

/**
 * Command for creating a binding
 */
public class CreateBindingCommand extends CreateRelationshipCommand
{

	public CreateBindingCommand(IBindable source, List<IBindingTarget> targets)
	{
		super(source, targets, "Binding");
	}
	
}
