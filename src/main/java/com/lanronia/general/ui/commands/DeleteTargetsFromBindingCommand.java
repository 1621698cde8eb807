/*
 * Removes targets from a binding through DeleteTargetsFromRelationshipCommand. It then gathers,
 * for each removed element that is an IBindingTarget, its property override update command for the
 * binding's source into one CompoundCommand. That compound command is run through
 * ETCommandManager.
 */
package com.lanronia.general.ui.commands;

import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBinding;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;

import org.eclipse.gef.commands.CompoundCommand;

public class DeleteTargetsFromBindingCommand extends DeleteTargetsFromRelationshipCommand
{
	IBindable source;
	
	public DeleteTargetsFromBindingCommand(IBinding binding)	
	{
		super(binding, "Binding");
		// The source is read and cast here, before execute can delete the binding when no targets
		// are left. The binding's source must be an IBindable.
		source = (IBindable)binding.getSource();
		
	}
	
	public DeleteTargetsFromBindingCommand(IBinding binding, IBindingTarget target)	
	{
		super(binding, "Binding", target);
		source = (IBindable)binding.getSource();
	}	

	@Override
	public void execute()
	{
		super.execute();
		
		// Update the property overrides of the removed binding targets
		CompoundCommand updateCommand = new CompoundCommand();
		
		for (IElement deletedTarget: elements)
		{
			if (deletedTarget instanceof IBindingTarget)
			{
				updateCommand.add(((IBindingTarget)deletedTarget).getPropertyOverrideUpdateCommand(source, null, false));
			}
		}
		// Runs even when no removed element was an IBindingTarget, in which case the compound
		// command is empty.
		ETCommandManager.getInstance().execute(updateCommand);		
	}

}
