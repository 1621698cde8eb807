/*
 * Extends the colors-and-fonts appearance section for a selected business attribute with a Show
 * Unique Identifier checkbox. setInput must run first, because it records the attribute GM's
 * parent entity, which the refresh registrar then listens to alongside the attribute GM. Property
 * changes on either GM refresh the checkbox, and whether it is enabled and checked depends on
 * whether the attribute is a unique identifier and whether the parent entity shows unique
 * identifiers. Ticking the box runs a visibility command, while Set As Default and Apply To All
 * carry the checkbox state into the preference store or onto other attribute GMs.
 */
package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.cmshared.ui.gef.commands.SetBusinessAttributeUniqueIdentifierVisibleCommand;
import com.lanronia.cmshared.ui.gef.editparts.CMBusinessAttributePart;
import com.lanronia.cmshared.ui.gef.model.CMBusinessAttributeGM;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ColorsAndFontsPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Class which controls functionality in the Appearance Section for a 
 * CMBusinessAttribute.
 *
 */
public class CMBusinessAttributeAppearanceSection extends ColorsAndFontsPropertySection
{
    /**
     * Null until initializeDisplayOptionsGroup runs, which is why refresh and default loading
     * check it first.
     */
    private Button showUniqueIdentifierButton;
    /**
     * Assigned by setInput from the attribute GM's parent; the registrar reads it, so it must be
     * set before register runs.
     */
    private CMBusinessEntityGM parentBusinessEntityGM;
    
    /**
     * Attached to both GMs; only unique-identifier visibility or metamodel refresh events redraw
     * the display options, so the checkbox follows changes made on the entity as well as on the
     * attribute.
     */
    private PropertyChangeListener listener = new PropertyChangeListener()
    {
        public void propertyChange (PropertyChangeEvent evt)
        {
            String propertyName = evt.getPropertyName();
            if (propertyName.equals("UniqueIdentifierVisible") ||
                    propertyName.equals("RefreshMetamodel"))
            {
                refreshDisplayOptionsGroup();
            }
        }
    };
    
    public CMBusinessAttributeAppearanceSection()
    {
        addRefreshHandler(new Registrar()
        {
        	// Keeps repeated register calls from adding the listener twice, and keeps revoke from
        	// removing a listener that was never added.
        	boolean isRegistered = false;

            public void register()
            {
            	if(!isRegistered){
	                baseGM.addPropertyChangeListener(listener);
					parentBusinessEntityGM.addPropertyChangeListener(listener);
            	}
            	isRegistered = true;
            }

            public void revoke()
            {
            	if(isRegistered){
	                baseGM.removePropertyChangeListener(listener);
					parentBusinessEntityGM.removePropertyChangeListener(listener);
            	}
            	isRegistered = false;
            }
        });
    }
    
    /**
     * {@inheritDoc}
     */
    public void setInput (IWorkbenchPart part, ISelection selection)
    {
        super.setInput(part, selection);
        
        // Fails an assertion unless the selection resolved to a business attribute; the parent
        // cast that follows assumes the attribute's parent GM is a business entity.
        Assert.isTrue(namedPart instanceof CMBusinessAttributePart);
        Assert.isTrue(baseGM instanceof CMBusinessAttributeGM);
        parentBusinessEntityGM =
                (CMBusinessEntityGM) ((CMBusinessAttributeGM)baseGM).getParent();
    }
    
    /**
     * {@inheritDoc}
     */
    protected void createDisplayOptionsGroup()
    {
        // Built only once; later calls keep the existing group and its checkbox.
        if (displayOptionsGroup == null)
        {
            Composite displayOptionsComposite = 
                    getWidgetFactory().createFlatFormComposite(groupParent);
            
            GridData displayOptionsGridData = new GridData();
            // Lets the options composite stretch across the full vertical space of groupParent.
            displayOptionsGridData.grabExcessVerticalSpace = true;
            displayOptionsGridData.verticalAlignment = SWT.FILL;
            displayOptionsComposite.setLayoutData(displayOptionsGridData);
			
            initializeDisplayOptionsGroup(displayOptionsComposite);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    protected void initializeDisplayOptionsGroup(Composite composite)
    {
    	super.initializeDisplayOptionsGroup(composite);
    	// The checkbox is created after the inherited display options, inside displayOptionsGroup.
    	initializeShowUniqueIdentifierbutton(composite);
    }
    
    /**
     * {@inheritDoc}
     */
    protected void refreshDisplayOptionsGroup()
    {
    	super.refreshDisplayOptionsGroup();
    	if(showUniqueIdentifierButton != null)
    	{
	    	// The checkbox is first set from the attribute's own flag, then overridden below by
	    	// the unique-identifier and parent-entity checks.
	    	boolean isVisible = ((CMBusinessAttributeGM)baseGM).isUniqueIdentifierVisible();
	    	showUniqueIdentifierButton.setSelection(isVisible);
	    	boolean isUniqueIdentifier = ((CMBusinessAttributeGM)baseGM).isUniqueIdentifier();
	    	showUniqueIdentifierButton.setEnabled(isUniqueIdentifier);
	    	// Always deselect the Unique Identifier option for a non-Unique Identifier
	    	// Business Attribute as this option is invalid.
	    	if(!isUniqueIdentifier)
	    	{
	    	    showUniqueIdentifierButton.setSelection(false);
	    	    displayOptionsGroup.setToolTipText(null);
	    	    return;
	    	}
	    	// Clears any earlier override tooltip before the entity check decides whether to set a
	    	// new one.
	    	displayOptionsGroup.setToolTipText(null);
	    	IParentGM parent = ((CMBusinessAttributeGM)baseGM).getParent();
	    	if(parent instanceof CMBusinessEntityGM)
	    	{
	    	    CMBusinessEntityGM businessEntityGM = (CMBusinessEntityGM)parent;
	    	    boolean isEntityUniqueIdentifierVisible = 
                    businessEntityGM.isUniqueIdentifierVisible();
	    	    // Example: an identifier attribute whose own flag is true, under an entity that
	    	    // hides unique identifiers, ends up disabled and unchecked, with a tooltip naming
	    	    // that entity. If the entity shows them, the button stays enabled and keeps the
	    	    // attribute's flag.
	    	    showUniqueIdentifierButton.setEnabled(isEntityUniqueIdentifierVisible);
                if(!isEntityUniqueIdentifierVisible)
                {
                    showUniqueIdentifierButton.setSelection(false);
                    String name = ((INamed)businessEntityGM.getElement()).getName();
                    displayOptionsGroup.setToolTipText(
                            "The '" + name + "' Business Entity has overridden this option.");
                }
	    	}
    	}
    }
    
    /**
     * {@inheritDoc}
     */
    protected Command getSetAsDefaultCommand(BaseGM gm)
    {
    	CompoundCommand compoundSetAsDefault = new CompoundCommand();
    	// Both are grouped in one compound command, so the inherited default and the
    	// unique-identifier preference are applied together.
    	compoundSetAsDefault.add(super.getSetAsDefaultCommand(gm));
    	compoundSetAsDefault.add(new SetShowUniqueIdentifierPreferenceCommand());
    	return compoundSetAsDefault;
    }
    
    /**
     * Intentionally empty: no Show Name button is created for this section.
     */
    protected void initializeShowNameButton(Composite composite)
    {
    }
    
    /**
     * Creates a command that applies our format to all the selected 
     * gef nodes in the current GM's  Diagram of the same type as the 
     * current GM.
     */
    protected CompoundCommand getApplyToAllOfSelectedTypeCommand (
            List<BaseGM> elementsOfCurrentType, String description)
    {
    	CompoundCommand command = super.getApplyToAllOfSelectedTypeCommand(elementsOfCurrentType, description);
    	
		for (BaseGM gm : elementsOfCurrentType)
		{
			if (gm instanceof CMBusinessAttributeGM)
			{
				// Every business attribute of the current type gets a visibility command that uses
				// this section's checkbox state; other GM types in the list get nothing from this
				// loop.
				boolean isSelected = showUniqueIdentifierButton.getSelection();
				CMBusinessAttributeGM thisGM = (CMBusinessAttributeGM)gm;
				command.add(new SetBusinessAttributeUniqueIdentifierVisibleCommand(
						thisGM, isSelected));
			}			
		}
		return command;
    }
    
    /**
     * {@inheritDoc}
     */
    protected void loadDefaultValues(BaseGM gm)
    {
    	super.loadDefaultValues(gm);
    	if (showUniqueIdentifierButton != null)
    	{
        	IPreferenceStore store = gm.getPluginPreferenceStore();
        	// Reads the registered default rather than the user's current value, so the checkbox
        	// returns to the default; JFace returns false when no default exists for the key.
        	boolean showUID = store.getDefaultBoolean(getShowIdentifierPreferenceID());
        	showUniqueIdentifierButton.setSelection(showUID);
    	}
    }
    
    private void initializeShowUniqueIdentifierbutton(Composite composite)
    {
    	showUniqueIdentifierButton = new Button(displayOptionsGroup, SWT.CHECK);
    	showUniqueIdentifierButton.setText(Messages.getString("CMBusinessAttributeAppearanceSection.SHOW_UNIQUE_ID"));
    	showUniqueIdentifierButton.setBackground(composite.getBackground());
    	
    	showUniqueIdentifierButton.addSelectionListener(new SelectionAdapter()
    	{
    		public void widgetSelected(SelectionEvent event)
    		{
    			// Each click sends the change on this section's current attribute GM through
    			// ETCommandManager rather than setting the GM directly.
    			boolean isSelected = showUniqueIdentifierButton.getSelection();
    			SetBusinessAttributeUniqueIdentifierVisibleCommand visible = 
    				new SetBusinessAttributeUniqueIdentifierVisibleCommand(
    					((CMBusinessAttributeGM)baseGM), isSelected);
    			ETCommandManager.getInstance().execute(visible);
    		}
    	});
    }
    
    private void setShowIdentifierPreference(boolean isSelected)
    {
    	setShowIdentifierPreference(baseGM, isSelected);
    }
    
    private void setShowIdentifierPreference(BaseGM gm, boolean isSelected)
    {
    	IPreferenceStore store = getPreferenceStore(gm);
    	
    	store.setValue(getShowIdentifierPreferenceID(gm), isSelected);
    }
    
    private boolean getShowIdentifierPreference()
    {
    	return getShowIdentifierPreference(baseGM);
    }
    
    private boolean getShowIdentifierPreference(BaseGM gm)
    {
    	IPreferenceStore store = getPreferenceStore(gm);
    	
    	return store.getBoolean(getShowIdentifierPreferenceID(gm));
    }
    
    private String getShowIdentifierPreferenceID()
    {
    	return getShowIdentifierPreferenceID(baseGM);
    }
    
    private String getShowIdentifierPreferenceID(BaseGM gm)
    {
    	// For example, a preference id of "CMBusinessAttribute" gives the key
    	// "CMBusinessAttribute.BusinessAttributesShowUniqueIdentifier".
    	String id = gm.getPreferenceId();
    	return id + "." + "BusinessAttributesShowUniqueIdentifier";
    }
    
    private IPreferenceStore getPreferenceStore(BaseGM gm)
    {
    	return gm.getPluginPreferenceStore();
    }
    
    /**
     * Writes the checkbox state to the user preference; execute must run before undo, because
     * execute records the value that undo restores.
     */
    private class SetShowUniqueIdentifierPreferenceCommand extends ETCommand
    {	
		private boolean oldShowUniqueIdentifierValue;

		public void execute()
		{
			oldShowUniqueIdentifierValue = getShowIdentifierPreference();
			redo();
		}
		
		public void redo()
		{
			// Reads the checkbox when redo runs, not when execute ran, so a redo after the box has
			// changed writes the new state.
			setShowIdentifierPreference(showUniqueIdentifierButton.getSelection());
		}

		public void undo()
		{
			setShowIdentifierPreference(oldShowUniqueIdentifierValue);
		}
    };
}
