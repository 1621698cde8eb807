package com.lanronia.general.ui.shapes.properties.tabbed;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.ShowConnectionCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ConnectionAppearanceSection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Connection appearance section with a check box for showing the connection.
 */
public class ShapeConnectingObjectAppearanceSection extends ConnectionAppearanceSection {

	/**
	 * Adds the "show connection" check box to the display options group.
	 */
	protected void initializeDisplayOptionsGroup(Composite parent) {
		super.initializeDisplayOptionsGroup(parent);
		
		// Added after super's controls. The pack call below resizes the group to fit it.
		showSelfButton = new Button(displayOptionsGroup, SWT.CHECK);		
		showSelfButton.setText("S&how connection");
		showSelfButton.setBackground(parent.getBackground());
		showSelfButton.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e) 
			{
				// Runs at once with the check box's new state.
				ShowConnectionCommand cmd = new ShowConnectionCommand(baseGM, showSelfButton.getSelection());
				ETCommandManager.getInstance().execute(cmd);
			}
		});		
		
		displayOptionsGroup.pack();
	}	

	/**
	 * Updates the check box from the element's visibility.
	 */
	protected void refreshDisplayOptionsGroup() 
	{
		super.refreshDisplayOptionsGroup();
		
		// Nothing to reflect when no element is selected.
		if(baseGM != null)
		{	
			showSelfButton.setSelection(
				baseGM.isVisible());
		}			
	}

	/**
	 * Loads the default values, including the element's visibility.
	 */
	protected void loadDefaultValues(BaseGM gm) 
	{
		super.loadDefaultValues(gm);
		
		// The "default" here is the element's current visibility, not a preference. A disabled box
		// is left unchanged.
		if (showSelfButton.isEnabled())
			showSelfButton.setSelection(
				gm.isVisible());
	}
}
