/*
 * Backs a toggle action for the ad hoc flag of the selected sub-processes. selectionChanged
 * collects them and checks the action only when all of them are ad hoc. It stores the opposite of
 * that check state in currentValue as the value to write. run then writes that value to each
 * sub-process that lacks it, inside one compound command. The action is disabled when any selected
 * sub-process is reusable or triggered by an event, or when the workspace is read-only.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPReusableSubProcess;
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

public class SubProcessAdHocDelegate implements IObjectActionDelegate {
    private List<IBPSubProcess> processes = new ArrayList<IBPSubProcess>();
    /**
     * Value that run writes, always the negation of the check state that selectionChanged computed
     * last.
     */
    private boolean currentValue = false;

    private class SubProcessAdHocCommand extends ETCommand {
        private boolean value = false;
        private IBPSubProcess process = null;

        public SubProcessAdHocCommand(IBPSubProcess process, boolean value) {
            super("Change Sub-Process Ad Hoc");
            this.value = value;
            this.process = process;
        }

        public void execute() {
            process.setAdHoc(this.value);
        }
    }

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    }

    public void run(IAction action) {
        String label = "Change Sub-Process Ad Hoc";
        CompoundCommand cmd = new CompoundCommand(label);

        for (IBPSubProcess process : processes) {
            // Sub-processes that already hold the target value are skipped, and nothing executes
            // if none remain.
            if (process.getAdHoc() == currentValue) {
                continue;
            }

            SubProcessAdHocCommand command = new SubProcessAdHocCommand(process, currentValue);
            cmd.add(command);
        }

        if (cmd.getCommands().size() > 0) {
            ETCommandManager.getInstance().execute(cmd);
        }
    }

    public void selectionChanged(IAction action, ISelection selection) {
        processes.clear();

        if (selection instanceof IStructuredSelection) {
            Boolean value = null;
            boolean bMix = false;

            IStructuredSelection structuredSelection = (IStructuredSelection) selection;
            for (Iterator iter = structuredSelection.iterator(); iter.hasNext();) {
                Object obj = iter.next();
                if (obj instanceof BPSubProcessPart) {
                    IBPSubProcess process = (IBPSubProcess) ((BPSubProcessPart) obj).getAdapter(IBPSubProcess.class);
                    boolean adhoc = process.getAdHoc();
                    // The first sub-process sets the reference flag, and any later one that
                    // differs marks the selection as mixed.
                    if (value == null) {
                        value = new Boolean(adhoc);
                    }
                    if (value.booleanValue() != adhoc) {
                        bMix = true;
                    }
                    this.processes.add(process);
                }
            }
            // With flags true, false, true the selection is mixed, so the action is unchecked,
            // currentValue becomes true, and run changes only the second sub-process. With all
            // three true it is checked and run sets every one to false.
            action.setChecked((!bMix && (value != null && value.booleanValue())));

            currentValue = !action.isChecked();

            // Re-enabled on each call so an earlier disable does not carry over to a new
            // selection. The loop then disables it if any sub-process is reusable or
            // event-triggered.
            action.setEnabled(true);
            for (IBPSubProcess process : processes) {
                if ((process instanceof IBPReusableSubProcess) || (process.getTriggeredByEvent() == true)) {
                    action.setEnabled(false);
                    break;
                }
            }
        }

        if (ProductHelper.isWorkspaceReadOnly(this)) {
            action.setEnabled(false);
        }
    }
}
