/*
 * Context-menu delegate that renames a diagram selected in the model tree. selectionChanged keeps
 * the diagram element only when exactly one DiagramTreeElement is selected, and enables the action
 * on that basis. run saves a dirty diagram after confirmation and asks for a new name in a dialog.
 * It then hands the name to renameDiagram, which wraps it in a RenameDiagramCommand executed by
 * the command manager.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class RenameDiagramActionDelegate implements IObjectActionDelegate {
   /**
    * Package-private. It is set by selectionChanged or by the second constructor, and run reads
    * it.
    */
   DiagramTreeElement diagramTreeElement;

   public RenameDiagramActionDelegate() {
   }

   public RenameDiagramActionDelegate(DiagramTreeElement ModelTreeElement) {
      this.diagramTreeElement = ModelTreeElement;
   }

   public void setActivePart(IAction action, IWorkbenchPart targetPart) {
   }

   /**
    * Saves the diagram if it is dirty (after asking), then prompts for a new name and renames it.
    */
   public void run(IAction action) {
      IProxyDiagram proxy = diagramTreeElement.getProxyDiagram();

      // Declining the question leaves the diagram untouched. Accepting saves it before the rename
      // dialog opens.
      if (proxy.isDirty()) {
         boolean isSave = MessageDialog.openQuestion(null, "Save Diagram",
               "The selected diagram must be saved before it can be renamed.\nDo you want to continue?");
         if (!isSave) {
            return;
         }

         proxy.save();
      }

      RenameDiagramDialog dialog = new RenameDiagramDialog(null, proxy);
      // Cancelling the dialog skips the rename entirely.
      if (dialog.open() == Window.OK) {
         renameDiagram(proxy, dialog.getNewName());
      }
   }

   /**
    * Static, so a caller can rename a diagram without a selection or a dialog.
    */
   public static void renameDiagram(IProxyDiagram proxy, String newName) {
      ETCommand command = new RenameDiagramCommand(proxy, newName);

      ETCommandManager.getInstance().execute(command);
   }

   public void selectionChanged(IAction action, ISelection selection) {
      diagramTreeElement = null;
      if (selection instanceof IStructuredSelection) {
         IStructuredSelection structuredSelection = (IStructuredSelection) selection;
         // A selection of zero or several elements leaves the field null, which disables the
         // action.
         if (structuredSelection.size() == 1) {
            Object selectedObject = structuredSelection.getFirstElement();

            if (selectedObject instanceof DiagramTreeElement) {
               diagramTreeElement = (DiagramTreeElement) selectedObject;
            }
         }
      }

      // The label is reset on every selection change, whether or not the action ends up enabled.
      action.setText("Rena&me Diagram...");
      action.setEnabled(diagramTreeElement != null);
   }
}
