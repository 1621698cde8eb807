/*
 * Toggles the transaction flag of the selected sub-processes as one undoable step.
 * selectionChanged gathers the sub-processes behind the selected BPSubProcessPart items, sets the
 * action's check mark, and stores in currentValue the flag that run will apply. run then builds a
 * compound command only for the processes whose flag differs and hands it to ETCommandManager. run
 * relies on the list and value left by the latest selectionChanged call.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.commands.UpdateSubProcessTransactionCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSubProcessPart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class SubProcessTransactionDelegate implements IObjectActionDelegate {

	private List<IBPSubProcess> processes = new ArrayList<IBPSubProcess>();
	/**
	 * The flag run writes; selectionChanged always sets it to the inverse of the check mark it has
	 * just set.
	 */
	private boolean currentValue = false;
	
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) { 	
		@SuppressWarnings("nls")
		String label = "Change Sub-Process Transaction";

		CompoundCommand cmd = new CompoundCommand(label);
		
		for(IBPSubProcess process : processes){
			// Processes already at the target value get no command, so unchanged elements add
			// nothing to the compound.
			if (process.getIsATransaction() == currentValue)
				continue;
			UpdateSubProcessTransactionCommand command = new UpdateSubProcessTransactionCommand(process, currentValue);
			cmd.add(command);
		}
		
		// An empty compound is never passed to the command manager.
		if (cmd.getCommands().size() > 0)
			ETCommandManager.getInstance().execute(cmd);
	}

	public void selectionChanged(IAction action, ISelection selection) {
		processes.clear();

		if (selection instanceof IStructuredSelection) {
			Boolean value = null;
			boolean bMix = false;
			IStructuredSelection structuredSelection = (IStructuredSelection)selection;
			for (Iterator iter = structuredSelection.iterator(); iter.hasNext();) {
				Object obj = iter.next();
				if(obj instanceof BPSubProcessPart){
					IBPSubProcess process = (IBPSubProcess)((BPSubProcessPart)obj).getAdapter(IBPSubProcess.class);
					boolean trans = process.getIsATransaction();
					if(value == null)
						value = new Boolean(trans);
					if(value.booleanValue() != trans)
						bMix = true;
					processes.add(process);
				}
			}
			// The action is checked only when at least one sub-process was found and all of them
			// are transactions. For example, one true and one false sets bMix, so the action is
			// unchecked, currentValue becomes true, and run makes both sub-processes transactions.
			action.setChecked(!bMix && value != null && value);
			currentValue = !action.isChecked();
		}
		if (ProductHelper.isWorkspaceReadOnly(this))
			action.setEnabled(false);
	}
}
