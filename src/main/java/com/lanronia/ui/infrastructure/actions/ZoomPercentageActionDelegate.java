/*
 * Sets the diagram zoom to a fixed percentage supplied as initialization data, or asks for one in
 * a dialog when none is given. The action is checked when the current zoom equals the number after
 * "Zoom" in its id. On each selection change it takes the diagram model from the first selected
 * BasePart and gets the ZoomManager through the editor's adapter. It listens both for "zoom"
 * property changes on the model and for the manager's zoom changes, so the check mark follows zoom
 * changes made elsewhere. These listeners are detached before another diagram is taken and on
 * dispose.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class ZoomPercentageActionDelegate implements IWorkbenchWindowActionDelegate, IExecutableExtension, ZoomListener {

	/**
	 * A null value means run asks the user for a percentage.
	 */
	private String zoomPercentage;
	/**
	 * Derived from the action id; for example, "Zoom150" gives "150".
	 */
	private String chosenZoom;
	private DiagramZoomListener listener;
	
	private DiagramGM diagramGM;
	private IAction itsAction;
	private ZoomManager zoomManager;
	
	public void dispose() {
		removeDiagramZoomListener();
	}

	public void init(IWorkbenchWindow aWindow) {
	}

	protected DiagramGM getDiagramGM() {
		return diagramGM;	
	}
	
	private class DiagramZoomListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if ("zoom".equals(evt.getPropertyName())) {
				updateAction();		
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public void run(IAction action) {
		// Relies on selectionChanged having found a diagram model.
		DiagramEditor diagramEditor = getDiagramGM().getDiagramEditor();
		if (diagramEditor == null)
			return;
		
		if (zoomManager == null)
			return;
		
		// A configured percentage takes precedence, and the dialog opens only when none was given.
		String tempZoom = zoomPercentage;
		if (tempZoom == null) {
			tempZoom = openZoomSelectionDialog();
		}
		
		// If the user cancelled the dialog, tempZoom is null.
		if (tempZoom != null) {
			zoomManager.setZoomAsText(tempZoom);
		}
		
		// The checked state is refreshed even when the dialog was cancelled.
		updateAction();
	}

	private String openZoomSelectionDialog() {
		// The dialog defaults to "100" and has no input validator.
		InputDialog dialog = new InputDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
				"Zoom Level", "&Percent:", "100", null);
		if (dialog.open() == Window.OK) {
			return dialog.getValue();
		}
		
		return null;
	}

	@SuppressWarnings("deprecation")
	public void selectionChanged(IAction action, ISelection selection) {
		itsAction = action;
		// A read-only workspace disables the action and leaves the current listeners and diagram
		// untouched.
		if (ProductHelper.isWorkspaceReadOnly(this)) {
			action.setEnabled(false);
			return;
		}

		setDiagramEditor(selection);			
		setZoomManager();
		updateAction();			
	}

	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException {
			this.zoomPercentage = (String) data;
	}

	@SuppressWarnings("deprecation")
	private void setDiagramEditor(ISelection selection) {
		// Listeners are detached from the previous diagram first, and diagramGM is cleared so a
		// selection that is not a diagram disables the action.
		removeDiagramZoomListener();
		diagramGM=null;
		
			if(!(selection instanceof IStructuredSelection)) return;
			Object element = ((IStructuredSelection)selection).getFirstElement();
			if(!(element instanceof BasePart)) return;
		
		diagramGM = ((BasePart)element).getDiagramPart().getModel();
	
		setZoomManager();
		addDiagramZoomListener();
	}

	private void setZoomManager() {
		if (diagramGM != null) {
			// Without a diagram the previous manager is kept, but isDiagramSame ignores it because
			// it checks diagramGM first.
			zoomManager = (ZoomManager)diagramGM.getDiagramEditor().getAdapter(ZoomManager.class);
		}
	}

	@SuppressWarnings("deprecation")
	private void updateAction() {
		chosenZoom = itsAction.getId().substring("Zoom".length());
		// Checked state is set before enablement; both come from the current diagram and zoom.
		itsAction.setChecked(isDiagramSame());
		itsAction.setEnabled(getDiagramGM() != null);
	}

	private boolean isDiagramSame() {
		if(diagramGM!=null){
			String existing = zoomManager.getZoomAsText();
			// Example: a zoom text of "150%" becomes "150", which matches the chosenZoom of
			// "Zoom150", so the action is checked.
			if (existing.replace("%", "").trim().equals(chosenZoom)) {
				return true;
			}
		}
		return false;
	}

	private void addDiagramZoomListener() {
		listener = new DiagramZoomListener();
		// The model listener is registered even when no zoom manager is available.
		diagramGM.addPropertyChangeListener(listener);
		if (zoomManager == null)
			return;
		
		zoomManager.addZoomListener(this);
	}
	
	/**
	 * Detaches both listeners and is called from dispose and before another diagram is taken.
	 */
	private void removeDiagramZoomListener() {
		if(diagramGM!=null && listener!=null) {
			diagramGM.removePropertyChangeListener(listener);
			listener = null;
		}
		if (zoomManager != null) {
			zoomManager.removeZoomListener(this);
		}
	}

	@Override
	public void zoomChanged(double zoom) {
		// Zoom changes made through any route recompute the checked state.
		updateAction();
	}
}
