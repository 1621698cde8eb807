/*
 * A properties-view section for a bindable element that shows its binding targets and their
 * binding property violations, with buttons to add, edit, delete and resolve. The selection
 * decides which buttons are active. Delete gathers the selected targets into one switch-binding
 * command run through ETCommandManager. Resolve looks up a resolution for each selected violation,
 * chains the resolutions into one command through translateResolution2Command, and shows any
 * resolution messages in a single warning before running that command.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.BindingPropertyResolution;
import com.lanronia.general.infrastructure.core.BindingPropertyViolation;
import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.ui.tools.BindingCommandTool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Properties tab section for an IBindable element to view & manipulate Bindings.
 * 
 */
public class BindableBindingsSection extends BindingsSection {

    /**
     * {@inheritDoc}
     */
    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        // Add is switched on for any input, whatever is selected. Edit, delete and resolve are set
        // from the selection in updateButtons.
        addButton.setEnabled(true);
    }

    @Override
    protected IBindable getBindableSource() {
        // This cast assumes the section's element is an IBindable; any other element throws
        // ClassCastException.
        return (IBindable) element;
    }

    /**
     * The three label getters give the add, edit and delete texts from the BindingsSection.ToolTip
     * message keys, worded for targets.
     */
    @Override
    protected String getAddButtonLable() {
        return Messages.getString("BindingsSection.ToolTip.AddTarget");
    }

    @Override
    protected String getEditButtonLable() {
        return Messages.getString("BindingsSection.ToolTip.EditTarget");
    }

    @Override
    protected String getDeleteButtonLable() {
        return Messages.getString("BindingsSection.ToolTip.DeleteTarget");
    }

    /**
     * Only the first selected item counts. A binding target with two violations turns on edit,
     * delete and resolve. A target with no violations turns on edit and delete. A violation row
     * turns on only resolve. In a read-only workspace all three stay off.
     */
    protected void updateButtons(ISelection selection) {
        boolean isEditEnabled = false;
        boolean isDeleteEnabled = false;
        boolean isResolveEnabled = false;

        if (!ProductHelper.isWorkspaceReadOnly(this) && selection instanceof IStructuredSelection) {

            Object firstElement = ((IStructuredSelection) selection).getFirstElement();
            if (firstElement instanceof IElement) {
                isEditEnabled = true;

                if (firstElement instanceof IBindingTarget) {
                    isDeleteEnabled = true;

                    if (((IBindingTarget) firstElement).getBindingPropertyViolations().size() > 0) {
                        isResolveEnabled = true;
                    }
                }
            } else if (firstElement instanceof BindingPropertyViolation) {
                isResolveEnabled = true;
            }
        }

        editButton.setEnabled(isEditEnabled);
        deleteButton.setEnabled(isDeleteEnabled);
        resolveButton.setEnabled(isResolveEnabled);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDeleteButtonPressed(ISelection selection) {
        // Only IBindingTarget items are gathered; violation rows in the selection are skipped.
        if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;

            List<IBindingTarget> targetsToDelete = new ArrayList<IBindingTarget>();

            Iterator iterator = structuredSelection.toList().iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (item instanceof IBindingTarget) {
                    targetsToDelete.add((IBindingTarget) item);
                }
            }

            // The command gets no bindable and no validation response, only the collected targets.
            ETCommandManager.getInstance().execute(
                    BindingCommandTool.createSwitchBindingCommand(null, null, targetsToDelete, "Delete Binding Targets")); //$NON-NLS-1$
        }

        // The viewer is refreshed even when the selection was empty or not structured.
        refreshViewer();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResolveButtonPressed(ISelection selection) {
        if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
            Command command = null;
            int numOfResolutions = 0;

            IStructuredSelection structuredSelection = (IStructuredSelection) selection;

            String messages = ""; //$NON-NLS-1$
            // Iterate through objects
            Iterator iterator = structuredSelection.toList().iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                // A selected target has every one of its violations resolved, while a selected
                // violation row has only its own resolved.
                if (item instanceof IBindingTarget) {
                    // Iterate through binding property violations
                    Iterator violationIterator = ((IBindingTarget) item).getBindingPropertyViolations().iterator();
                    while (violationIterator.hasNext()) {
                        BindingPropertyViolation currentViolation = (BindingPropertyViolation) violationIterator.next();
                        // The resolution is asked for against this section's bindable and the
                        // violation's property. A null result is skipped and not counted.
                        BindingPropertyResolution resolution = ((IBindingTarget) item).getBindingPropertyResolution(
                                getBindableSource(), currentViolation.getProperty());
                        if (resolution != null) {
                            // Each call gets the command built so far, and its result replaces it,
                            // so the last returned command is the one that runs.
                            command = translateResolution2Command(command, resolution);
                            if (resolution.getMessage() != null) {
                                // Messages are joined with no separator between them.
                                messages += resolution.getMessage();
                            }
                            numOfResolutions++;
                        }
                    }
                } else if (item instanceof BindingPropertyViolation) {
                    BindingPropertyResolution resolution = ((BindingPropertyViolation) item).getTarget().getBindingPropertyResolution(
                            getBindableSource(), ((BindingPropertyViolation) item).getProperty());
                    if (resolution != null) {
                        command = translateResolution2Command(command, resolution);
                        if (resolution.getMessage() != null) {
                            messages += resolution.getMessage();
                        }
                        numOfResolutions++;
                    }
                }
            }
            if (messages.length() > 0) {
                MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages
                        .getString("BindingsSection.Warning.Title.Resolve"), messages);
            }
            // The generic resolve label is used only when more than one resolution was chained.
            // For example, one target with two resolvable violations gives a count of 2. A single
            // resolution keeps whatever label its command already has.
            if (command != null && numOfResolutions > 1) {
                command.setLabel(Messages.getString("BindingsSection.Command.Label.Resolve")); //$NON-NLS-1$
            }
            // This runs whatever was built; if no resolution was found, command is still null
            // here.
            ETCommandManager.getInstance().execute(command);

        }
    }
}
