/*
 * Zooms the diagram of the current selection to a fixed percentage supplied as extension
 * initialization data, or to a value the user types in a dialog, and keeps the action's checked
 * and enabled state in step with the current zoom. selectionChanged records the action, moves the
 * listeners to the diagram of the first selected part and to its ZoomManager, and refreshes the
 * state. run and both listeners call updateAction, which reads the remembered action, so
 * selectionChanged must run before either.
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
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class ZoomPercentageActionDelegate implements IWorkbenchWindowActionDelegate, IExecutableExtension, ZoomListener {

	private DiagramGM diagramGM;

	
	/**
	 * Listener registered on the current diagram model; null when none is registered.
	 */
	private DiagramZoomListener listener;
	private IAction itsAction;
	private String zoomPercentage;
	/**
	 * Zoom text taken from the action id after its first four characters; the action is checked
	 * when the manager's zoom text contains it.
	 */
	private String chosenZoom;
	private ZoomManager zoomManager;

	private class DiagramZoomListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			if ("zoom".equals(evt.getPropertyName()))
				updateAction();
		}
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		removeDiagramZoomListener();
	}

	
	public void init(IWorkbenchWindow aWindow) {
		// do nothing
	}
	
	protected DiagramGM getDiagramGM() {
		return diagramGM;
	}
	
	/**
	 * @see org.eclipse.ui.IActionDelegate#run(IAction)
	 * Run is called when the action is invoked.  
	 */
	public void run(IAction action) {

		// Get the current diagram editor
		final DiagramEditor diagramEditor = this.getDiagramGM().getDiagramEditor();
		
		if (diagramEditor == null)
			return;
		
		if(zoomManager == null) return;
		
		String tempZoom = zoomPercentage;
	
		// If no percentage was provided, prompt the user
		if(tempZoom == null) {
			// A null percentage means no initialization data was supplied, so the user is asked;
			// cancelling the dialog leaves the zoom unchanged.
			tempZoom = openZoomSelectionDialog();
		}
		
		// If the user entered a percentage, zoom to that percentage
		if(tempZoom != null) {
			zoomManager.setZoomAsText(tempZoom);
		}
		
		updateAction();		
	}


	
	private String openZoomSelectionDialog() {
		
		// Create an input dialog box for the user to enter a zoom percentage
		InputDialog dialog = new InputDialog(
						    	PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						    	"Zoom Level", //$NON-NLS-1$
						    	"&Percent:", //$NON-NLS-1$
						    	"100", //$NON-NLS-1$
						    	null
						    );
		
		// If the user exited with OK, get the data they entered
		if (dialog.open() == IDialogConstants.OK_ID) {
			return dialog.getValue();
		}
		return null;
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		itsAction = action;
		
		if(ProductHelper.isWorkspaceReadOnly(this)){
			action.setEnabled(false);
			return;
		}
		
		setDiagramEditor(selection);
		setZoomManager();
		updateAction();
		
	}

	/**
	 * @see org.eclipse.core.runtime.IExecutableExtension#setInitializationData(IConfigurationElement, String, Object)
	 */
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
		
		// Get the zoom percentage passed to the class
		zoomPercentage = (String)data;
	}
	
	private void setDiagramEditor(ISelection selection) {
		removeDiagramZoomListener();
		this.diagramGM = null;
	
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}
		
		// Only the first element counts; when it is not a BasePart, diagramGM stays null and
		// updateAction disables the action.
		Object element = ((IStructuredSelection)selection).getFirstElement();
	
		if (!(element instanceof BasePart)) {
			return;
		}
	
		this.diagramGM = ((BasePart)element).getDiagramPart().getModel();
		
		// This runs before setZoomManager, which moves the zoom listener from the previous
		// manager to this diagram's manager.
		addDiagramZoomListener();
	}
	
	private void setZoomManager(){
		if(diagramGM != null){
			if(zoomManager != null) zoomManager.removeZoomListener(this);
			// The manager is looked up as an adapter of the diagram's editor and may be null, in
			// which case no zoom listener is added.
			this.zoomManager = (ZoomManager)this.diagramGM.getDiagramEditor().getAdapter(ZoomManager.class);
			if(zoomManager != null) zoomManager.addZoomListener(this);
		}
	}
		
	private void updateAction() {
		
		chosenZoom = this.itsAction.getId().substring(4);
		this.itsAction.setChecked(isDiagramSame());
		// Enabled whenever a diagram is selected, whatever the zoom.
		this.itsAction.setEnabled(this.getDiagramGM() != null);
	}

	private boolean isDiagramSame() {
		if(diagramGM != null){
			
			String existing = this.zoomManager.getZoomAsText();
			// The test is containment, not equality: with chosenZoom "50", a zoom text of "150%"
			// also matches.
			if(existing.contains(chosenZoom)){
				return true;
			}
		}
		return false;	
	}

	private void addDiagramZoomListener() {
		listener = new DiagramZoomListener();
		diagramGM.addPropertyChangeListener(listener);
		
		if(zoomManager == null) return;
		
		zoomManager.addZoomListener(this);
	}
	
	private void removeDiagramZoomListener() {
		// The diagram listener is removed only when both are set; the zoom listener is removed
		// from the current manager, which stays assigned until setZoomManager replaces it.
		if (diagramGM != null && listener != null) {
			diagramGM.removePropertyChangeListener(listener);
			listener = null;
		}
		
		if(zoomManager != null){
			this.zoomManager.removeZoomListener(this);
		}
	}

	/**
	 * Called by the ZoomManager after each zoom change, keeping the checked state current.
	 */
	public void zoomChanged(double zoom) {
		updateAction();
	}

}
