/*
 * Toggles the transaction flag on the sub-processes selected in a diagram. selectionChanged
 * collects the IBPSubProcess behind each selected BPSubProcessPart into processes, sets the
 * action's enabled and checked state, and stores in currentValue the flag that run will apply. run
 * reads both fields, so it acts on whatever the last selection left behind. All changes go into
 * one CompoundCommand, which is executed through ETCommandManager's shared instance.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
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

public class SubProcessTransactionDelegate implements IObjectActionDelegate
{

    /**
     * The flag run writes; false until the first structured selection arrives, then recomputed on
     * each selection change.
     */
    private boolean currentValue = false;
    /**
     * Sub-processes from the latest selection, rebuilt from scratch on every selection change.
     */
    private List<IBPSubProcess> processes = new ArrayList<IBPSubProcess>();


    public SubProcessTransactionDelegate()
    {
    }

    public void setActivePart(IAction action, IWorkbenchPart targetPart)
    {
    }

    public void run(IAction action)
    {

        final String label = "Change Sub-Process Transaction";
        CompoundCommand cmd = new CompoundCommand(label);

        // Sub-processes already holding the target flag are skipped, so only the ones that
        // actually change get a command; e.g. with one true and one false selected, currentValue
        // is true and only the false one is updated.
        for(IBPSubProcess process : processes)
        {
            if( process.getIsATransaction() == this.currentValue  )
            {
                 continue;
            }

            UpdateSubProcessTransactionCommand command = new UpdateSubProcessTransactionCommand(process, this.currentValue);
            cmd.add(command);
        }

        // Nothing is executed when every selected sub-process already has the target value or no
        // sub-process was selected.
        if(cmd.getCommands().size() > 0)
        {
            ETCommandManager.getInstance().execute(cmd);
        }

    }

    public void selectionChanged(IAction action, ISelection selection)
    {

        // Cleared even for a non-structured selection, so run then has nothing to change.
        this.processes.clear();

        if ( selection instanceof IStructuredSelection)
        {
            Boolean value = null;
            // Starts true; any selected Call sub-process turns it off for the whole selection.
            Boolean enabled = true;
            boolean bMix = false;

            IStructuredSelection structuredSelection = ( IStructuredSelection ) selection;
            Iterator iter = structuredSelection.iterator();
            while (  iter.hasNext() )
            {
                Object obj = iter.next();
                if ( obj instanceof BPSubProcessPart )
                {
                    BPSubProcessPart pPart = (BPSubProcessPart) obj;
                    IBPSubProcess process = (IBPSubProcess) pPart.getAdapter(IBPSubProcess.class);

                    boolean trans = process.getIsATransaction();

                    // value holds the flag of the first selected sub-process; bMix becomes true as
                    // soon as a later one differs.
                    if ( value == null )
                    {
                        value = new Boolean(trans);
                    }

                    if( value.booleanValue() != trans )
                    {
                        bMix = true;
                    }

                    if( process.getSubProcessCategory() == BPSubProcess.SubProcessCategory.Call)
                    {
                         enabled = false;
                    }

                    this.processes.add(process);

                }
            }

            action.setEnabled(enabled);

            // The checked state shown on the action is the inverse of the value that run() will apply,
            // so the value applied is stored negated here.
            action.setChecked(!bMix && value != null && value.booleanValue());
            // Example: all selected true gives checked and currentValue false, so run clears the
            // flag; mixed, all false, or no sub-process selected gives unchecked and currentValue
            // true.
            this.currentValue = !action.isChecked();

            // A sub-process triggered by an event also disables the action, overriding the enabled
            // value set just above.
            for(IBPSubProcess process : this.processes)
            {
                if(process.getTriggeredByEvent())
                {
                    action.setEnabled(false);
                    break;
                }
            }

        }

        // This check runs for every selection type and overrides any earlier enabling.
        if(com.lanronia.infrastructure.support.ProductHelper.isWorkspaceReadOnly(this))
        {
            action.setEnabled(false);
        }

    }

}
