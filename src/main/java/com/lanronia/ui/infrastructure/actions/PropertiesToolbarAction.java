package com.lanronia.ui.infrastructure.actions;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IPropertiesActionNotApplicableEditPart;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridViewItem;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheet;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.internal.WorkbenchMessages;

/**
 * Action displaying the properties view. The properties will be relative to the current selection in the active
 * workbench window.
 */
public class PropertiesToolbarAction extends SelectionListenerAction implements ActionFactory.IWorkbenchAction,
        ISelectionListener {

    /**
     * Current selected object.
     */
    private Object selectedObject;

    private IWorkbenchPart workbenchPart;

    /**
     * Creates a new action with the given text <code>Properties</code>.
     */
    public PropertiesToolbarAction() {
        // The & marks the following letter as the mnemonic.
        super("Proper&ties");
        setToolTipText(WorkbenchMessages.Workbench_propertiesToolTip);
        setId(ActionFactory.PROPERTIES.getId());
        setImageDescriptor(InfrastructurePlugin.getImageDescriptor("prop_ps.gif"));
        setActionDefinitionId("org.eclipse.ui.file.properties");
        // we start disabled
        setEnabled(false);
    }

    public void dispose() {
    }

    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        // Every early return below leaves the action disabled. selectedObject is not reset,
        // however, and keeps its previous value.
        setEnabled(false);// start disabled
        // Selections made inside the property sheet itself never enable the action.
        if (part instanceof MultiInstancePropertySheet)
            return;
        if (!(selection instanceof IStructuredSelection))
            return;// can't handle this
        // is it multiple elements
        IStructuredSelection structured = (IStructuredSelection) selection;
        if (structured.size() != 1)
            return;// single selection only
        if (structured.getFirstElement() instanceof IPropertiesActionNotApplicableEditPart)
            return;

        // still here means it's 1 model element
        selectedObject = structured.getFirstElement();

        // This part is used only for grid view items, which have no edit part or tree element to
        // derive one from.
        workbenchPart = part;
        setEnabled(true);// we've gone to the end of the disable cases
    }

    /**
     * Find out the workbech part that properties should belong to and according to what object.
     */
    @Override
    public void run() {
        PropertiesAction action = new PropertiesAction();
        // A null part, for example a DiagramPart selection, makes the action do nothing.
        if (getWorkbenchPart() != null) {
            action.setActivePart(this, getWorkbenchPart());
            // Grid view items use run(Object), which computes the view id from the item. Other
            // objects use the page's current selection.
            if (this.selectedObject instanceof GridViewItem) {
                action.run(this.selectedObject);
            }
            else
                action.run();
        }
    }

    /**
     * @return the correct workbench part to which properties will belong to
     */
    private IWorkbenchPart getWorkbenchPart() {

        if (this.selectedObject instanceof DiagramPart)
            return null;// properties on diagram means nothing

        if (this.selectedObject instanceof EditPart) {
            EditPartViewer viewer = ((EditPart) this.selectedObject).getViewer();
            // The cast assumes the viewer's edit domain is a DefaultEditDomain.
            DefaultEditDomain editDomain = (DefaultEditDomain) viewer.getEditDomain();
            return editDomain.getEditorPart();
        }

        // Tree elements belong to the model view.
        if (this.selectedObject instanceof TreeElement)
            return UiProductHelper.getModelView();

        if (this.selectedObject instanceof GridViewItem)
            return workbenchPart;

        // no workbench part for any other selection
        return null;
    }

}
