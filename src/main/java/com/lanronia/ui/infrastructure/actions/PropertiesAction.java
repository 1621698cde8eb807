package com.lanronia.ui.infrastructure.actions;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;

/**
 * System model properties, in exactly the same way as the Normal Workbench does.
 */
public class PropertiesAction implements IObjectActionDelegate {

    private static final Log log = LogFactory.getLog(PropertiesAction.class);

    private Object[] selArray = null;

    /**
     * workbench page that this action belongs to
     */
    private IWorkbenchPage page = null;

    private PropertyViewIdGenerator idGenerator = new PropertyViewIdGenerator();

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction,
     * org.eclipse.ui.IWorkbenchPart)
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        // Only the part's page is kept; the action argument is ignored.
        setActivePart(targetPart.getSite());
    }

    /**
     * Call this method to set the active part for this action.
     */
    public void setActivePart(IWorkbenchPartSite site) {
        // get the page for the part
        page = site.getPage();
    }

    /**
     * Set the active edit part.
     *
     * @param editPart the selected editor edit part.
     */
    public void setActivePart(EditPart editPart) {
        // null is passed as the action because the overload reached here ignores it.
        setActivePart(null, getWorkbenchPart(editPart));
    }

    /**
     * Get the workbench part for the given edit part.
     *
     * @param editPart the edit part to use
     * @return the workbench part for this edit part, it may be an editor
     */
    private IWorkbenchPart getWorkbenchPart(EditPart editPart) {
        EditPartViewer viewer = editPart.getViewer();
        // The cast assumes the viewer's edit domain is a DefaultEditDomain.
        DefaultEditDomain editDomain = (DefaultEditDomain) viewer.getEditDomain();
        return editDomain.getEditorPart();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        this.run();
    }

    /**
     * Begin the process of showing the properties view.
     * <p>
     * <b>Regarding threads:</b>
     * <p>
     * This method can only be launched from the main UI thread.
     */
    public void run() {

        // sanity check
        if (page == null) {
            // page stays null until a setActivePart overload has run, and nothing is shown until
            // then.
            return;
        }

        // Failures are logged, not thrown, so callers never see an exception from here.
        try {
            // Get the current selection (what's selected in the diagram)
            // use it to calculate the id of the properties view that we will display
            String secondaryId = idGenerator.calculateId(page.getSelection());

            // show the requested instance of the properties view
            if (secondaryId.length() > 0) {
                // The secondary id selects one instance of the multi-instance property sheet, and
                // an empty id shows nothing. With an editor active the view is activated;
                // otherwise it is only made visible.
                if (page.getActiveEditor() != null)
                    page.showView("com.lanronia.ui.infrastructure.MultiplePropertySheet", secondaryId,
                            IWorkbenchPage.VIEW_ACTIVATE);
                else
                    page.showView("com.lanronia.ui.infrastructure.MultiplePropertySheet", secondaryId,
                            IWorkbenchPage.VIEW_VISIBLE);
            }
        } catch (Exception e) {
            log.error("Unable to start property view", e);
        }
    }

    /**
     * Show the properties view for the given object in the active workbench page.
     */
    public void run(Object object) {
        // This replaces any page set through setActivePart with the active window's page. Unlike
        // run(), an empty secondary id is not filtered out.
        page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        try {
            // Get the current selection (what's selected in the Model View)
            // use it to calculate the id of the properties view that we will display
            String secondaryId = idGenerator.calculateId(object);

            // show the requested instance of the properties view
            if (page.getActiveEditor() != null)
                page.showView("com.lanronia.ui.infrastructure.MultiplePropertySheet", secondaryId, IWorkbenchPage.VIEW_ACTIVATE);
            else
                page.showView("com.lanronia.ui.infrastructure.MultiplePropertySheet", secondaryId, IWorkbenchPage.VIEW_VISIBLE);
        } catch (Exception e) {
            log.error("Unable to start property view", e);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
     * org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        // A selection that is not structured keeps the previous array.
        if (selection instanceof IStructuredSelection) {
            selArray = ((IStructuredSelection) selection).toArray();
        }
    }

    public Object[] getSelArray() {
        return selArray;
    }

    public void setSelArray(Object[] selArray) {
        this.selArray = selArray;
    }

}
