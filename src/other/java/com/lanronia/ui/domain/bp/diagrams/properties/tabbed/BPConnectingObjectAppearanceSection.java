/*
 * Adds a "Show connection" check box to the inherited display options of a connection's appearance
 * section and keeps it in step with the graphical model's visibility. Ticking or clearing the box
 * builds a ShowConnectionCommand for baseGM with the new selection and runs it through the shared
 * ETCommandManager instead of changing the model directly. A refresh copies baseGM.isVisible()
 * into the box. Loading defaults copies the given model's visibility, but only while the box is
 * enabled.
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
	/**
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ConnectionAppearanceSection#initializeDisplayOptionsGroup(org.eclipse.swt.widgets.Composite)
	 */
    @Override
	protected void initializeDisplayOptionsGroup(Composite parent)
	{
		// The superclass call comes first, so the new check box is added after the inherited
		// display options in the group.
		super.initializeDisplayOptionsGroup(parent);
		
		showSelfButton = new Button(displayOptionsGroup, SWT.CHECK);
		showSelfButton.setText("S&how connection");
		showSelfButton.setBackground(parent.getBackground());
		showSelfButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				ShowConnectionCommand showConnectionCommand = new ShowConnectionCommand(
						baseGM, showSelfButton.getSelection());
				ETCommandManager.getInstance().execute(showConnectionCommand);
			}
		});
		// Packing after the box is added resizes the group to fit it.
		displayOptionsGroup.pack();
	}
	
    @Override
	protected void refreshDisplayOptionsGroup()
	{
		super.refreshDisplayOptionsGroup();
		
		// Without a selected model the box keeps its current state.
		if (baseGM != null)
		{
        	showSelfButton.setSelection(baseGM.isVisible());
		}
	}

    @Override
	protected void loadDefaultValues(BaseGM gm)
	{
    	// populate local fields
        super.loadDefaultValues(gm);    	

        // only update the show connection button when it is enabled
        if (showSelfButton.isEnabled())
        {
        	showSelfButton.setSelection(gm.isVisible());    
        }
	}
}
