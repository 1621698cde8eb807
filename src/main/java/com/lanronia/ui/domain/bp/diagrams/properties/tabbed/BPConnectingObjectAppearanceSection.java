/*
 * Adds a "Show connection" check box to the inherited display-options group of a connection
 * appearance section. Toggling the box runs a ShowConnectionCommand for the current graphical
 * model through the shared command manager. Refreshing and loading defaults both set the box from
 * the model's visibility.
 */
package com.lanronia.ui.domain.bp.diagrams.properties.tabbed;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.ShowConnectionCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ConnectionAppearanceSection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class BPConnectingObjectAppearanceSection extends ConnectionAppearanceSection 
{
	protected void initializeDisplayOptionsGroup(Composite composite)
	{
		super.initializeDisplayOptionsGroup(composite);
		
		// Built after the superclass call because displayOptionsGroup must already exist to be the
		// parent.
		showSelfButton = new Button(displayOptionsGroup, SWT.CHECK);
		showSelfButton.setText("S&how connection");
		showSelfButton.setBackground(composite.getBackground());
		showSelfButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// The new check state becomes the requested visibility, so unchecking asks to hide
				// the connection.
				boolean showself = showSelfButton.getSelection();
				
				ShowConnectionCommand command = new ShowConnectionCommand(baseGM, showself);
				ETCommandManager.getInstance().execute(command);
			}
		});
		
		// Re-lays out the group so the added button gets a size.
		displayOptionsGroup.pack();
	}
	
	protected void refreshDisplayOptionsGroup()
	{
		super.refreshDisplayOptionsGroup();

		// With no model selected the box keeps its previous state.
		if (baseGM != null)
		{
		   showSelfButton.setSelection(baseGM.isVisible());
		}
	}

	protected void loadDefaultValues(BaseGM gm)
	{
		super.loadDefaultValues(gm);

		// A disabled box is left as it is.
		if (showSelfButton.isEnabled())
		{
		   showSelfButton.setSelection(gm.isVisible());
		}
	}
}
