/*
 * Sets all selected tasks to the task type named in the action's id, as one undoable compound
 * command. selectionChanged reads that type into mTaskType, collects the IBPTask objects behind
 * the selected BPTaskPart items, and checks the action when they all already have that type. run
 * adds a TaskTypeCommand only for tasks with a different type and executes the result through
 * ETCommandManager.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTaskType;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPTaskPart;
import com.lanronia.ui.infrastructure.commands.CommandHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class TaskTypeDelegate implements IObjectActionDelegate {

	/**
	 * Undoable step that sets one task's type; the task and the target type are fixed when the
	 * command is constructed.
	 */
	private class TaskTypeCommand extends ETCommand{
	
		private IBPTask task;
		private BPTaskType type;
		
		@SuppressWarnings("nls")
		public TaskTypeCommand(IBPTask task, BPTaskType type){
			super("Change Task Type");
			this.task = task;
			this.type = type;
		}	
			
		public void execute() {
			task.setTaskType(type);
		}
	}

	private List<IBPTask> tasks = new ArrayList<IBPTask>();
	private BPTaskType mTaskType;
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) { 	
		@SuppressWarnings("nls")
		String label = "Change Task Type";
	
		CompoundCommand cmd = new CompoundCommand(label);
		cmd.setLabel(CommandHelper.calculateLabel(label, tasks));
		
		for(IBPTask task : tasks){
			// Tasks already of the target type are skipped; if none remain, no command is
			// executed.
			if (task.getTaskType() == mTaskType)
				continue;
			TaskTypeCommand command = new TaskTypeCommand(task, mTaskType);
			cmd.add(command);
		}
		
		if (cmd.getCommands().size() > 0)
			ETCommandManager.getInstance().execute(cmd);
	}

	public void selectionChanged(IAction action, ISelection selection) {
		tasks.clear();

		if (selection instanceof IStructuredSelection) {
			setValuesFromActionID(action);
			boolean bMix = false;
			BPTaskType curType = null;
			IStructuredSelection structuredSelection = (IStructuredSelection)selection;
			for (Iterator iter = structuredSelection.iterator(); iter.hasNext();) {
				Object obj = iter.next();
				if(obj instanceof BPTaskPart){
					IBPTask task = (IBPTask)((BPTaskPart)obj).getAdapter(IBPTask.class);
					BPTaskType taskType = task.getTaskType();
					// The first task's type becomes the reference, and any later task with a
					// different type marks the selection as mixed, which unchecks the action.
					if(curType == null)
						curType = taskType;
					if(curType != null && curType != taskType)
						bMix = true;
					tasks.add(task);
				}
			}
			action.setChecked(!bMix && mTaskType == curType);
		}
		// Enablement is set on every selection change, so the action becomes enabled again once
		// the workspace is no longer read-only.
		action.setEnabled(!ProductHelper.isWorkspaceReadOnly(this));
	}
	
	private void setValuesFromActionID(IAction action)
	{
		@SuppressWarnings("nls")
		String id = action.getId();
		List<String> tokens = StringUtilities.splitOnDelimiter(id, "_");
		// Only an id with exactly two underscore-separated tokens names a type: tokens [a, T] give
		// BPTaskType.valueOf("T"). Any other token count leaves mTaskType at its previous value.
		if(tokens.size() == 2)
			mTaskType = BPTaskType.valueOf(tokens.get(1));
	}
}
