/*
 * Adds a "Show state" check box to the colors and fonts section for business process data objects.
 * setInput asserts that the selected part and model are data object types, which lets the refresh
 * code and the listener cast them. Toggling the box builds a ShowStateCommand from its selection
 * and runs it through ETCommandManager. The same selection is added once per data object to the
 * apply-to-all compound command and recorded in the set-as-default command. Loading defaults reads
 * the preference key "<preference id>.showState", and a change to the "showState" property
 * triggers a refresh.
 */
package com.lanronia.ui.domain.bp.diagrams.properties.tabbed;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.diagrams.commands.ShowStateCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPDataObjectPart;
import com.lanronia.ui.domain.bp.diagrams.model.BPDataObjectGM;
import com.lanronia.ui.infrastructure.commands.SetAsDefaultCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ColorsAndFontsPropertySection;

import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class DataObjectAppearanceSection extends ColorsAndFontsPropertySection
{
	/**
	 * Created by initializeShowStateButton when the display options group is built, and null
	 * before that, which is why several methods check it.
	 */
	private Button showStateButton;
	
	/**
	 * @see org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#createControls(org.eclipse.swt.widgets.Composite, org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */	
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent, aTabbedPropertySheetPage);
	}
	
	/**
	 * @see org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#setInput(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */	
	public void setInput(IWorkbenchPart part, ISelection selection)
	{
		super.setInput(part, selection);

		// Eclipse's Assert.isTrue throws when the condition is false, so a non-data-object
		// selection fails here rather than at the casts made later.
		Assert.isTrue(namedPart instanceof BPDataObjectPart);
		Assert.isTrue(baseGM instanceof BPDataObjectGM);
	}
	
    /**
     * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ColorsAndFontsPropertySection#isRefreshingNecessary(java.lang.String)
     */
    protected boolean isRefreshingNecessary(String propertyName)
    {
        // propertyName must not be null. A "showState" change always refreshes so the box follows
        // the model, and any other name is left to the superclass.
        if (propertyName.equals("showState"))
        {
            return true;
        }
        else
        {
            return super.isRefreshingNecessary(propertyName);
        }
    }

	protected void refreshDisplayOptionsGroup()
	{
		super.refreshDisplayOptionsGroup();
		// Mirrors the model's current showsState flag.
		showStateButton.setSelection(((BPDataObjectGM)baseGM).showsState());
	}

    @Override
	protected void loadDefaultValues(BaseGM gm)
	{
    	// populate local fields
        super.loadDefaultValues(gm);

        String id = gm.getPreferenceId();
        IPreferenceStore ps = gm.getPluginPreferenceStore();

        // the show state button may not have been created
        if (showStateButton != null)
        {
            // Reads the default value rather than the current preference. For example, the
            // preference id "dataObject" gives the key "dataObject.showState".
            boolean bShowState = ps.getDefaultBoolean(new StringBuilder(String.valueOf(id))
                    .append(".")
                    .append("showState").toString());
            
            showStateButton.setSelection(bShowState);
        }
	}
    
    @Override
    protected CompoundCommand getApplyToAllOfSelectedTypeCommand(
    		List<BaseGM> elementsOfCurrentType, String displayLabelStr)
    {
        CompoundCommand compoundCmd = super.getApplyToAllOfSelectedTypeCommand(
        		elementsOfCurrentType, displayLabelStr);
        
        // Models that are not data objects get nothing extra, and each data object gets a command
        // that carries the one current box selection.
        for (BaseGM gm : elementsOfCurrentType)
        {
        	if (gm instanceof BPDataObjectGM)
        	{
        		compoundCmd.add(getShowStateCommand((BPDataObjectGM) gm));
        	}
        }
        
        return compoundCmd;
    }
    
	protected void populateSetAsDefaultCommand(SetAsDefaultCommand command)
	{
		super.populateSetAsDefaultCommand(command);
		
        // The show-state flag is marked as applying, with the box's value, only when the box
        // exists.
        if (showStateButton != null)
        {
            command.setShowStateApplies(true);
            command.setShowStateAppliesValue(showStateButton.getSelection());
        }
	}

	protected void initializeDisplayOptionsGroup(Composite parent)
	{
		super.initializeDisplayOptionsGroup(parent);
		initializeShowStateButton(parent);
	}
	
	private void initializeShowStateButton(Composite parent)
	{
		showStateButton = new Button(displayOptionsGroup, SWT.CHECK);
		showStateButton.setText("Show s&tate");
		showStateButton.setBackground(parent.getBackground());
		showStateButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				// The cast relies on the type asserted in setInput.
				executeShowStateCommand((BPDataObjectPart)namedPart);
			}
		});
	}

    protected void executeShowStateCommand(BPDataObjectPart part)
    {
    	// The command uses the part's model and the box's selection at the moment of the click.
    	ShowStateCommand showStateCommand = getShowStateCommand(part.getModel());
    	ETCommandManager.getInstance().execute(showStateCommand);
    }

    private ShowStateCommand getShowStateCommand(BPDataObjectGM gm)
    {
        // Returns null when the box has not been created.
        if (showStateButton == null)
        {
            return null;
        }
        else
        {
            // get the state of the data object button
            boolean showState = showStateButton.getSelection();

            // create a new show state command
            ShowStateCommand showStateCommand = new ShowStateCommand(gm, showState);
            return showStateCommand;
        }
    }
}
