package com.lanronia.ui.infrastructure.actions;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;

/**
 * This class manages the opening of multiple properties views in the 
 * workbench.  It uses PropertyViewIdGenerator to generate
 * unique secondary ids for the properties view passed in a selection
 * array.
 */
public class PropertiesAction implements IObjectActionDelegate {
	private static final Log log = LogFactory.getLog(PropertiesAction.class);
	
	/**
	 * Stored from selections, but run() reads the page selection instead.
	 */
	private Object[] selArray = null;
	private IWorkbenchPage page = null;
	private PropertyViewIdGenerator idGenerator = new PropertyViewIdGenerator();

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		setActivePart(targetPart.getSite());
	}
	
	public void setActivePart(IWorkbenchPartSite site) {
		page = site.getPage();
	}
	
	/**
	 * Supplies the workbench part from the editor that owns the
	 * given EditPart.
	 */
	public void setActivePart(EditPart part) {
		// The null action is accepted because setActivePart(IAction, IWorkbenchPart) only uses the
		// part's site.
		setActivePart(null, getWorkbenchPart(part));
	}
	
	private IWorkbenchPart getWorkbenchPart(EditPart part) {
		EditPartViewer viewer = part.getViewer();
		// The cast assumes the viewer's edit domain is a DefaultEditDomain.
		DefaultEditDomain editDomain = (DefaultEditDomain) viewer.getEditDomain();
		IEditorPart editorPart = editDomain.getEditorPart();
		return editorPart;
	}

	public void run(IAction action) {
		run();
	}	
	
	/** 
	 * Searches for any selections and does the following:
	 * 	- checks to see that there is a selection
	 *	- pass selection to generator which will interpret it and generate
	 *    a secondary id
	 */
	public void run() {
		if (page == null) {
			return;
		}
		
		try {
			String secondaryId = idGenerator.calculateId(page.getSelection());
			// An empty id means the selection gives nothing to show, so no view is opened.
			if (secondaryId.length()>0) {
				// The secondary id lets several property sheets exist side by side. The same id
				// brings back the existing one.
				page.showView("com.lanronia.ui.infrastructure.MultiplePropertySheet", secondaryId, IWorkbenchPage.VIEW_ACTIVATE);
			}
		} catch (Exception e) {
        	log.error("Unable to start property view", e);
		}
	}

	/** 
	 * Opens a property view for the given object in the active page.
	 */
	public void run(Object object) {
		// Replaces the stored page with the active one; later run() calls use it too.
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(); 
		try {
			String secondaryId = idGenerator.calculateId(object);
			// Unlike run(), an empty id is not filtered out here.
			page.showView("com.lanronia.ui.infrastructure.MultiplePropertySheet", secondaryId, IWorkbenchPage.VIEW_ACTIVATE);
		} catch (Exception e) {
			log.error("Unable to start property view", e);
		}
	}
	
	
	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) { 
			selArray = ((IStructuredSelection) selection).toArray();
		}		
	}

	/**
	 * @return Returns the selArray.
	 */
	public Object[] getSelArray() {
		return selArray;
	}
	
	/**
	 * @param selArray The selArray to set.
	 */
	public void setSelArray(Object[] selArray) {
		this.selArray = selArray;
	}
}
