/*
 * Extends the colors and fonts section with a Show Expander check box for expandable figures. The
 * box is built only when the figure's model reports the SHOW_EXPANDER display feature, so every
 * later use checks showExpanderButton for null. Its state reaches the model three ways: an
 * immediate ShowExpanderCommand on click, extra commands when formatting is applied to all figures
 * of the selected type, and the show-expander fields of a set-as-default command.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.ui.infrastructure.commands.SetAsDefaultCommand;
import com.lanronia.ui.infrastructure.gef.editparts.ExpandablePart;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.gef.ui.actions.ShowExpanderCommand;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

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

/**
 * A tabbed properties view section to edit the appearance properties of an
 * expandable figure, including the visibility of its expander.
 * 
 */
public class ExpandableFigureAppearanceSection extends ColorsAndFontsPropertySection {

	/**
	 * Stays null when the expander control is not displayed; refresh, defaults, apply-to-all and
	 * set-as-default then skip expander work.
	 */
	private Button showExpanderButton;
	
	@Override
    public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createControls(parent, aTabbedPropertySheetPage);
    }

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// The later casts of namedPart to ExpandablePart and baseGM to ExpandableGM rely on these
		// two checks.
		Assert.isTrue(this.namedPart instanceof ExpandablePart);
		Assert.isTrue(this.baseGM instanceof ExpandableGM);
	}

	@Override
	protected boolean isRefreshingNecessary(String propertyName) {
		// Changes to the expand, shape or expander properties refresh the section; any other name
		// is left to the superclass.
		if ("expand".equals(propertyName)) { //$NON-NLS-1$
			return true;
		}
		if ("shape".equals(propertyName)) { //$NON-NLS-1$
			return true;
		}
		if ("expander".equals(propertyName)) { //$NON-NLS-1$
			return true;
		}
		return super.isRefreshingNecessary(propertyName);
	}

	@Override
    protected void refreshDisplayOptionsGroup() {
    	super.refreshDisplayOptionsGroup();
    	
    	if (this.showExpanderButton != null) {
    		this.showExpanderButton.setSelection(((ExpandableGM)this.baseGM).isExpanderVisible());
    	}
    }
	
    @Override
    protected void loadDefaultValues(BaseGM gm)
    {
    	super.loadDefaultValues(gm);
    	
        String id = gm.getPreferenceId();
		
		IPreferenceStore store = gm.getPluginPreferenceStore();
		if ( showExpanderButton != null ) {
			// Reads the plugin default rather than the current model value; for a preference id of
			// Foo the key is Foo.ExpanderVisibility.
			boolean bShowExpander = store.getDefaultBoolean(id + "." + "ExpanderVisibility"); //$NON-NLS-1$ //$NON-NLS-2$
			showExpanderButton.setSelection(bShowExpander);
		}
    }
    
	@Override
    protected CompoundCommand getApplyToAllOfSelectedTypeCommand(List<BaseGM> elementsOfCurrentType, String name) {
    	CompoundCommand retVal = super.getApplyToAllOfSelectedTypeCommand(elementsOfCurrentType, name);
    	
    	for (BaseGM gm : elementsOfCurrentType) {
			if (gm instanceof ExpandableGM) {
				// Each expandable figure gets its own command carrying the check box's current
				// state; if the button was never built, getShowExpanderCommand returns null, which
				// GEF's CompoundCommand.add skips.
				retVal.add(getShowExpanderCommand((ExpandableGM) gm));
			}
    	}
        
    	return retVal;
    }
	
	@Override
	protected void populateSetAsDefaultCommand(SetAsDefaultCommand command) {
		super.populateSetAsDefaultCommand(command);
		
		if (showExpanderButton != null) {
			// Applies is set only together with a value, so the default command carries expander
			// data only when the section shows the control.
			command.setShowExpanderApplies(true);
			command.setShowExpanderValue(showExpanderButton.getSelection());
		}
	}
	
	@Override
	protected void initializeDisplayOptionsGroup(Composite composite) {
		super.initializeDisplayOptionsGroup(composite);
		
		if (isDisplayExpanderControl()) {
			this.initializeShowExpanderbutton(composite);
		}
	}


	/**
	 * Initialize the Show Expander button.
	 * @param composite
	 */
	private void initializeShowExpanderbutton(Composite composite) {

		// The button is parented to displayOptionsGroup, not the passed composite, which only
		// supplies the background colour.
		showExpanderButton = new Button(displayOptionsGroup, SWT.CHECK);
		showExpanderButton.setText(Messages.getString("ColorsAndFontsPropertySection.EXPANDER_VISIBILITY")); //$NON-NLS-1$
		showExpanderButton.setBackground(composite.getBackground());

	    showExpanderButton.addSelectionListener(new SelectionAdapter() {
	        public void widgetSelected(SelectionEvent e) {
	            executeShowExpanderCommand((ExpandablePart) namedPart);
	        }
	    });
	}

	private ShowExpanderCommand getShowExpanderCommand(ExpandableGM gm) {
        if (this.showExpanderButton == null) {
        	return null;
        }
        
        boolean showExpander = this.showExpanderButton.getSelection();
        return new ShowExpanderCommand(gm, true, showExpander);
	}
	
	private boolean isDisplayExpanderControl() {
		return baseGM.isDisplayFeature(FormatFeature.SHOW_EXPANDER);
	}

}
