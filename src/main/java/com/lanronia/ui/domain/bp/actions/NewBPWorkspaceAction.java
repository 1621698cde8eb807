/*
 * Adapts the generic new-workspace action to business processes: it supplies a BP workspace dialog
 * and sends the optional first diagram either to the base action or to the BP diagram delegate,
 * depending on the diagram kind.
 */
package com.lanronia.ui.domain.bp.actions;

import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.ui.domain.bp.dialogs.NewBPWorkspaceDialog;
import com.lanronia.ui.infrastructure.dialogs.NewDiagramDialog;
import com.lanronia.ui.infrastructure.dialogs.NewWorkspaceDialog;
import com.lanronia.ui.infrastructure.views.model.NewWorkspaceAction;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class NewBPWorkspaceAction extends NewWorkspaceAction {
	
	public NewBPWorkspaceAction(){
		super();
	}
	
	protected NewWorkspaceDialog getDialog(){
		// syncExec runs the shell lookup on the UI thread and waits for it; the one-element array
		// lets the runnable hand the shell back.
		final Shell[] tempShell = new Shell[1];
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				tempShell[0] = Display.getDefault().getActiveShell();
			}
		});
		Shell s = tempShell[0]; 
		return new NewBPWorkspaceDialog(s);
	}	
	
	protected void createDiagram(ICoreProduct product, NewWorkspaceDialog wsDialog, IProject project) {
		NewDiagramDialog diagram = wsDialog.getDiagramDialog();
		// Nothing is created without a project or when diagram creation was left unselected in the
		// dialog.
		if (project != null && diagram.isCreateDiagramSelected()) {
			   // CDM diagrams are created by the base workspace action, all others by the BP diagram delegate
			   if (diagram.getDiagramKind() == DiagramKind.CDM_DIAGRAM)
			   {
				   super.createDiagram(product, wsDialog, project);
			   }
			   else
			   {
				   // The delegate gets the already-filled diagram dialog and the new project as
				   // its namespace, then runs through runSilent.
				   NewBPDiagramActionDelegate action = new NewBPDiagramActionDelegate();
				   action.setDialog(diagram);
				   action.setNamespace(project);
				   action.runSilent();
			   }
			}  
	}

}
