package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.help.HelpContextId;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.help.WorkbenchHelpSystem;

/**
 * The dialog is displayed in response to the user pressing the delete key.  It is
 * a warning message letting the user know that deleting a presentation element will
 * also delete its realized model element.
 *
 */
public class PresentationElementDeleteLaneDialog extends Dialog implements HelpContextId {

    /**
     * The values represented by the buttons which are in the dialog
     */
	public enum DialogResponse
	{
	    /**
	     * The user wants the deletion canceled
	     */
		Cancel,
		/**
		 * The user wants the deletion to continue
		 */
		Delete,
		/**
		 * The user chose an unknown option (programming error)
		 */
		Unknown;
		
	    /**
	     * Convert the integer number returned by a return code into our enumeration
	     * @param  source the number to convert
	     * @return the DialogResponse that represents the number parameter
	     */
		public static DialogResponse valueOf(int source)
		{
			// Matching is by declaration position plus one, following the dialog codes: Cancel is
			// 1 (CANCEL_ID), Delete 2 (YES_ID), Unknown 3. Reordering the constants changes every
			// mapping, and any number with no matching position, such as -1 or 0, gives Unknown.
			for(DialogResponse dr: DialogResponse.values())
			{
				if (dr.ordinal() + 1 == source)
				{
					return dr;
				}
			}
			
			return Unknown;
		}
	};
	
    /**
     * @param parentShell - The Shell on which this dialog should be displayed.
     */
    public PresentationElementDeleteLaneDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        Composite container = (Composite)super.createDialogArea(parent);
        
        Label youHaveChosenLabel = new Label(container, SWT.WRAP);
        GridData labelData = new GridData();
        labelData.horizontalAlignment = GridData.FILL;
        Rectangle rect = container.getMonitor().getClientArea();
        // A wrapping label needs a width hint or it lays out on one line. A third of the monitor's
        // client area gives 640 pixels on a 1920-pixel-wide screen.
        labelData.widthHint = rect.width/3;
        youHaveChosenLabel.setLayoutData(labelData);
        youHaveChosenLabel.setText("You have chosen to delete the selected elements.  One or more of the elements does not allow for their removal from the diagram view without also removing them from the project.\n\nIf you chose to continue, all of the selected elements will be completely removed from the project.  Are you sure you want to continue?");

        // This is the same context id the Help button uses in buttonPressed; keep both strings in
        // step.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.lanronia.help.HIDD_HELP_PRESENTATION_ELEMENT_DELETE_DIALOG");

        return container;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Yes is the default button, so Enter continues the deletion. The No button reports
        // CANCEL_ID, the same code as closing the window.
        createButton(parent, IDialogConstants.YES_ID, 
                IDialogConstants.YES_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, 
                IDialogConstants.NO_LABEL, false);
        
        createButton(parent, IDialogConstants.HELP_ID, 
                IDialogConstants.HELP_LABEL, false);

        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
        parent.setLayoutData(data);
    }

    @Override
    protected Point getInitialSize() {
        return new Point(500, 180);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    @Override
    protected void configureShell (Shell newShell){
        super.configureShell(newShell);
        newShell.setText(Messages.getString("PresentationElementDeleteDialog.5"));
    }

    @Override
    protected void buttonPressed (int buttonId){
        // These ids close the dialog with the pressed id as the return code. Help leaves the
        // dialog open.
        if (buttonId == IDialogConstants.YES_ID || buttonId == IDialogConstants.OK_ID
                || buttonId == IDialogConstants.CANCEL_ID) {
            setReturnCode(buttonId);
            close();
        } else if (buttonId == IDialogConstants.HELP_ID) {
            IContext context = HelpSystem.getContext("com.lanronia.help.HIDD_HELP_PRESENTATION_ELEMENT_DELETE_DIALOG");
            WorkbenchHelpSystem.getInstance().displayContext(context, 10, 50);
        } else {
            super.buttonPressed (buttonId);
        }
    }
}
