/*
 * Toggles whether one kind of label is shown on diagram connections, as an undoable command.
 * selectionChanged splits the structured selection into connection parts and connection label
 * parts, held in two shared lists, and sets the action's enabled and checked state from them. run
 * then builds a ShowCommand, which copies those lists, and executes it through the
 * ETCommandManager. The label kind is found by matching the action id against each CMLabelType's
 * visibility action id, so selectionChanged must have run before run for the command to act on
 * anything.
 */
package com.lanronia.cmshared.ui.actions;

import com.lanronia.cmshared.ui.gef.editparts.CMConnectingObjectPart;
import com.lanronia.cmshared.ui.gef.editparts.CMConnectionLabelPart;
import com.lanronia.cmshared.ui.gef.model.CMLabelType;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ShowConnectionLabelActionDelegate implements IObjectActionDelegate, IWorkbenchWindowActionDelegate
{

	/**
	 * Both lists are refilled only when a structured selection arrives; any other selection leaves
	 * the previous contents in place for the next run.
	 */
	private List<CMConnectingObjectPart> selectedLinkParts = new ArrayList<CMConnectingObjectPart>();
	private List<CMConnectionLabelPart> selectedLinkLabelParts = new ArrayList<CMConnectionLabelPart>();
	
	public ShowConnectionLabelActionDelegate()
	{
		
	}
	
	public void setActivePart(IAction action, IWorkbenchPart targetPart) 
	{


	}
	
	/**
	 * Scans the enum values in order and returns the first whose visibility action id equals
	 * actionId, or null when none matches.
	 */
	private CMLabelType getLabelType(String actionId)
	{
		for (int i = 0; i < CMLabelType.values().length; i++)
		{
			CMLabelType labelType = CMLabelType.values()[i];
			if (labelType.getVisibilityActionId().equals(actionId))
				return labelType;
		}
		
		return null;
	}

	public void run(IAction action) 
	{
		ShowCommand command = new ShowCommand(action);
		// The label becomes "Show " followed by the matched label type's string, which is what the
		// undo and redo entries display.
		command.setLabel(command.getLabel() + getLabelType(action.getId()).getString());
		ETCommandManager.getInstance().execute(command);
	}

	public void selectionChanged(IAction action, ISelection selection) 
	{
		boolean isChecked = false;
		boolean isEnabled = false;

		// The final setEnabled call below checks read-only again, so this early call only matters
		// before that point.
		if (ProductHelper.isWorkspaceReadOnly(this))
			action.setEnabled(isEnabled);

		if (selection instanceof IStructuredSelection) 
		{
			this.selectedLinkLabelParts.clear();
			this.selectedLinkParts.clear();
			List l = ((IStructuredSelection) selection).toList();
			for (Object o : l) 
			{
				if (o instanceof CMConnectionLabelPart)
					selectedLinkLabelParts.add((CMConnectionLabelPart) o);
				if (o instanceof CMConnectingObjectPart)
					this.selectedLinkParts.add((CMConnectingObjectPart) o);
			}
			
			// A mixed selection of connections and labels leaves the action unchecked and
			// disabled.
			if (this.selectedLinkParts.size() > 0 && this.selectedLinkLabelParts.size() > 0)
			{
				isChecked = false;
				isEnabled = false;
			}
			else if (this.selectedLinkParts.size() > 0)
			{
				// Only the first selected connection decides the checked and enabled state; the
				// other connections are not consulted.
				CMConnectingObjectPart linkPart = this.selectedLinkParts.get(0);
				CMLabelType labelType = this.getLabelType(action.getId());
				isChecked = linkPart.isLabelVisible(labelType);
				isEnabled = linkPart.isEnableLabelVisible(labelType);
			}
			else
			{
				// Reached for a selection of labels only, or one with neither kind; running then
				// toggles each selected label's own type.
				isChecked = true;
				isEnabled = true;
			}
		}
		
		// For a non-structured selection both flags are still false here, so the action ends up
		// disabled and unchecked.
		action.setEnabled(isEnabled && !ProductHelper.isWorkspaceReadOnly(this));
		action.setChecked(isChecked);
	}

	public void dispose() 
	{

	}

	public void init(IWorkbenchWindow window) 
	{

	}
	
	/**
	 * Works on copies of the delegate's lists made at construction, so later selection changes do
	 * not alter what redo and undo toggle.
	 */
	private class ShowCommand extends ETCommand
	{ 
    	private IAction action;
    	private List<CMConnectingObjectPart> linkParts;
    	private List<CMConnectionLabelPart> labelParts;

    	public ShowCommand(IAction action)
    	{
    		super("Show ");
    		this.action = action;
    		this.linkParts = new ArrayList<CMConnectingObjectPart>(selectedLinkParts);
    		this.labelParts = new ArrayList<CMConnectionLabelPart>(selectedLinkLabelParts);
    	}

        @Override
        public void execute() 
        {
			redo();
        }

        @Override
        public void redo() 
        {
			// The lists are copied from the enclosing delegate when the command is built.
			for (int i = 0; i < linkParts.size(); i++)
			{
				CMConnectingObjectPart linkPart = linkParts.get(i);
				// Connections toggle the label type chosen by the action id.
				linkPart.toggleLabelVisibility(getLabelType(action.getId()));
			}
			
			for (int i = 0; i < labelParts.size(); i++)
			{
				CMConnectionLabelPart labelPart = labelParts.get(i);
				CMConnectingObjectPart linkPart = labelPart.getConnectionPart();
				// A selected label toggles its own visibility type on its owning connection,
				// whatever the action id is.
				String actionId = labelPart.getVisibilityActionId();
				linkPart.toggleLabelVisibility(getLabelType(actionId));
			}
        }

        @Override
        public void undo() 
        {
			// toggling is its own inverse
			redo();
        }
	}
}
