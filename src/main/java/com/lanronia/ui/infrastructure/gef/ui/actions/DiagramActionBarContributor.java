/*
 * Registers the diagram editor's retarget actions and global action keys with the workbench action
 * bars. GEF's ActionBarContributor calls buildActions and declareGlobalActionKeys. Each retarget
 * action follows the active editor and runs the handler that editor registers under the same id.
 * If ProductHelper reports a read-only workspace, no retarget actions are built, but the print,
 * close and close-all keys are still declared. The tool bar and cool bar get nothing.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.actions.ChangeFontRetargetAction;
import com.lanronia.ui.infrastructure.actions.FitToPageRetargetAction;
import com.lanronia.ui.infrastructure.objectformat.actions.ChangeColorActionData;
import com.lanronia.ui.infrastructure.objectformat.actions.ChangeColorRetargetAction;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.gef.ui.actions.AlignmentRetargetAction;
import org.eclipse.gef.ui.actions.MatchHeightRetargetAction;
import org.eclipse.gef.ui.actions.MatchWidthRetargetAction;
import org.eclipse.gef.ui.actions.ZoomInRetargetAction;
import org.eclipse.gef.ui.actions.ZoomOutRetargetAction;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.actions.ActionFactory;

public class DiagramActionBarContributor extends ActionBarContributor
{
    /**
     * Adds GEF specific retarget actions.
     */
    @Override
	protected void buildActions() 
    {
		// The read-only check runs once, when the actions are built, so a contributor built in a
		// read-only workspace never has these actions registered.
		if(!ProductHelper.isWorkspaceReadOnly(this))
		{
	        // Six alignment actions, one per PositionConstants direction: left, center and right
	        // horizontally; top, middle and bottom vertically.
	        addRetargetAction(new AlignmentRetargetAction(PositionConstants.LEFT));
	        addRetargetAction(new AlignmentRetargetAction(PositionConstants.CENTER));
	        addRetargetAction(new AlignmentRetargetAction(PositionConstants.RIGHT));
	        addRetargetAction(new AlignmentRetargetAction(PositionConstants.TOP));
	        addRetargetAction(new AlignmentRetargetAction(PositionConstants.MIDDLE));
	        addRetargetAction(new AlignmentRetargetAction(PositionConstants.BOTTOM));
	        addRetargetAction(new ZoomInRetargetAction());
	        addRetargetAction(new ZoomOutRetargetAction());
	        addRetargetAction(new FitToPageRetargetAction());
	        addRetargetAction(new MatchWidthRetargetAction());
	        addRetargetAction(new MatchHeightRetargetAction());
            // One color action per ChangeColorActionData kind, so background, font and line color
            // each get their own id.
            addRetargetAction(new ChangeColorRetargetAction(ChangeColorActionData.BACKGROUND));
            addRetargetAction(new ChangeColorRetargetAction(ChangeColorActionData.FONT));
            addRetargetAction(new ChangeColorRetargetAction(ChangeColorActionData.LINE));        
	
	        // The font action gets its contribution item created before it is registered with the
	        // contributor.
	        ChangeFontRetargetAction changeFontRetargetAction = new ChangeFontRetargetAction();
	        
	        changeFontRetargetAction.createContributionItem();
	        
	        addRetargetAction(changeFontRetargetAction);
		}
    }

    /**
     * Contributes nothing to the tool bar.
     */
    @Override
    public void contributeToToolBar(IToolBarManager tbm) 
    {
    }

    /**
     * Contributes nothing to the cool bar.
     */
    @Override
    public void contributeToCoolBar(ICoolBarManager coolBarManager) 
    {
    }

    /* (non-Javadoc)
	 * @see org.eclipse.gef.ui.actions.ActionBarContributor#declareGlobalActionKeys()
	 */
	@Override
	protected void declareGlobalActionKeys() 
	{
		// Declaring these keys lets the active editor supply its own print, close and close-all
		// handlers for the workbench global actions.
		addGlobalActionKey(ActionFactory.PRINT.getId());
		addGlobalActionKey(ActionFactory.CLOSE.getId());
		addGlobalActionKey(ActionFactory.CLOSE_ALL.getId());
	}

	@Override
	public void contributeToMenu(IMenuManager menubar) {
		super.contributeToMenu(menubar);
	}

}
