/*
 * Creates one element of a fixed type under the element selected in the model view, through a
 * CreateElementCommand run by ETCommandManager, then starts renaming the new element in that view.
 * Type and display text are fixed at construction: the display text is the action label and is
 * passed to the command, and the type goes to the command and forms the action id.
 */
package com.lanronia.edo.ui.actions;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.TreeFolder;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Action for creating new elements in the EDO project.
 */
public class NewEDOElementAction extends Action
{
    /**
     * Element type handed to CreateElementCommand and appended to the action id.
     */
    private String mElementType = ""; //$NON-NLS-1$
    /**
     * Display text passed to CreateElementCommand as its third argument.
     */
    private String mDisplay = ""; //$NON-NLS-1$
    
    /**
     * Constructor
     * 
     * @param type
     * @param display
     * @param image
     */
    public NewEDOElementAction(String type, String display, Image image)
    {
        super();
        setText(display);
        // The image is optional; without one the action has no image descriptor.
        if (image != null)
        {
            setImageDescriptor(ImageDescriptor.createFromImage(image));
        }
        mElementType = type;
        mDisplay = display;
    }
    
    /**
     * @see org.eclipse.jface.action.IAction#isEnabled()
     */
    @Override
    public boolean isEnabled()
    {
        // a read-only workspace disables the action
        if (ProductHelper.isWorkspaceReadOnly(this))
        {
            // Beyond read-only, the action is enabled whatever the selection; run itself does
            // nothing when no element resolves.
            return false;
        }

        return true;
    }
    
    public void run()
    {
        // Nothing happens when the active part is not the model view or its selection yields no
        // element.
        IElement selectedEle = getTreeSelection();
        if (selectedEle != null)
        {
            IElement element = createElement(selectedEle);
            if (element != null)
            {
                processSpecialRequests(element);
                // The active part is checked again, and the rename starts only when it is the
                // model view.
                IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
                if (part instanceof ModelView)
                {
                    ModelView view = (ModelView) part;
                    view.selectAndRenameElement(element);
                }
            }
        }
    }
    
    /**
     * @param parent
     * @return create element
     */
    private IElement createElement(IElement parent)
    {
        // Executed through the command manager; getCreatedElement may give null, which run checks
        // before renaming.
        CreateElementCommand command = new CreateElementCommand(parent, mElementType, mDisplay);        
        ETCommandManager.getInstance().execute(command);
        return command.getCreatedElement();
    }
    
    /**
     * @return the tree selection
     */
    private IElement getTreeSelection()
    {
        IElement selectedEle = null;
        // Only the first selected object is used: its IElement adapter is tried first, and for a
        // tree folder with no adapter the data object of the folder's parent is taken instead.
        IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
        if (part instanceof ModelView)
        {
            ModelView view = (ModelView) part;
            ISelection selection = view.getViewer().getSelection();
            if (selection instanceof IStructuredSelection)
            {
                IStructuredSelection structuredSelection = (IStructuredSelection) selection;
                Object first = structuredSelection.getFirstElement();
                if (first instanceof IAdaptable)
                {
                    Object ele = ((IAdaptable) first).getAdapter(IElement.class);
                    if (ele != null)
                    {
                        selectedEle = (IElement) ele;
                    }
                    else if (first instanceof TreeFolder)
                    {
                        selectedEle = (IElement) ((TreeFolder)first).getParent().getDataObject();
                    }
                }
            }
        }
        return selectedEle;
    }
    
    /**
     * @see org.eclipse.jface.action.Action#getId()
     */
    public String getId()
    {
        // Example: type "Entity" gives the id "NEW_ELEMENT_Entity".
        return "NEW_ELEMENT_"+mElementType;
    }
    
    private void processSpecialRequests(IElement element)
    {
        
    }
}
