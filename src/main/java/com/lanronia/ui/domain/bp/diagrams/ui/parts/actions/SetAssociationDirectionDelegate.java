/*
 * Context-menu action that sets a business-process association's direction to the one encoded in
 * the action's id. selectionChanged must run before run: it reads the direction from the id,
 * adapts the first selected BPAssociationPart to its association, and checks the menu item when
 * the association already has that direction. run then executes a
 * ChangeBPAssociationDirectionCommand through the shared command manager, so the change can be
 * undone.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPDirection;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.commands.ChangeBPAssociationDirectionCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPAssociationPart;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class SetAssociationDirectionDelegate
	implements 
		IObjectActionDelegate
{
	/**
	 * Holds the checked state last pushed to the action in selectionChanged.
	 */
	boolean                     checked = false;
	private BPDirection         direction;
	private IBPAssociation      association;

	public SetAssociationDirectionDelegate() {}

	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
		// not used
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action)
	{
	    // When the association already has the target direction, no command is executed, so no
	    // empty undo step is recorded.
	    if ( association.getDirection() == direction )
        {
            // Shouldn't happen
            return;
        }

        Command cmd = new ChangeBPAssociationDirectionCommand( association, direction );
        ETCommandManager.getInstance().execute(cmd);
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
        // Clear to starting state.
        association = null;

		if (selection instanceof IStructuredSelection)
		{
			Object obj = ((IStructuredSelection)selection).getFirstElement();
			if (obj instanceof BPAssociationPart)
			{
                // The id is parsed first so that the checked comparison below uses this action's
                // direction, not one left over from an earlier action.
                setValuesFromActionID(action);

                association = (IBPAssociation)((BPAssociationPart)obj).getAdapter( IBPAssociation.class );

                BPDirection currentDirection = association.getDirection();

                checked = ( direction == currentDirection );

                action.setChecked(checked);
			}
		}

        // The read-only check comes after the checked state is set, so the item still shows the
        // current direction while disabled.
        if (ProductHelper.isWorkspaceReadOnly(this))
            action.setEnabled(false);
	}

    private void setValuesFromActionID( IAction action )
    {
        String id = action.getId();
        // An id that splits into more or fewer than two tokens leaves direction unchanged from the
        // previous selection, and valueOf throws IllegalArgumentException when the second token is
        // not exactly an enum constant name.
        List<String> tokens = StringUtilities.splitOnDelimiter(id, "_");

        // The id should be <prefix>_<DIRECTION>. The direction is
        // an Enum value from the BPDirection enum.
        if ( (tokens.size() == 2) )
        {
            direction = BPDirection.valueOf( tokens.get(1) );
        }
    }
}
