/*
 * Offers a "New ..." action that creates a reference object inside a package chosen in the tree.
 * selectionChanged records the single selected tree element. enable then reads that element's
 * package and asks ReferenceObjectType for the kind, text, tooltip and enabled state. run creates
 * the element in that package, and getCreatedElement returns the last result. enable and show read
 * the selected element without a null check, so a selection must be set first.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;

/**
 * Action that creates a reference object element in the selected package.
 */
public class NewBindableAction extends Action
   implements ISelectionChangedListener {

	private TreeElement selectedElement;
	private ReferenceObjectType type = ReferenceObjectType.DEFAULT;
	private IPackage currentParent;
    private IElement created;
	
   public NewBindableAction()  {
	   
        super();
   }

   public NewBindableAction( TreeElement selected )  {
      selectedElement = selected;
   }
   
  
   /* 
    * Sets the enabled state, name and tooltip of the action
    */
   public void enable() {
	   // Reset first, so a selection that is not a package falls back to the default type instead
	   // of keeping the previous one.
	   type = ReferenceObjectType.DEFAULT;
       if (selectedElement.getDataObject() instanceof IPackage) {
    	   currentParent = (IPackage) selectedElement.getDataObject();
           String name = currentParent.getName();
           // The kind of reference object is chosen by the package's name.
           type = ReferenceObjectType.getReferenceObjectTypeByProject(name);
       }
       
       setText("New " + type.text);
       setToolTipText(type.toolTipText);
       setEnabled(type.isEnabled());
   }
   

   /* 
    * Runs this action
    */
   @Override
   public void run() {
       // Uses the type and parent from the last enable call; if enable never found a package,
       // currentParent is still null.
       this.created = type.createElement(this.currentParent,Display.getDefault().getActiveShell());
   }
   
   public boolean show() {
	      boolean bShow = false;        
	      if (selectedElement.getDataObject() instanceof IPackage) {
	          bShow = true;
	        }
	      return bShow;
	}
    
    
    public void selectionChanged(SelectionChangedEvent event) {
        // Cleared first, so each early return below leaves no stale element behind.
        selectedElement = null;
        if(ProductHelper.isWorkspaceReadOnly(this)) {
    		setEnabled(false);
    		return;
    	}
        
    	ISelection selection = event.getSelection();
    	if (selection instanceof IStructuredSelection) {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;

            // We only care if a single element is selected
            if (structuredSelection.size() != 1) {
                setEnabled(false);
                return;
            }
        // Get the selected tree element
        Object firstElement = structuredSelection.getFirstElement();
        if(firstElement instanceof TreeElement){
        	selectedElement = (TreeElement) firstElement;
        }
    	}
        // A selection that is not structured, or whose first element is not a TreeElement, leaves
        // selectedElement null and disables the action.
        setEnabled(selectedElement != null);
    }

/**
 * Gets the created element (as recorded for the execution of the run command)
 */
public IElement getCreatedElement() 
{
	return created;
}
	
}
