/*
 * Context-menu delegate that removes a selected project proxy from the workspace through the
 * command manager. selectionChanged must run first. It records the first selected
 * ProjectProxyTreeElement, relabels the action from the project's type and nature, and enables the
 * action only when such an element was found and the workspace is not read-only. run then closes
 * the project if there is one, and goes on to removal only when the project is no longer open
 * afterwards.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.commands.RemoveProjectCommand;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class RemoveProjectActionDelegate implements IObjectActionDelegate {

   /**
    * Set by selectionChanged. It is null when the selection holds no project proxy or the
    * workspace is read-only.
    */
   private ProjectProxyTreeElement projectTreeElement;

   public void setActivePart(IAction action, IWorkbenchPart targetPart) {
   }

   /**
    * Closes the selected project and, if it is no longer open, removes it from the workspace.
    */
   public void run(IAction action) {

      IProject project = projectTreeElement.getProject();

      boolean bContinue = true;

      // A null project skips the close step but still reaches removal, and the command is built
      // with that null project.
      if (project != null) {

         projectTreeElement.close(); // close it.
         // If the project is still open after close, removal is abandoned and nothing is executed.
         if (project.isOpen()) {
            bContinue = false;
         }
      }

      if (bContinue) {
         RemoveProjectCommand command = new RemoveProjectCommand(ProductHelper.getWorkspace(), project);

         ETCommandManager.getInstance().execute(command);
      }

   }

   public void selectionChanged(IAction action, ISelection selection) {
      // Reset first so that an element from an earlier selection cannot be used after the
      // selection changes.
      projectTreeElement = null;
      if (ProductHelper.isWorkspaceReadOnly(this)) {
         action.setEnabled(false);
         return;
      }

      if (selection instanceof IStructuredSelection) {
         // Only the first selected element is considered, even in a multi-selection.
         Object selectedObject = ((IStructuredSelection) selection).getFirstElement();

         if (selectedObject instanceof ProjectProxyTreeElement) {
            this.projectTreeElement = (ProjectProxyTreeElement) selectedObject;
         }
      }

      if (projectTreeElement != null) {
         IProject project = projectTreeElement.getProject();
         if (project != null) {
            setActionText(action, project.getType(), project.getNature());
         }
      }

      action.setEnabled(projectTreeElement != null);
   }

   private void setActionText(IAction action, ProjectType type, Nature nature) {
      // Only ProjectType.Project changes the label; other types keep the action's current text.
      // EDO gives "Remove Data Source", NATURELESS gives "Remove Project", and any other nature
      // gives "Remove Model". The '&' marks the mnemonic letter.
      if (type == ProjectType.Project) {
         if (nature == Nature.EDO) {
            action.setText("R&emove Data Source");
         } else if (nature == Nature.NATURELESS) {
            action.setText("R&emove Project");
         } else {
            action.setText("R&emove Model");
         }
      }
   }

}
