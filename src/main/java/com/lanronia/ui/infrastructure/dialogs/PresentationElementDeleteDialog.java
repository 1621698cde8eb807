/*
 * Asks how to dispose of selected presentation elements and closes with the id of the pressed
 * button as its return code. The dialog area stacks two message labels; when the
 * DisplayDiagramUsageAfterDelete preference is true it also adds a link to the diagrams showing
 * the elements. The caller reads the return code to choose between removing, deleting and
 * cancelling.
 */
package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class PresentationElementDeleteDialog extends DeleteDialog {

    /**
     * These ids double as return codes. 0 and 1 equal JFace's Window.OK and Window.CANCEL, so a
     * caller testing for OK sees Remove.
     */
    public static final int REMOVE_ID = 0;
    public static final int CANCEL_ID = 1;
    public static final int DELETE_ID = 2;

    public PresentationElementDeleteDialog(Shell parentShell, List items)
    {
        super(parentShell, items);
        setHelpAvailable(true);
    }

    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        
        // Replaces the superclass layout with one column so each label takes its own row.
        container.setLayout(new GridLayout(1, false));

        Label youHaveChosenLabel = new Label(container, SWT.NONE);
        StringBuilder text = new StringBuilder(""); //$NON-NLS-1$
        text.append(Messages.getString("PresentationElementDeleteDialog.0")); //$NON-NLS-1$
        youHaveChosenLabel.setText(text.toString());
        
        text = new StringBuilder(""); //$NON-NLS-1$
        text.append(Messages.getString("PresentationElementDeleteDialog.1")); //$NON-NLS-1$
        text.append(Messages.getString("PresentationElementDeleteDialog.2")); //$NON-NLS-1$

			Label usageLabel = new Label(container, SWT.NONE);
			IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
			if (store.getBoolean("DisplayDiagramUsageAfterDelete")) { //$NON-NLS-1$
				// The blank lines separate the usage text from the link form that addForm4 places
				// below it.
				text.append("\n\n"); //$NON-NLS-1$
				usageLabel.setText(text.toString());
				addForm4(container, "&Click here to see the diagrams on which the elements appear."); //$NON-NLS-1$
			} 
			else
				usageLabel.setText(text.toString());
			
		
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.lanronia.help.HIDD_HELP_PRESENTATION_ELEMENT_DELETE_DIALOG");
        
        return container;
    }

    protected void createButtonsForButtonBar(Composite parent) {
        // The true flag makes Remove the default button, so pressing Enter chooses it.
        Button removeButton = createButton(parent, REMOVE_ID, Messages.getString("PresentationElementDeleteDialog.3"), true); //$NON-NLS-1$
        removeButton.setFocus();        
        createButton(parent, DELETE_ID, Messages.getString("PresentationElementDeleteDialog.4"), false); //$NON-NLS-1$
        createButton(parent, CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.getString("PresentationElementDeleteDialog.5")); //$NON-NLS-1$
    }

    protected void buttonPressed(int buttonId) {

        // All three ids close the dialog the same way; only unknown ids reach the superclass
        // handler.
        switch(buttonId) {
        case REMOVE_ID:
        case DELETE_ID:
        case CANCEL_ID:
            setReturnCode(buttonId);
            close();
            break;
        default: super.buttonPressed(buttonId);            
        }
    }
}
