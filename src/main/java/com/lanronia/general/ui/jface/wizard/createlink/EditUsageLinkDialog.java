/*
 * Edits an existing usage link by reusing the create-usage dialog, seeded with the link's first
 * source element. The link's CRUD flags, documentation and note are copied into the widgets, and
 * its current targets are checked in the tree. Typing in either text field or toggling a CRUD
 * button calls updateMessage. On OK, a single "Edit Usage" command writes the values back to the
 * link and passes the tree selection to a nested target-update command.
 */
package com.lanronia.general.ui.jface.wizard.createlink;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.general.infrastructure.core.IUsageLink;
import com.lanronia.general.ui.commands.UpdateTargetsOnLinkCommand;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.tools.ElementDetails;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Implements an SWT dialog that allows the user to edit the details of
 * an existing business element usage link (IUsageLink).
 * 
 */
public class EditUsageLinkDialog extends CreateUsageLinkDialog
{
    private static final String DEFAULT_MESSAGE =
        "Edit the details for the usage."; //$NON-NLS-1$
    /**
     * The link being edited. It is read to fill the widgets and written only inside the OK
     * command.
     */
    private IUsageLink usageLink;
    
    /**
     * Constructor
     *
     * @param shell    the parent shell
     * @param usageLink the link to edit
     */
    public EditUsageLinkDialog(Shell shell, IUsageLink usageLink)
    {
        // The link must have at least one source, or get(0) throws before the dialog exists. Only
        // the first source is shown as the title's source element.
        super(shell, usageLink.getSources().get(0));
        this.usageLink = usageLink;        
    }

    @Override
    protected Control createContents(Composite parent) 
    {
        // The superclass must build the widgets first, because the shell, title and OK button
        // changed below only exist after this call.
        Control control = super.createContents(parent);
        
        getShell().setText("Edit " + getLinkText()); //$NON-NLS-1$
        
        String title = "Source element: "; //$NON-NLS-1$
        ElementDetails details = new ElementDetails(source);
        // For example, a source named "Order" of type "Task" gives "Source element: Order (Task)".
        // CR/LF sequences in the display name are converted first so the title stays readable.
        title += 
            CrLfConverter.fromCrLf(details.getDisplayName()) + " (" + details.getTypeDescription() + //$NON-NLS-1$
            ")"; //$NON-NLS-1$
        setTitle(title);
        setMessage(getDefaultMessageText());
        // OK starts disabled, so an unchanged dialog cannot be confirmed. The listeners call
        // updateMessage when the user edits something.
        getButton(IDialogConstants.OK_ID).setEnabled(false);
        
        return control;
    }
    
    protected String getDefaultMessageText()
    {
        return DEFAULT_MESSAGE;
    }
    
    protected void updateExistingTreeChecks()
    {
        List<IElement> targets = usageLink.getTargets();
        for (IElement ele : targets)
        {
            // Pre-checks each element that is already a target of the link, so an unchanged
            // selection keeps the existing targets.
            viewer.setChecked(ele, true);            
        }        
    }

    protected LinkElementDialogEnum getLinkElementDialogValue()
    {
        return LinkElementDialogEnum.EditUsage;
    }
    
    protected void initializeValues()
    {
        // Each CRUD checkbox mirrors the matching flag of the link's current parent usage.
        sourceUsage.setCreateChecked(
                usageLink.getParentUsage().isCreate());
        sourceUsage.setReadChecked(
                usageLink.getParentUsage().isRead());
        sourceUsage.setUpdateChecked(
                usageLink.getParentUsage().isUpdate());
        sourceUsage.setDeleteChecked(
                usageLink.getParentUsage().isDelete());
        documentation.setText(usageLink.getDocumentation());
        notes.setText(usageLink.getNote());
    }
    
    protected void addListeners()
    {
        documentation.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                // Selecting all on focus lets a typed value replace the existing text in one step.
                documentation.selectAll();
            }
        });
        
        documentation.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                updateMessage();
            }
        });
        
        notes.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                notes.selectAll();
            }
        });
        
        notes.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                updateMessage();
            }
        });
        
        // The CRUD buttons trigger the same update as text edits, so toggling any flag counts as a
        // change.
        for (Button crudButton : buttons)
        {
            crudButton.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    updateMessage();
                }
            });
        }
    }
    
    /**
     * Handles the OK button being pressed.
     */
    protected void handleOkPressed()
    {
        // Wrapping every write in one command lets the command manager treat the whole edit as a
        // single unit.
        ETCommand editCommand = new ETCommand("Edit Usage") //$NON-NLS-1$
        {
            public void execute()
            {
                usageLink.setParentUsage(sourceUsage.getUsage());
                usageLink.setDocumentation(
                        EditUsageLinkDialog.this.documentation.getText());
                usageLink.setNote(EditUsageLinkDialog.this.notes.getText());
                // The target update is built inside execute, so it reads the viewer selection at
                // the moment the command runs.
                UpdateTargetsOnLinkCommand updateTargets = 
                    new UpdateTargetsOnLinkCommand(usageLink,
                            viewer.getSelectedElements());
                ETCommandManager.getInstance().execute(updateTargets);
            }
        };
        ETCommandManager.getInstance().execute(editCommand);       
    }
}
