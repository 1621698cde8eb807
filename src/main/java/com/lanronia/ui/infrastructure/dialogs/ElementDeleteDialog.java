/*
 * Yes/No confirmation for removing elements from the workspace: Yes returns OK_ID and No returns
 * CANCEL_ID. When the DisplayDiagramUsageAfterDelete preference is on and some element passes the
 * diagram filter, the dialog adds the base class's expandable list of diagrams the items appear
 * on. DialogResponse turns the resulting return code into an enum value.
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

public class ElementDeleteDialog extends DeleteDialog { 
	
	/**
	 * valueOf(int) maps by ordinal, following the dialog codes: 0 (OK_ID, Yes) is Delete, 1
	 * (CANCEL_ID, No or closing) is Cancel, and anything else is Unknown.
	 */
	public enum DialogResponse { Delete, Cancel, Unknown;
	  /**
	   * Overloads the enum's built-in valueOf(String) with an int form that scans the constants.
	   */
	  public static DialogResponse valueOf(int value)
	   {
	     for(DialogResponse r : DialogResponse.values())
	     {
	        if(r.ordinal() == value)
	           return r;
	     }
	     return DialogResponse.Unknown;
	  }
	}
	
	
	public ElementDeleteDialog(Shell parentShell, List items) {
		super(parentShell,items);
		setHelpAvailable(true);
	}

	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));

		Label youHaveChosenLabel = new Label(container, SWT.NONE);
		
		StringBuilder text = new StringBuilder("");
		
			text.append("Are you sure you want to delete the selected items?\n\n");
			text.append("Clicking Yes will completely remove the items from the workspace.");
			
			youHaveChosenLabel.setText(text.toString());
			
			// The preference is read each time the dialog area is built, so a change takes effect
			// the next time the dialog opens.
			IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
			
			// Both checks must pass, and addForm4 still adds nothing if no element has impacted
			// diagrams.
			if (store.getBoolean("DisplayDiagramUsageAfterDelete"))
			{
				if (anySelectedOnDiagrams())
				{
					// The blank lines separate the message from the expandable section below it.
					text.append("\n\n");					
					youHaveChosenLabel.setText(text.toString());
					String compositeText = "&Click here to see the diagrams on which the items appear.";
					addForm4(container, compositeText);
				}
				else
				{
					youHaveChosenLabel.setText(text.toString());
				}
			}

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,
		"com.lanronia.help.HIDD_HELP_PRESENTATION_ELEMENT_DELETE_DIALOG");

		return container;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// create OK and Cancel buttons labelled Yes and No
		final Button yesButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.YES_LABEL, true);
		// Yes is both the default button and the focused one, so pressing Enter confirms the
		// deletion.
		yesButton.setFocus();
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.NO_LABEL, false);
    	
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.getString("PresentationElementDeleteDialog.6"));			//$NON-NLS-1$;
	}


	
}
