/*
 * Provides a menu action that creates a business-process element under the element selected in the
 * model tree. run reads the first selected tree item through getTreeSelection and passes it to
 * createElement. createElement picks a creation path from the configured type string and runs the
 * matching command through the shared command manager. run then asks the active model view to
 * select and rename the result. Diagram creation goes through a dialog and opens the diagram
 * instead of returning an element, so no rename follows.
 */
package com.lanronia.ui.domain.bp.actions;

import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.domain.bp.commands.CreateAndOpenBPDiagramCommand;
import com.lanronia.ui.domain.bp.commands.CreateReusableSubProcessElementCommand;
import com.lanronia.ui.domain.bp.diagrams.CreateBPDiagramAndNamespaceInfo;
import com.lanronia.ui.infrastructure.dialogs.NewBPDiagramDialog;
import com.lanronia.ui.infrastructure.dialogs.NewDiagramDialog;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateAndOpenDiagramCommand;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.TreeFolder;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class NewBPElementAction extends Action {
   /**
    * Type string for a pool shown vertically; it has no element type of its own and is created as
    * a BPPool whose horizontal-orientation attribute is set to false.
    */
   public static final String VERTICAL_POOL = "BPPoolVertical";
   
   /**
    * Simple type name, such as BPPool, that selects the creation path in createElement and forms
    * the id returned by getId.
    */
   private String mElementType = "";
   private String mDisplay = "";
   
   /**
    * A non-null image becomes the action's image descriptor; display is both the initial menu text
    * and the value passed to the create commands.
    */
   public NewBPElementAction(String type, String display, Image image) {
      super();
      setText(display);

      if (image != null) {
         ImageDescriptor descriptor = ImageDescriptor.createFromImage(image);
         setImageDescriptor(descriptor);
      }
      
      mElementType = type;
      mDisplay = display;
   }
   
   /**
    * Disabled whenever the workspace is read-only, so no element can be created there.
    */
   public boolean isEnabled() {
      if (ProductHelper.isWorkspaceReadOnly(this)) {
         return false;
      }
      return true;
   }
   
   /**
    * Does nothing if the tree selection gives no parent or if creation returns null; the rename
    * step runs only when the active part is a ModelView once creation has finished.
    */
   public void run() {
      IElement selectedEle =  getTreeSelection();
      if (selectedEle != null){
         IElement newEle = createElement(selectedEle);
         if (newEle != null){
            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            IWorkbenchPart part = window.getActivePage().getActivePart();
            if (part instanceof ModelView){
               ModelView view = (ModelView)part;
               view.selectAndRenameElement(newEle);
            }
         }
      }
   }

   /**
    * Creates an element of this type under the given parent. For diagrams the
    * user is first asked for the diagram details; the diagram is then created
    * and opened and null is returned.
    * 
    * @param element the parent of the new element
    * @return the created element, or null if none was created
    */
   private IElement createElement(IElement element) {
      if (mElementType.equals("BPSequenceFlow") || mElementType.equals("BPMessageFlow") || mElementType.equals("BPAssociation")){
         MessageDialog.openInformation(
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
            "Relationship Dialog",
         "TODO - Placeholder for relationship dialog");
         return null;
      }
      // The dialog collects name, kind, description, namespace type and the pool and lane names,
      // and the selected parent is cast to INamespace, so it must be one. Cancelling creates
      // nothing. Either way null is returned, because the command creates and opens the diagram
      // and no tree element is left to rename.
      if (mElementType.equals("BPDiagramEditor")){
         Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
         NewBPDiagramDialog dialog = new NewBPDiagramDialog(shell);
         int response = dialog.open();
         if (response == Window.OK){
            CreateBPDiagramAndNamespaceInfo details = new CreateBPDiagramAndNamespaceInfo();
            String name = dialog.getDiagramName();
            details.setName(name);
            DiagramKind kind = dialog.getDiagramKind();
            details.setKind(kind);
            String description = dialog.getDescription();
            details.setDescription(description);
            String namespaceType = dialog.getNamespaceType();
            details.setNamespaceType(namespaceType);
            details.setNamespace((INamespace)element);
           
            details.setPoolName(dialog.getPoolName());
            details.setLaneName(dialog.getLaneName());
            
            CreateAndOpenDiagramCommand cmd = new CreateAndOpenBPDiagramCommand(details, NewDiagramDialog.DIAGRAM_FILE_EXT);
            ETCommandManager.getInstance().execute(cmd);
         }
         return null;
      }
      
      // Reusable sub-processes use their own command; every other type goes through the generic
      // CreateElementCommand with its type name.
      if (mElementType.equals("BPReusableSubProcess")){
         CreateReusableSubProcessElementCommand newElementCmd = new CreateReusableSubProcessElementCommand(element, mElementType, mDisplay);
         ETCommandManager.getInstance().execute(newElementCmd);
         return newElementCmd.getCreatedElement();
      } else if (mElementType.equals(VERTICAL_POOL)) {
         // a vertical pool is a BPPool that is not horizontally oriented by default
         CreateElementCommand newElementCmd = new CreateElementCommand(element, "BPPool", mDisplay);
         ETCommandManager.getInstance().execute(newElementCmd);
         // The cast assumes the command created a BPPool; the orientation attribute is written to
         // its attribute map only after the command has run.
         BPPool pool = (BPPool)newElementCmd.getCreatedElement();
         pool.getAttributeMap().put("isDefaultHorizontalOrientation", "false");
         return pool;
      } else {
         CreateElementCommand newElementCmd = new CreateElementCommand(element, mElementType, mDisplay);
         ETCommandManager.getInstance().execute(newElementCmd);
         return newElementCmd.getCreatedElement();
      }
   }

   /**
    * Resolves the parent for the new element from the first item of the model view's tree
    * selection. An item that adapts to IElement is used as it is, except that a pool yields its
    * process unless a lane is being created. An item that adapts to nothing but is a TreeFolder
    * yields the data object of the folder's parent. Every other case, including an active part
    * that is not a ModelView, returns null.
    */
   private IElement getTreeSelection() {
      IElement element = null;
      IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
      IWorkbenchPart part = window.getActivePage().getActivePart();
      
      if (part instanceof ModelView){
         ModelView view = (ModelView)part;
         ISelection sel = view.getViewer().getSelection();
         
         if (sel instanceof IStructuredSelection){         
            IStructuredSelection ss = (IStructuredSelection)sel;
            Object obj = ss.getFirstElement();
            
            if (obj instanceof IAdaptable){
               IAdaptable ad = (IAdaptable)obj;
               Object ele = ad.getAdapter(IElement.class);
               
               if (ele != null){
                  //If an element type other than a BPLane is being created based on a BPPool; return the process not the pool
                  if (ele instanceof IBPPool && !mElementType.equals("BPLane") ){
                     element = ((IBPPool)ele).getProcess();
                  } else {
                     element = (IElement)ele;
                  }
               } else if (obj instanceof TreeFolder) { // Element is null so the user selected a folder so get the parent
                  element = (IElement)((TreeFolder)obj).getParent().getDataObject();
               }
            }                     
         }
      }
      return element;
   }
   
   /**
    * Returns an id built from the type, e.g. NEW_ELEMENT_BPStartEvent; NewBPElementActionBuilder
    * sorts actions by searching this string. Because of this override, a value stored with setId
    * is not what getId returns.
    */
   public String getId(){
      return "NEW_ELEMENT_" + mElementType;
   }
}
