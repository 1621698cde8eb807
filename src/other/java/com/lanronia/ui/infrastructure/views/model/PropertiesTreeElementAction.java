package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.RelationshipFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.RelationshipGMFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.TreeFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.WorkbenchMessages;

/**
 * Properties action for the model tree rather than for the currently selected diagram element
 */
public class PropertiesTreeElementAction extends WorkbenchPartAction implements ISelectionChangedListener
{
	/**
	 * @param part the part
	 */
	public PropertiesTreeElementAction(IWorkbenchPart part)
	{
		super(part);
		// Enablement is driven by selectionChanged instead of being recalculated lazily.
		this.setLazyEnablementCalculation(false);
	}

	/**
	 * Init the action
	 */
	protected void init()
	{
		super.init();

		setText("Proper&ties"); //$NON-NLS-1$

		this.setToolTipText(WorkbenchMessages.Workbench_propertiesToolTip);

		setId(ActionFactory.PROPERTIES.getId());
		setImageDescriptor(InfrastructurePlugin.getImageDescriptor("prop_ps.gif")); //$NON-NLS-1$
		setActionDefinitionId("org.eclipse.ui.file.properties"); //$NON-NLS-1$
		// Disabled until the tree has exactly one eligible element selected.
		setEnabled(false);
	}

	/**
	 * Opens the properties for the active part by delegating to a PropertiesAction
	 * @see com.lanronia.ui.infrastructure.actions.PropertiesAction#run()
	 */
	public void run()
	{
		PropertiesAction action = new PropertiesAction();
		// The delegate gets this action's workbench part so properties open for the tree
		// selection, not a diagram selection.
		action.setActivePart(this, getWorkbenchPart());
		action.run();
	}

	/**
	 * Catches the selection change events for the model tree
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event)
	{
		TreeElement selectedElement = null;
		// Disabled first so every early return leaves it disabled.
		this.setEnabled(false);
		ISelection selection = event.getSelection();
		if (selection instanceof IStructuredSelection)
		{
			IStructuredSelection structuredSelection = (IStructuredSelection)selection;
			// Empty and multiple selections keep it disabled.
			if (structuredSelection.size() != 1)
				return;
			Object firstElement = structuredSelection.getFirstElement();
			// Folders are tested first so they never enable the action, even if they are also
			// TreeElements.
			if ((firstElement instanceof TreeFolder) || 
				(firstElement instanceof RelationshipFolder) ||
				(firstElement instanceof RelationshipGMFolder) )
			{
			}
			else if(firstElement instanceof TreeElement)
			{
				selectedElement = (TreeElement)firstElement;
			}
		}
		this.setEnabled(selectedElement != null);
	}
	/**
	 * Does nothing for this action.  The selection change listener will determine, based on updates to the model explorer
	 * can this action be run.
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#calculateEnabled()
	 */
	protected boolean calculateEnabled()
	{
		return false;
	}
}
