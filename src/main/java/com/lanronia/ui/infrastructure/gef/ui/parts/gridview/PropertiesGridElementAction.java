package com.lanronia.ui.infrastructure.gef.ui.parts.gridview;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;

import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.WorkbenchMessages;

/**
 * Action to launch the properties editor for the currently selected element in a
 * GridViewItem, or for the active workbench part if nothing relevant is selected.
 */
public class PropertiesGridElementAction extends WorkbenchPartAction implements ISelectionChangedListener {
	/**
	 * Element picked by the last selection event. Null means run() falls back to the properties of
	 * the whole workbench part.
	 */
	private Object selected = null;

	/**
	 * Constructor.
	 * 
	 * @param part the GEF part with which to associate this action
	 */
	public PropertiesGridElementAction(IWorkbenchPart part) {
		super(part);
		// Enablement is set only in selectionChanged. With lazy calculation, isEnabled would ask
		// calculateEnabled, which always returns false, so the action would never be enabled.
		setLazyEnablementCalculation(false);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.actions.PartEventAction#init()
	 */
	@Override
	protected void init() {
		super.init();
		setText("Proper&ties"); //$NON-NLS-1$
		setImageDescriptor(InfrastructurePlugin.getImageDescriptor("prop_ps.gif")); //$NON-NLS-1$
		setToolTipText(WorkbenchMessages.Workbench_propertiesToolTip);
		setId(ActionFactory.PROPERTIES.getId());
		setActionDefinitionId("org.eclipse.ui.file.properties");
		setEnabled(false);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		if(selected != null){
			run(selected);
			// This is one-shot: a second run without a new selection event takes the
			// workbench-part path.
			selected = null;
		}else{
			PropertiesAction action = new PropertiesAction();
			action.setActivePart(this, getWorkbenchPart());
			action.run();
		}
	}
	
	/**
	 * Causes the properties dialog to be opened for a specific object.
	 * 
	 * @param object object
	 */
	public void run(Object object) {
		PropertiesAction action = new PropertiesAction();
		action.run(object);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent evt) {
		Object newSelected = null;
		// Reset first so that every early return leaves the action disabled with nothing stored.
		selected = null;
		setEnabled(false);
		ISelection selection = evt.getSelection();
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection s = ((IStructuredSelection) selection);
			// Only a single selected element qualifies. Empty and multiple selections leave the
			// action disabled.
			if(s.size() != 1){
				return;
			}
			newSelected = s.getFirstElement();
			if(newSelected instanceof GridViewItem){
				newSelected = ((GridViewItem) newSelected).getElement();
			}
			if(newSelected instanceof GridViewAddableItem){
				// if the addable is selected there isn't anything relevant to work with
				newSelected = null;
			}
		}
		// A non-structured selection or an addable row reaches here as null, which keeps the
		// action disabled.
		selected = newSelected;
		setEnabled(newSelected != null);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#calculateEnabled()
	 */
	protected boolean calculateEnabled() {
		// Always false so that enablement comes only from selectionChanged; see the constructor.
		return false;
	}
}
