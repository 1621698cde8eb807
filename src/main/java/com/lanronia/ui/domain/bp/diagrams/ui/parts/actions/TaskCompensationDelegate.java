/*
 * Toggles the compensation flag on the tasks selected in a diagram. selectionChanged gathers the
 * IBPTask behind each selected BPTaskPart, sets the action's checked and enabled state, and stores
 * the flag to apply in currentValue. run later turns every task whose flag differs into an
 * UpdateTaskCompensationCommand inside one CompoundCommand, which is executed through
 * ETCommandManager's shared instance.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.commands.UpdateTaskCompensationCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPTaskPart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class TaskCompensationDelegate implements IObjectActionDelegate
{

    /**
     * The compensation flag run writes; recomputed from the checked state on each structured
     * selection.
     */
    private boolean currentValue = false;
    /**
     * Tasks from the latest selection, cleared and refilled on every selection change.
     */
    private List<IBPTask> processes = new ArrayList<IBPTask>();


    public TaskCompensationDelegate()
    {
    }

    public void setActivePart(IAction action, IWorkbenchPart targetPart)
    {
    }

    public void run(IAction action)
    {

        final String label = "Change Sub-Process Compensation";
        CompoundCommand cmd = new CompoundCommand(label);

        // Tasks already holding the target flag are skipped, so only real changes become commands.
        for(IBPTask process : processes)
        {
            if( process.getIsACompensation() == this.currentValue  )
            {
                 continue;
            }

            UpdateTaskCompensationCommand command = new UpdateTaskCompensationCommand(process, this.currentValue);
            cmd.add(command);
        }

        // Nothing is executed when every selected task already has the target value or no task was
        // selected.
        if(cmd.getCommands().size() > 0)
        {
            ETCommandManager.getInstance().execute(cmd);
        }

    }

    public void selectionChanged(IAction action, ISelection selection)
    {

        // Cleared even when the selection is not structured, leaving run with nothing to change.
        this.processes.clear();

        if ( selection instanceof IStructuredSelection)
        {
            Boolean value = null;
            boolean bMix = false;

            IStructuredSelection structuredSelection = ( IStructuredSelection ) selection;
            Iterator iter = structuredSelection.iterator();
            while (  iter.hasNext() )
            {
                Object obj = iter.next();
                if ( obj instanceof BPTaskPart )
                {
                    BPTaskPart pPart = (BPTaskPart) obj;
                    IBPTask process = (IBPTask) pPart.getAdapter(IBPTask.class);

                    boolean trans = process.getIsACompensation();

                    // value is the first task's flag; bMix records that some later task disagrees
                    // with it.
                    if ( value == null )
                    {
                        value = new Boolean(trans);
                    }

                    if( value.booleanValue() != trans )
                    {
                        bMix = true;
                    }

                    this.processes.add(process);

                }
            }

            // Enabled is reset on each structured selection, then turned off below if any task is
            // a Call.
            action.setEnabled(true);

            // The checked state shown on the action is the inverse of the value that run() will apply,
            // so the value applied is stored negated here.
            action.setChecked(!bMix && value != null && value.booleanValue());
            // Example: two tasks both compensating give checked and currentValue false, so run
            // clears both; one of each gives unchecked and currentValue true, so only the other
            // task is updated.
            this.currentValue = !action.isChecked();

            for(IBPTask process : this.processes)
            {
                // A task whose category equals "Call" disables the action for the whole selection.
                if(process.getTaskCategory().equals("Call"))
                {
                    action.setEnabled(false);
                    break;
                }
            }

        }

        // Runs for every selection type and overrides the enabling above.
        if(com.lanronia.infrastructure.support.ProductHelper.isWorkspaceReadOnly(this))
        {
            action.setEnabled(false);
        }

    }

}
