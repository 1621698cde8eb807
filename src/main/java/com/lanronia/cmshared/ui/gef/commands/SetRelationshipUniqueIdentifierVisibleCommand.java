/*
 * Undoable change of one relationship's unique identifier visibility. Execute records the current
 * flag and applies the requested one through redo, and undo writes the recorded flag back. Execute
 * must run before undo, since the old value is captured only there.
 */
package com.lanronia.cmshared.ui.gef.commands;

import com.lanronia.cmshared.ui.gef.model.CMRelationshipGM;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class SetRelationshipUniqueIdentifierVisibleCommand extends ETCommand
{
	private CMRelationshipGM gm;
	private boolean showUniqueIdentifier;
	private boolean oldShowUniqueIdentifier;
	
	public SetRelationshipUniqueIdentifierVisibleCommand(CMRelationshipGM gm, boolean showUniqueIdentifier)
	{
		super("Show Unique Identifier");
		this.gm = gm;
		this.showUniqueIdentifier = showUniqueIdentifier;
	}
		
	public void execute()
	{			
		oldShowUniqueIdentifier = gm.isUniqueIdentifierVisible();
		redo();
	}
	
    public void redo()
	{
		gm.setUniqueIdentifierVisible(showUniqueIdentifier);		
	}
	
	public void undo()
	{
		gm.setUniqueIdentifierVisible(oldShowUniqueIdentifier);
	}
}
