package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.eventframework.ChangeBindingTargetPropertyEventDispatcher;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.WorkspaceTreeElement;

import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.WorkbenchMessages;

/**
 * A workbench part action that invokes the appropriate rename action for a workspace, project or 
 * model element from the Workspace Tree.  The actual rename is done by the appropriate action 
 * delegates.
 */
public class RenameTreeElementAction extends WorkbenchPartAction implements ISelectionChangedListener
{
	/**
	 * True whenever exactly one Renamable is selected, even if the action is disabled for a
	 * read-only workspace or a non-renamable element.
	 */
	private boolean isActionVisible = false;


	/**
	 * Constructor passes the parent to the super class.
	 */
	public RenameTreeElementAction(IWorkbenchPart part)
	{
		super(part);
		// With lazy calculation off, enablement is whatever setEnabled last set, not
		// calculateEnabled, which always returns false.
		setLazyEnablementCalculation(false);
	}


	public boolean isActionVisible()
	{
		return isActionVisible;
	}


	@Override
	protected void init()
	{
		super.init();

		// Define the four values required to place this action in the UI.
		setText("Rena&me");
		setToolTipText(WorkbenchMessages.Workbench_renameToolTip);
		setId(ActionFactory.RENAME.getId());
		// The standard rename action ID and command ID tie this action to the workbench Rename
		// command and its key binding.
		setActionDefinitionId("org.eclipse.ui.edit.rename");

		// Until this action is enabled can't be run.
		setEnabled(false);
	}


	/**
	 * Calls the appropriate data type action delegate to process this action.
	 */
	@Override
	public void run()
	{
		Object adapter = getWorkbenchPart().getAdapter(TreeViewer.class);
		if (adapter instanceof TreeViewer)
		{
			TreeViewer treeViewer = (TreeViewer)adapter;
			ISelection selection = treeViewer.getSelection();
			Renamable selectedElement = getSelectedRenamable(selection);

			// Workspace, project and diagram nodes go to their own delegates, which open a dialog.
			// Their run receives a null IAction.
			if (selectedElement instanceof WorkspaceTreeElement)
			{
				RenameWorkspaceActionDelegate delegate = new RenameWorkspaceActionDelegate((WorkspaceTreeElement)selectedElement);
				delegate.run(null);
			}
			else if (selectedElement instanceof ProjectProxyTreeElement)
			{
				RenameProjectActionDelegate delegate = new RenameProjectActionDelegate((ProjectProxyTreeElement)selectedElement);
				delegate.run(null);
			}
			else if (selectedElement instanceof DiagramTreeElement)
			{
				RenameDiagramActionDelegate delegate = new RenameDiagramActionDelegate((DiagramTreeElement)selectedElement);
				delegate.run(null);
			}
			else
			{
				// Let listeners veto the name change.
				if (!ChangeBindingTargetPropertyEventDispatcher.INSTANCE.firePreChangeProperty(selectedElement, "name", false))
				{
					// A listener answering false to the pre-change event vetoes the rename before
					// the inline editor opens.
					return;
				}
				
				// Inline rename.
				InlineTreeEditor treeEditor = new InlineTreeEditor();
				treeEditor.renameInline(treeViewer.getTree(), selectedElement);
			}
		}
	}


	/**
	 * @return The selected Renamable tree element or null.
	 */
	private Renamable getSelectedRenamable(ISelection selection)
	{
		Renamable selectedRenamable = null;
		if (selection instanceof IStructuredSelection)
		{
			IStructuredSelection structuredSel = (IStructuredSelection)selection;
			// A multi-selection yields null, so the action is disabled when more than one element
			// is selected.
			if (structuredSel.size() == 1)
			{
				Object object = structuredSel.getFirstElement();
				if (object instanceof Renamable)
				{
					selectedRenamable = (Renamable)object;
				}
			}
		}
		return selectedRenamable;
	}


	/**
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#calculateEnabled()
	 */
	@Override
	protected boolean calculateEnabled()
	{
		// Not used for enablement. selectionChanged pushes the state through setEnabled instead.
		return false;
	}


	/**
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event)
	{
		ISelection selection = event.getSelection();
		Renamable selectedElement = getSelectedRenamable(selection);

		isActionVisible = (selectedElement != null);

		// In a read-only workspace the action stays visible through isActionVisible but is
		// disabled.
		if (ProductHelper.isWorkspaceReadOnly(this))
		{
			// Make the actions disabled but visible if this is a read-only workspace.
			setEnabled(false);
		}
		else
		{
			setEnabled(selectedElement != null && selectedElement.isRenamable());
		}
	}

}
