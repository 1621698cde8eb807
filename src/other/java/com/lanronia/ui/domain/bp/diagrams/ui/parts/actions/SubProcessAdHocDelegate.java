/*
 * Toggles the ad hoc flag on the selected sub-processes from a checkable menu action.
 * selectionChanged fills the shared processes list and sets currentValue, the flag run will apply,
 * to the opposite of the shown check mark. run then wraps one SubProcessAdHocCommand for each
 * sub-process that differs into a CompoundCommand, executed through ETCommandManager. The action
 * is disabled when any selected sub-process is independent or the workspace is read-only.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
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

public class SubProcessAdHocDelegate implements IObjectActionDelegate
{
	/**
     * @param action the contextual menu action
     * @param targetPart the target part
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
	}

	private List<IBPSubProcess> processes = new ArrayList<IBPSubProcess>();
	/**
	 * Target ad hoc value for run; selectionChanged sets it to the inverse of the check mark.
	 */
	private boolean currentValue = false;
	
	/**
	 * When executed, sets one sub-process's ad hoc flag to the value captured at construction.
	 */
	private class SubProcessAdHocCommand extends ETCommand
	{		
		private boolean value = false;
		private IBPSubProcess process = null;
		public SubProcessAdHocCommand(IBPSubProcess process, boolean value)
		{
			super("Change Sub-Process Ad Hoc");
			this.value = value;
			this.process = process;
		}
	
		public void execute()
		{
			this.process.setAdHoc(value);		
		}	
	}
	
	public void run(IAction action)
	{
		String label = "Change Sub-Process Ad Hoc";
		CompoundCommand cmd = new CompoundCommand(label);
		
		Iterator iter = processes.iterator();
		while (iter.hasNext())
		{
			IBPSubProcess process = (IBPSubProcess)iter.next();
			// Sub-processes already at the target value get no command, so an empty compound
			// executes nothing.
			if (process.getAdHoc() != currentValue)
			{
				SubProcessAdHocCommand command = new SubProcessAdHocCommand(process, currentValue);
				cmd.add(command);
			}	
		}
		
		if (cmd.getCommands().size() > 0)
			ETCommandManager.getInstance().execute(cmd);
				
	}
	

	public void selectionChanged(IAction action, ISelection selection)
	{
		processes.clear();
		
		if (selection instanceof IStructuredSelection)
		{
			// Flag of the first selected sub-process; it stays null when the selection has no
			// sub-process part.
			Boolean value = null;
			boolean bMix = false;
			
			IStructuredSelection structuredSelection = (IStructuredSelection)selection;
			for (Iterator iter = structuredSelection.iterator(); iter.hasNext(); )
			{
				Object obj = iter.next();
				if (obj instanceof BPSubProcessPart)
				{
					IBPSubProcess process = (IBPSubProcess)((BPSubProcessPart)obj).getAdapter(IBPSubProcess.class);
					boolean adhoc = process.getAdHoc();
					if (value == null)
						value = new Boolean(adhoc);
					if (value.booleanValue() != adhoc)
						bMix = true;
					processes.add(process);
				}				
			}
			// Checked only when every selected sub-process is ad hoc. For example, two ad hoc and
			// one not sets bMix, so the action is unchecked, currentValue becomes true and run
			// makes all three ad hoc.
			action.setChecked(!bMix && value != null && value.booleanValue() ? true : false);
			currentValue = !action.isChecked();
			// Re-enabled on each selection so an earlier independent sub-process does not leave it
			// disabled. The loop below and the read-only check can still turn it off.
			action.setEnabled(true);

			// independent sub-processes cannot be changed to ad hoc
			for (IBPSubProcess process : processes)
			{
	            if (process instanceof IBPIndependentSubProcess)
	            {
					action.setEnabled(false);
	                break;

	            }
			}
		}
		
		if (ProductHelper.isWorkspaceReadOnly(this))
			action.setEnabled(false);
	}
	

}
