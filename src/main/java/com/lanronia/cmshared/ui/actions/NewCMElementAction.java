/*
 * Creates a new model element under the element selected in ModelView, as a JFace action that
 * subclasses configure with a type, label and icon. run finds the parent from the tree selection:
 * an item that adapts to IElement, or else a TreeFolder's parent data object. It then either opens
 * NewDiagramDialog and creates and opens a CDM diagram, for the type "CDMDiagramEditor", or runs
 * CreateElementCommand for any other type. When an element comes back and ModelView is still the
 * active part, that view selects it and starts renaming it. The action is enabled unless the
 * workspace is read-only.
 */
package com.lanronia.cmshared.ui.actions;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.diagrams.CreateDiagramAndNamespaceInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.infrastructure.dialogs.NewDiagramDialog;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateAndOpenDiagramCommand;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.TreeFolder;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/** 
 * @brief New %CM element action.
 *
 * This class implements the action for creating new %CM element.
 *
 * @ingroup CM
 */
public abstract class NewCMElementAction extends Action {
    /**
     * The type string is passed to CreateElementCommand and forms the id; the value
     * "CDMDiagramEditor" selects the diagram dialog path instead.
     */
    private String mElementType = "";
    private String mDisplay = "";
    
    /**
     * Builds a new %NewCMElementAction.
     * @param type New element type.
     * @param display New element type display text.
     * @param image The image for the element.
     */
    public NewCMElementAction(String type, String display, Image image) {
        // mDisplay keeps this constructor value even if setText later replaces the label, as
        // NewCMElementActionBuilder does with an accelerator string.
        this.setText(display);

        // With a null image the action simply has no icon.
        if (image != null) {
            setImageDescriptor(ImageDescriptor.createFromImage(image));
        }

        mElementType = type;
        mDisplay = display;
    }

    /**
     * Is this action enabled?
     * @return True if this action is enabled to run.
     */
    public boolean isEnabled() {
        if (ProductHelper.isWorkspaceReadOnly(this)) {
            return false;
        }

        return true;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run() {
        // Null when the active part is not ModelView or no usable selection exists; run then does
        // nothing.
        IElement selectedEle = getTreeSelection();

        if (selectedEle != null) {
            IElement element = createElement(selectedEle);
            if (element != null) {
                // processSpecialRequests has an empty body, so this step has no effect.
                processSpecialRequests(element);

                // The active part is read again after the command has run.
                IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
                if (part instanceof ModelView) {
                    ModelView view = (ModelView) part;
                    view.selectAndRenameElement(element);
                }
            }
        }
    }

    private IElement createElement(IElement parent) {
        if (mElementType.equals("CDMDiagramEditor")) {
            Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

            NewDiagramDialog diagramDialog = new NewDiagramDialog(shell);
            diagramDialog.setDiagramKind(DiagramKind.CDM_DIAGRAM);
            // open blocks until the dialog closes; any result other than OK creates nothing.
            int dialogOpen = diagramDialog.open();

            if (dialogOpen == org.eclipse.jface.window.Window.OK) {
                CreateDiagramAndNamespaceInfo details = new CreateDiagramAndNamespaceInfo();

                String diagramName = diagramDialog.getDiagramName();
                details.setName(diagramName);
                details.setKind(DiagramKind.CDM_DIAGRAM);

                String description = diagramDialog.getDescription();
                details.setDescription(description);

                String namespaceType = diagramDialog.getNamespaceType();
                details.setNamespaceType(namespaceType);

                // The parent is cast to INamespace, so a selected element that is not a namespace
                // throws ClassCastException here.
                details.setNamespace((INamespace) parent);

                CreateAndOpenDiagramCommand command = new CreateAndOpenDiagramCommand(details, DiagramKind.CDM_DIAGRAM.getExtension());
                ETCommandManager.getInstance().execute(command);
            }

            // Returns null even after OK, so run skips the select-and-rename step for diagrams;
            // CreateAndOpenDiagramCommand opens the new diagram itself.
            return null;
        } else {
            CreateElementCommand command = new CreateElementCommand(parent, mElementType, mDisplay);
            ETCommandManager.getInstance().execute(command);
            // run checks this result for null before selecting and renaming.
            return command.getCreatedElement();
        }
    }

    private IElement getTreeSelection() {
        IElement selectedEle = null;

        // get the active workbench part
        IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();

        if (part instanceof ModelView) {
            ModelView view = (ModelView) part;
            ISelection selection = view.getViewer().getSelection();

            // handle the selection
            if (selection instanceof IStructuredSelection) {
                IStructuredSelection structuredSelection = (IStructuredSelection) selection;

                Object first = structuredSelection.getFirstElement();
                // Selected items that are not IAdaptable are ignored, leaving selectedEle null.
                if (first instanceof org.eclipse.core.runtime.IAdaptable) {
                    Object ele = ((IAdaptable) first).getAdapter(IElement.class);

                    if (ele != null) {
                        selectedEle = (IElement) ele;
                    } else {
                        if (first instanceof TreeFolder) {
                            // A folder that does not adapt to IElement resolves to its parent
                            // node's data object, so the new element is created under the element
                            // that owns the folder.
                            selectedEle = (IElement) ((TreeFolder) first).getParent().getDataObject();
                        }
                    }
                }
            }
        }

        return selectedEle;
    }

    public String getId() {
        // For example, type "CMGroup" gives "NEW_ELEMENT_CMGroup"; the id is always rebuilt from
        // mElementType.
        return "NEW_ELEMENT_" + mElementType;
    }

    /**
     * Called by run with each newly created element before it is selected in ModelView.
     */
    private void processSpecialRequests(IElement element) {
        // do anything here for when new elements are created from the project tree panel
    }
}
