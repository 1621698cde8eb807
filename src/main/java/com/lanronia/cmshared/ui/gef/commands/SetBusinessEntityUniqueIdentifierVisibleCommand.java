/*
 * Command that sets whether a business entity shows unique identifiers. It first pushes the same
 * setting onto every business attribute child, using a compound command run by the shared command
 * manager. It then records the entity's current flag and applies the new one. Undo and redo change
 * only the entity's own flag.
 */
package com.lanronia.cmshared.ui.gef.commands;

import com.lanronia.cmshared.ui.gef.model.CMBusinessAttributeGM;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;

public class SetBusinessEntityUniqueIdentifierVisibleCommand extends ETCommand
{
	private CMBusinessEntityGM businessEntityGM;
	private boolean showUniqueIdentifier;
	private boolean oldShowUniqueIdentifier;
	
	public SetBusinessEntityUniqueIdentifierVisibleCommand(
			CMBusinessEntityGM businessEntityGM, boolean showUniqueIdentifier)
	{
		super("Show Unique Identifier");
		this.businessEntityGM = businessEntityGM;
		this.showUniqueIdentifier = showUniqueIdentifier;
	}
		
	public void execute()
	{			
		// The attribute children are updated first, through a separate command handed to the
		// command manager rather than through this command's own undo and redo.
		setAttributesUniqueIdentifierVisible();
		// The old value is captured in execute, not in the constructor, so undo returns to the
		// flag the entity had when the command actually ran.
		oldShowUniqueIdentifier = businessEntityGM.isUniqueIdentifierVisible();
		redo();
	}
	
    public void redo()
	{
		businessEntityGM.setUniqueIdentifierVisible(showUniqueIdentifier);		
	}
	
	public void undo()
	{
		businessEntityGM.setUniqueIdentifierVisible(oldShowUniqueIdentifier);
	}
	
	//TODO: Consider saving off the commands for undo
	private void setAttributesUniqueIdentifierVisible()
	{
		// Builds one attribute command per business attribute child and skips other children. With
		// no attribute children the compound is empty but is still passed to the manager.
		CompoundCommand updateAttriubuteGMs = new CompoundCommand();
		
		List<NodeGM>children = businessEntityGM.getChildren();
		for (NodeGM nodeGM : children)
		{
			if (nodeGM instanceof CMBusinessAttributeGM)
			{
				CMBusinessAttributeGM attributeGM = (CMBusinessAttributeGM)nodeGM;
				SetBusinessAttributeUniqueIdentifierVisibleCommand visible = new SetBusinessAttributeUniqueIdentifierVisibleCommand(
						attributeGM, showUniqueIdentifier);
				
				updateAttriubuteGMs.add(visible);
			}
		}
		ETCommandManager.getInstance().execute(updateAttriubuteGMs);
	}
}
