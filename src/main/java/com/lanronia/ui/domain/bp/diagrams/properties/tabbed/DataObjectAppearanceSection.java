/*
 * Extends the colours-and-fonts section for data objects with a "Show state" check box. setInput
 * asserts that the part and model are data-object types, which the later casts rely on. Toggling
 * the box builds a ShowStateCommand from its current state and executes it; apply-to-all appends
 * one such command per data-object model, and set-as-default records the box state.
 * refreshDisplayOptionsGroup reads the model's showsState, while loadDefaultValues reads the
 * preference default under "<preferenceId>.showState".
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
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent, aTabbedPropertySheetPage);
	}
	
	public void setInput(IWorkbenchPart part, ISelection selection)
	{
		super.setInput(part, selection);
		
		// Assert.isTrue throws when the condition is false, so a wrong selection type fails here
		// instead of at a later cast.
		Assert.isTrue(namedPart instanceof BPDataObjectPart);
		Assert.isTrue(baseGM instanceof BPDataObjectGM);
	}
	
	protected boolean isRefreshingNecessary(String propertyName)
	{
		// A "showState" property change forces a refresh so the box follows the model even when
		// the superclass would not refresh.
		if(propertyName.equals("showState"))
		{
			return true;
		}
		
		return super.isRefreshingNecessary(propertyName);
	}
	
	protected void refreshDisplayOptionsGroup()
	{
		super.refreshDisplayOptionsGroup();
		
		// The cast is backed by the assertion in setInput.
		showStateButton.setSelection(((BPDataObjectGM)baseGM).showsState());
	}
	
	protected void loadDefaultValues(BaseGM gm)
	{
		super.loadDefaultValues(gm);
		
		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore();
		
		if (showStateButton != null)
		{
			// For example, a preference id of "bp.dataObject" gives the key
			// "bp.dataObject.showState".
			String prop = id + "." + "showState";
			// getDefaultBoolean reads the store's default value, not the currently stored one, so
			// the box resets to the default.
			boolean bShowState = store.getDefaultBoolean(prop);
			showStateButton.setSelection(bShowState);
		}
	}

	protected CompoundCommand getApplyToAllOfSelectedTypeCommand(List<BaseGM> elementsOfCurrentType, String description)
	{
		CompoundCommand command = super.getApplyToAllOfSelectedTypeCommand(elementsOfCurrentType, description);

		// Models that are not data objects are skipped; each data object gets a command carrying
		// the same box value.
		for (BaseGM gm : elementsOfCurrentType)
		{
			if (gm instanceof BPDataObjectGM)
			{
				command.add(getShowStateCommand((BPDataObjectGM)gm));
			}
		}
		
		return command;
	}
	
	protected void populateSetAsDefaultCommand(SetAsDefaultCommand command)
	{
		super.populateSetAsDefaultCommand(command);
		if (showStateButton != null)
		{
			// Marks show-state as part of the default, then stores the box value alongside it.
			command.setShowStateApplies(true);
			command.setShowStateAppliesValue(showStateButton.getSelection());
		}
	}
	
	protected void initializeDisplayOptionsGroup(Composite composite)
	{
		super.initializeDisplayOptionsGroup(composite);
		initializeShowStateButton(composite);
	}
	
	private void initializeShowStateButton(Composite composite)
	{
		// Parented to the group the superclass just built, so it appears after the inherited
		// options.
		showStateButton = new Button(displayOptionsGroup, SWT.CHECK);
		showStateButton.setText("Show s&tate");
		showStateButton.setBackground(composite.getBackground());
		
		showStateButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				// The cast relies on setInput having asserted the part type.
				executeShowStateCommand((BPDataObjectPart)namedPart);
			}
		});
	}
	
	protected void executeShowStateCommand(BPDataObjectPart part)
	{
		ShowStateCommand command = getShowStateCommand(part.getModel());
		ETCommandManager.getInstance().execute(command);
	}

	private ShowStateCommand getShowStateCommand(BPDataObjectGM gm)
	{
		// Returns null when the controls have not been created yet.
		if (showStateButton ==  null)
		{
			return null;
		}
		
		// The requested state comes from the box, not from the model.
		boolean showState = showStateButton.getSelection();
		
		return new ShowStateCommand(gm, showState);
	}
	
	private Button showStateButton;
}
