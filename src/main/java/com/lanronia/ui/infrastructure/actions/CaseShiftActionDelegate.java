package com.lanronia.ui.infrastructure.actions;

import com.lanronia.commons.text.TextCaseHandler;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.commands.CaseShiftCommand;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Delegate for the case shifting actions.
 */
public class CaseShiftActionDelegate implements IWorkbenchWindowActionDelegate {
	
	/**
	 * The diagram to which this action is currently applied. May be {@code null}.
	 */
	private DiagramGM diagramGM;
	
	/**
	 * The handler to use when this action is run.
	 */
	private TextCaseHandler handler;
	
	/**
	 * Monitors the diagram for changes to the case shift handler. Applies case
	 * shift indicator (check mark) to the action if the changed case handler
	 * matches the handler represented by this action.
	 */
	private CaseShiftListener listener;
   
	/**
	 * This action.
	 */
	private IAction itsAction;

	/**
	 * Refreshes the check mark and enablement whenever the diagram's textCase property changes,
	 * whatever caused the change.
	 */
	private class CaseShiftListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			if ("textCase".equals(evt.getPropertyName())) {
				updateAction();
			}
		}
	}

	/**
	 * Returns the current diagram.
	 * 
	 * @return the current diagram on which this action can operate. May be
	 *         {@code null} if there is currently no diagram context to which
	 *         this action applies.
	 */
	protected DiagramGM getDiagramGM() {
		return diagramGM;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		// Detaches from the diagram so it stops notifying this delegate.
		removeCaseShiftListener();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow aWindow) { }

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// Assumes a diagram is set. updateAction enables the action only when getDiagramGM() is
		// non-null.
		DiagramEditor diagramEditor = getDiagramGM().getDiagramEditor();
		if (diagramEditor == null) {
			return;
		}
		
		// Choosing the handler already in use executes no command.
		if (isDiagramSameHandler() == true) {
			return;
		}

		CaseShiftCommand command = new CaseShiftCommand(diagramEditor, handler);

		ETCommandManager.getInstance().execute(command);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Kept so the listener can update the action outside selectionChanged.
		itsAction = action;
		// With a read-only workspace, the previous diagram and its listener stay attached. Only
		// enablement changes.
		if (ProductHelper.isWorkspaceReadOnly(this)) {
			action.setEnabled(false);
			return;
		}
		
		setDiagramEditor(selection);
		updateAction();
	}
	
	/**
	 * Applies case shift indicator (check mark) to the action if the diagram's
	 * case handler matches the case handler represented by this action.
	 */
	private void updateAction() {
		// The handler is derived from the action id, so one delegate class serves every case
		// action.
		handler = TextCaseHandler.valueFromActionId(itsAction.getId());
		
		itsAction.setChecked(isDiagramSameHandler());
		
		itsAction.setEnabled(getDiagramGM() != null);
	}
	
	/**
	 * Determines if the diagram case handler is the same as the case handler
	 * represented by this action.
	 * 
	 * @return {@code true} if diagram case handler is the same as the case
	 *         handler represented by this action, otherwise {@code false}.
	 */
	private boolean isDiagramSameHandler() {
		if (getDiagramGM() == null) {
			return false;
		}
		
		if (getDiagramGM().getTextCaseHandler() == handler) {
			return true;
		}
		
		return false;
	}

	/**
	 * Sets the current diagram.
	 * 
	 * @param selection
	 *            the finder selection.
	 */
	private void setDiagramEditor(ISelection selection) {
		// Must run before diagramGM is replaced. Otherwise the old listener stays attached to the
		// old diagram.
		removeCaseShiftListener();
		
		diagramGM = null;
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}
		Object element = ((IStructuredSelection)selection).getFirstElement();
		// Only the first selected element is used. Anything that is not a BasePart leaves no
		// diagram, which disables the action.
		if (!(element instanceof BasePart)) {
			return;
		} 

		diagramGM = ((BasePart)element).getDiagramPart().getModel();
		
		addCaseShiftListener();
	}
	
    private void addCaseShiftListener() {
    	// A fresh listener on each attach. removeCaseShiftListener clears it, so at most one is
    	// registered at a time.
    	listener = new CaseShiftListener();
        diagramGM.addPropertyChangeListener(listener);
    }
    
    private void removeCaseShiftListener() {
        if (diagramGM != null && listener != null) {
        	diagramGM.removePropertyChangeListener(listener);
        	listener = null;
        }
    }
	
}
