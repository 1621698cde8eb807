package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPReusableSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPEmbeddedSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.commands.UpdateEventSubProcessCommand;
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

/**
 * Delegate to toggle the event sub-process property on the selected sub-processes within the diagram.
 *
 */
public class EventSubProcessDelegate implements IObjectActionDelegate 
{
	private List<IBPSubProcess> processes = new ArrayList<IBPSubProcess>();
	/**
	 * Value to apply on run: the opposite of the checked state worked out at selection time.
	 */
	private boolean currentValue = false;
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	@Override
	public void run(IAction action) 
	{	
		String label = "Change Event Sub-Process ";
		
		CompoundCommand cmd = new CompoundCommand(label);
		
		for (IBPSubProcess process : processes)
		{
			// Sub-processes that already hold the target value are skipped, so a selection where
			// all match executes nothing.
			if (process.getTriggeredByEvent() == currentValue)
			{
				// No change required
				continue;
			}
			
			UpdateEventSubProcessCommand command = new UpdateEventSubProcessCommand(process, currentValue);
			cmd.add(command);
		}
		
		if (cmd.getCommands().size() > 0)
		{
			ETCommandManager.getInstance().execute(cmd);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) 
	{
		processes.clear();
		
		if (selection instanceof IStructuredSelection)
		{
			Boolean value = null;
			boolean bMix = false;
			IStructuredSelection structuredSelection = (IStructuredSelection)selection;
			Iterator iter = structuredSelection.iterator();
			while(iter.hasNext())
			{
				Object obj = iter.next();
				if (obj instanceof BPSubProcessPart)
				{
					IBPSubProcess process = (IBPSubProcess) ((BPSubProcessPart) obj).getAdapter(IBPSubProcess.class);
					
					boolean trans = process.getTriggeredByEvent();
					
					if (value == null)
					{
						value = new Boolean(trans);
					}
					
					// A mixed selection leaves the action unchecked, so run sets the flag to true;
					// one true and one false sub-process means only the false one is updated.
					if (value.booleanValue() != trans)
					{
						// Mixed notations of within selection
						bMix = true;
					}
					
					processes.add(process);
				}	
			}
		
			// Enabled even when no sub-process parts are selected; the list is then empty and run
			// does nothing.
			action.setEnabled(true);
			action.setChecked(!bMix && value != null && value.booleanValue());
			
			// Flip the current value based on the checked state of the action
			currentValue = !action.isChecked();
			
			for (IBPSubProcess process : processes)
			{
				// A reusible sub-process cannot be an event sub-process
				// A compensation sub-process cannot be an event sub-process
				// A transaction sub-process cannot be an event sub-process 
				// Ad-Hoc sub-process cannot be an event sub-process
				// A Call sub-process cannot be an event sub-process. 
				if (process instanceof IBPReusableSubProcess || process.getIsACompensation() || process.getIsATransaction() || process.getAdHoc())
				{
					action.setEnabled(false);
					break;
				} 
				else if (((BPEmbeddedSubProcess)process).getSubProcessCategory() == BPSubProcess.SubProcessCategory.Call)
				{
					action.setEnabled(false);
				}
			}
		}
		// Checked last so a read-only workspace overrides any enabling above.
		if(ProductHelper.isWorkspaceReadOnly(this))
		{
			action.setEnabled(false);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
	 */
	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) 
	{
		// Do nothing.		
	}

}
