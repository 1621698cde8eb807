/*
 * Extends the container appearance section with a group of six check boxes that control how
 * business attributes appear in a business entity shape: show, align to top, optionality
 * decorator, unique identifier, sort by identifier and sort by name. Each box's listener builds a
 * command by comparing the button state with the current CMBusinessEntityGM value, then runs it
 * through ETCommandManager. refresh copies the model values back into the buttons and enables the
 * dependent options only while attributes are shown. The same command builders feed the
 * apply-to-all compound command. loadDefaultValues reads preference defaults into the buttons, and
 * populateSetAsDefaultCommand copies the button states into a set-as-default command.
 */
package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.cmshared.ui.commands.CMBusinessEntitySetAsDefaultCommand;
import com.lanronia.cmshared.ui.gef.commands.DataElementsDecoratorCommand;
import com.lanronia.cmshared.ui.gef.commands.DataElementsPositionCommand;
import com.lanronia.cmshared.ui.gef.commands.SetBusinessEntityUniqueIdentifierVisibleCommand;
import com.lanronia.cmshared.ui.gef.commands.SetSortBusinessAttributesCommand;
import com.lanronia.cmshared.ui.gef.commands.ShowBusinessAttributesCommand;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.SetAsDefaultCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class CMBusinessEntityAppearanceSection extends CMContainerAppearanceSection {

	/**
	 * Group that holds the six business attribute check boxes, laid out in two equal columns.
	 */
	private Group businessAttributesGroup;
	
	private Button showBusinessAttributesButton;
	/**
	 * Checked stands for PositionConstants.TOP, unchecked for PositionConstants.BOTTOM.
	 */
	private Button alignBusinessAttributes2TopButton;
	private Button showBusinessAttributesOptionalityButton;

	
	private Button showUniqueIdentifierButton;
	
	private Button sortBusinessAttributesByIdentifierButton;
	private Button sortBusinessAttributesByNameButton;

	/**
	 * creates the business attributes display group
	 */
	@Override
	protected void createOtherGroups()
	{
		// The container section builds its own groups first; this group is then appended under the
		// inherited groupParent.
		super.createOtherGroups();
		
		Composite showBusinessAttributesComposite = getWidgetFactory().createFlatFormComposite(
				groupParent);
		GridData groupData = new GridData();
		// horizontalSpan 2 makes the composite span two cells of the parent grid.
		groupData.horizontalSpan = 2;
		showBusinessAttributesComposite.setLayoutData(groupData);
		businessAttributesGroup = getWidgetFactory().createGroup(showBusinessAttributesComposite,
				Messages.getString("CMBusinessEntityAppearancePropertySection.BUSINESSATTRIBUTESDISPLAY"));
		// Two equal-width columns, so the six check boxes fill three rows in the order they are
		// created.
		businessAttributesGroup.setLayout(new GridLayout(2, true));
		
		createBusinessAttributePropertyOptions(businessAttributesGroup);
	}
	
		/**
		 * The empty body means this section adds no shape group controls.
		 */
		@Override
		protected void createShapeGroup()
		{	
		}
	
		/**
		 * If any of the business attributes display settings change,
		 * then refresh the property section.
		 */

	@Override
	protected boolean isRefreshingNecessary(String propertyName)
	{
		// Six model property names force a refresh, and any other name is left to the container
		// section. The matches are exact and case-sensitive, so "UniqueIdentifierVisible" must
		// keep its capital U.
		boolean isRefreshingNecessary = false;
		if ("showBusinessAttributes".equals(propertyName))
		{
			isRefreshingNecessary = true;
		}
		else if ("businessAttributesPosition".equals(propertyName))
		{
			isRefreshingNecessary = true;
		}
		else if ("businessAttributesDecorator".equals(propertyName))
		{
			isRefreshingNecessary = true;
		}
		else if ("UniqueIdentifierVisible".equals(propertyName))
		{
			isRefreshingNecessary = true;
		}
		else if ("sortBusinessAttributesByIdentifier".equals(propertyName))
		{
			isRefreshingNecessary = true;
		}
		else if ("sortBusinessAttributesByName".equals(propertyName))
		{
			isRefreshingNecessary = true;
		}
		else
		{
			isRefreshingNecessary = super.isRefreshingNecessary(propertyName);
		}
		return isRefreshingNecessary;
	}
	
	/**
	 * Sets the selection of the business attributes display settings based on the
	 * values from the model
	 */
	@Override
	public void refresh()
	{
		super.refresh();
		
		// Buttons are filled only when baseGM is a CMBusinessEntityGM; otherwise they keep
		// whatever state they had before.
		if (baseGM instanceof CMBusinessEntityGM)
		{
			boolean showBusinessAttributes = ((CMBusinessEntityGM)baseGM).isShowBusinessAttributes();
			showBusinessAttributesButton.setSelection(showBusinessAttributes);
			// Options that depend on shown attributes are enabled only while show business
			// attributes is on, but they still reflect the model when disabled.
			this.alignBusinessAttributes2TopButton.setEnabled(showBusinessAttributes);
			// Selected only when the stored position equals TOP; BOTTOM or any other value leaves
			// it unchecked.
			this.alignBusinessAttributes2TopButton.setSelection((((CMBusinessEntityGM)baseGM).getBusinessAttributesPosition() == PositionConstants.TOP));
			boolean uniqueIdentifierVisible = ((CMBusinessEntityGM)baseGM).isUniqueIdentifierVisible();
			showUniqueIdentifierButton.setEnabled(showBusinessAttributes);
			showUniqueIdentifierButton.setSelection(uniqueIdentifierVisible);
			// The optionality decorator needs attributes shown and the unique identifier hidden.
			// For example, show=true with unique identifier=true disables it while keeping its
			// model selection.
			this.showBusinessAttributesOptionalityButton.setEnabled(showBusinessAttributes && !uniqueIdentifierVisible);
			this.showBusinessAttributesOptionalityButton.setSelection(((CMBusinessEntityGM)baseGM).isBusinessAttributesDecoratorVisible());
			
			this.sortBusinessAttributesByIdentifierButton.setEnabled(showBusinessAttributes);
			this.sortBusinessAttributesByIdentifierButton.setSelection(((CMBusinessEntityGM)baseGM).isSortBusinessAttributesByIdentifier());
			this.sortBusinessAttributesByNameButton.setEnabled(showBusinessAttributes);
			this.sortBusinessAttributesByNameButton.setSelection(((CMBusinessEntityGM)baseGM).isSortBusinessAttributesByName());
		}
	}      
	
    @Override
   	protected void loadDefaultValues(BaseGM gm)
   	{
   		super.loadDefaultValues(gm);

   		// Keys are built as the preference id, a dot and a fixed suffix, such as
   		// "<id>.ShowBusinessAttributes". The getDefault* calls read the store's default values,
   		// not the current ones. Enablement is not changed here.
   		String id = gm.getPreferenceId();
   		IPreferenceStore store = gm.getPluginPreferenceStore();
   		this.showBusinessAttributesButton.setSelection(store.getDefaultBoolean(id + "." + "ShowBusinessAttributes"));
   		this.alignBusinessAttributes2TopButton.setSelection((store.getDefaultInt(id + "." + "BusinessAttributesPosition") == PositionConstants.TOP));
   		this.showBusinessAttributesOptionalityButton.setSelection(store.getDefaultBoolean(id + "." + "BusinessAttributesDecorator"));
   		this.showUniqueIdentifierButton.setSelection(store.getDefaultBoolean(id + "." + "ShowBusinessAttributesUniqueIdentifier"));
   		this.sortBusinessAttributesByIdentifierButton.setSelection(store.getDefaultBoolean(id + "." + "SortBusinessAttributesByIdentifier"));
   		this.sortBusinessAttributesByNameButton.setSelection(store.getDefaultBoolean(id + "." + "SortBusinessAttributesByName"));
   	}

    /* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#getApplyToAllOfSelectedTypeCommand(java.util.List, java.lang.String)
	 */
	@Override
	protected CompoundCommand getApplyToAllOfSelectedTypeCommand(
			List<BaseGM> elementsOfCurrentType, String elementTypePluralName) 
	{
		// Each business entity in the list adds six commands to the base compound command; other
		// element types are skipped. The builders return null when an element already matches the
		// buttons, and GEF's CompoundCommand.add ignores null, so options that already match add
		// nothing.
		CompoundCommand compoundCommand = super.getApplyToAllOfSelectedTypeCommand(elementsOfCurrentType, elementTypePluralName);

		for (BaseGM element : elementsOfCurrentType)
		{
			if (element instanceof CMBusinessEntityGM)
    		{
    			compoundCommand.add(getShowBusinessAttributesCommand((CMBusinessEntityGM)element));
    			compoundCommand.add(getBusinessAttributesPositionCommand((CMBusinessEntityGM)element));
    			compoundCommand.add(getBusinessAttributesDecoratorCommand((CMBusinessEntityGM)element));
    			compoundCommand.add(getShowUniqueIdentiferCommand((CMBusinessEntityGM)element));
    			// The sort builders take the button state as a parameter, whereas the other
    			// builders read their buttons themselves.
    			compoundCommand.add(getSortBusinessAttributesByCommand((CMBusinessEntityGM)element, "sortBusinessAttributesByIdentifier", this.sortBusinessAttributesByIdentifierButton.getSelection()));
    			compoundCommand.add(getSortBusinessAttributesByCommand((CMBusinessEntityGM)element, "sortBusinessAttributesByName", this.sortBusinessAttributesByNameButton.getSelection()));
			}
		}

		return compoundCommand;
	}
	
    protected Command getSetAsDefaultCommand(BaseGM gm)
    {
    	// The font comes from the model's feature store, while the three colours come from the
    	// fonts-and-colours editor.
    	FontData fontData = gm.getFeatureStore().
			getFontData(FormatFeature.FONT);
    	
    	CMBusinessEntitySetAsDefaultCommand setAsDefaultCommand = 
    		new CMBusinessEntitySetAsDefaultCommand(gm,
    			fontData, 
    			fontAndColorsEditor.getFontColor(),
    			fontAndColorsEditor.getLineColor(),
    			fontAndColorsEditor.getFillColor());

		// This fills the business attribute fields through the override below before the command
		// is returned.
		populateSetAsDefaultCommand(setAsDefaultCommand);

    	return setAsDefaultCommand;
    }
	
    @Override
   	protected void populateSetAsDefaultCommand(SetAsDefaultCommand setAsDefaultCommand)
   	{
   		// After the base fields are filled, each of the six business attribute settings is marked
   		// as applying and given the current button state.
   		super.populateSetAsDefaultCommand(setAsDefaultCommand);

   		// Other command types only receive the base population.
   		if (setAsDefaultCommand instanceof CMBusinessEntitySetAsDefaultCommand)
   		{
   			CMBusinessEntitySetAsDefaultCommand cmBESetAsDefaultCommand =
   				(CMBusinessEntitySetAsDefaultCommand)setAsDefaultCommand;
   			
   			cmBESetAsDefaultCommand.setShowBusinessAttributesApplies(true);
   			cmBESetAsDefaultCommand.setShowBusinessAttributesValue(this.showBusinessAttributesButton.getSelection());
   			cmBESetAsDefaultCommand.setBusinessAttributesPositionApplies(true);
   			// The position check box becomes TOP when checked and BOTTOM otherwise.
   			cmBESetAsDefaultCommand.setBusinessAttributesPositionValue(( this.alignBusinessAttributes2TopButton.getSelection() ? PositionConstants.TOP : PositionConstants.BOTTOM));
   			cmBESetAsDefaultCommand.setShowBusinessAttributesDecoratorApplies(true);
   			cmBESetAsDefaultCommand.setShowBusinessAttributesDecoratorValue(this.showBusinessAttributesOptionalityButton.getSelection());
   			cmBESetAsDefaultCommand.setShowUniqueIdentifierApplies(true);
   			cmBESetAsDefaultCommand.setShowUniqueIdentifierValue(this.showUniqueIdentifierButton.getSelection());
   			
   			cmBESetAsDefaultCommand.setSortBusinessAttributesByIdentifierApplies(true);
   			cmBESetAsDefaultCommand.setSortBusinessAttributesByIdentifierValue(this.sortBusinessAttributesByIdentifierButton.getSelection());
   			cmBESetAsDefaultCommand.setSortBusinessAttributesByNameApplies(true);
   			cmBESetAsDefaultCommand.setSortBusinessAttributesByNameValue(this.sortBusinessAttributesByNameButton.getSelection());   			
   		}
   	}

	/**
	 * Creates the check boxes for the business attributes display options of the Business Entity.
	 *
	 * @param businessAttributesComposite
	 *            the Composite container where the buttons will be added to.
	 */
	private void createBusinessAttributePropertyOptions(Composite businessAttributesComposite)
	{	
		// Each listener runs only on a user click, because SWT sends no selection event for
		// setSelection. As a result, refresh and loadDefaultValues can set the buttons without
		// running commands. Each handler casts baseGM to CMBusinessEntityGM.
		this.showBusinessAttributesButton = getWidgetFactory().createButton(businessAttributesComposite, Messages.getString("CMBusinessEntityAppearancePropertySection.SHOWBUSINESSATTRIBUTES"), SWT.CHECK); //$NON-NLS-1$
		showBusinessAttributesButton.addSelectionListener(new SelectionAdapter() {
		    @Override
			public void widgetSelected(SelectionEvent e) {
		    	executeShowBusinessAttributesCommand((CMBusinessEntityGM)baseGM);
		    }
		});
		alignBusinessAttributes2TopButton = getWidgetFactory().createButton(businessAttributesComposite, Messages.getString("CMBusinessEntityAppearancePropertySection.BUSINESSATTRIBUTESPOSITION"), SWT.CHECK); //$NON-NLS-1$
		alignBusinessAttributes2TopButton.addSelectionListener(new SelectionAdapter() {
		    @Override
			public void widgetSelected(SelectionEvent e) {
		    	executeBusinessAttributesPositionCommand((CMBusinessEntityGM)baseGM);
		    }
		});
		this.showBusinessAttributesOptionalityButton = getWidgetFactory().createButton(businessAttributesComposite, Messages.getString("CMBusinessEntityAppearancePropertySection.BUSINESSATTRIBUTESDECORATOR"), SWT.CHECK); //$NON-NLS-1$
		showBusinessAttributesOptionalityButton.addSelectionListener(new SelectionAdapter() {
		    @Override
			public void widgetSelected(SelectionEvent e) {
		    	executeBusinessAttributesDecoratorCommand((CMBusinessEntityGM)baseGM);
		    }
		});
		
		showUniqueIdentifierButton = getWidgetFactory().createButton(businessAttributesComposite, Messages.getString("CMBusinessEntityAppearancePropertySection.SHOW_UNIQUE_ID"), SWT.CHECK);
		showUniqueIdentifierButton.addSelectionListener(new SelectionAdapter() {
		    @Override
			public void widgetSelected(SelectionEvent e) {
		    	// The unique identifier and sort handlers read baseGM inside the helper instead of
		    	// receiving it as a parameter.
		    	executeShowUniquIdentifierCommand();
		    }
		});
		
		sortBusinessAttributesByIdentifierButton = getWidgetFactory().createButton(businessAttributesComposite, Messages.getString("CMBusinessEntityAppearancePropertySection.SortByIdentifier"), SWT.CHECK);
		sortBusinessAttributesByIdentifierButton.addSelectionListener(new SelectionAdapter() {
		    @Override
			public void widgetSelected(SelectionEvent e) {
		    	// These property name literals are the same ones checked in isRefreshingNecessary
		    	// and passed in getApplyToAllOfSelectedTypeCommand.
		    	executeSortBusinessAttributesByCommand("sortBusinessAttributesByIdentifier", sortBusinessAttributesByIdentifierButton.getSelection());
		    }
		});
		
		sortBusinessAttributesByNameButton = getWidgetFactory().createButton(businessAttributesComposite, Messages.getString("CMBusinessEntityAppearancePropertySection.SortByName"), SWT.CHECK);
		sortBusinessAttributesByNameButton.addSelectionListener(new SelectionAdapter() {
		    @Override
			public void widgetSelected(SelectionEvent e) {
		    	executeSortBusinessAttributesByCommand("sortBusinessAttributesByName", sortBusinessAttributesByNameButton.getSelection());
		    }
		});
	}
	/**
	 * If the 'business attributes position' is toggled, the business attributes position command is
	 * executed and stored in the undo/redo history.
	 */
	private void executeBusinessAttributesPositionCommand(CMBusinessEntityGM gm)
	{
		Command alignBusinessAttributes2TopCommand = getBusinessAttributesPositionCommand(gm);
		
		// Execution goes through the shared ETCommandManager instance, which handles undo and
		// redo.
		ETCommandManager.getInstance().execute(alignBusinessAttributes2TopCommand);		
	}

	/**
	 * If the 'business attributes decorator' is toggled, the business attributes decorator command is
	 * executed and stored in the undo/redo history.
	 */
	private void executeBusinessAttributesDecoratorCommand(CMBusinessEntityGM gm)
	{
		Command setBusinessAttributesOptionalityCommand = getBusinessAttributesDecoratorCommand(gm);
		
		ETCommandManager.getInstance().execute(setBusinessAttributesOptionalityCommand);		
	}

	/**
	 * If the 'show business attributes' is toggled, show business attributes command is
	 * executed and stored in the undo/redo history.
	 */
	private void executeShowBusinessAttributesCommand(CMBusinessEntityGM gm)
	{
		Command setShowBusinessAttributesCommand = getShowBusinessAttributesCommand(gm);     
		
		ETCommandManager.getInstance().execute(setShowBusinessAttributesCommand);		
	}	
	
	private void executeShowUniquIdentifierCommand()
	{
		Command setShowUniquIdentifierCommand = getShowUniqueIdentiferCommand((CMBusinessEntityGM)baseGM);
		
		ETCommandManager.getInstance().execute(setShowUniquIdentifierCommand);		
	}
	
	private void executeSortBusinessAttributesByCommand(String property, boolean newValue)
	{
		Command setSortBusinessAttributesByCommand = getSortBusinessAttributesByCommand((CMBusinessEntityGM)baseGM, property, newValue);
		ETCommandManager.getInstance().execute(setSortBusinessAttributesByCommand);
	}
	/**
	 * Creates and returns a business attributes position command. If the position
	 * option has changed a position command is created, otherwise
	 * null is returned as no command is applicable
	 */
	private Command getBusinessAttributesPositionCommand(CMBusinessEntityGM gm) {
		Command result = null;
		// Example: a checked box gives TOP. If the model is already TOP, null is returned; if it
		// is BOTTOM, a DataElementsPositionCommand is built. That command receives only the model,
		// not the target position.
		int position = ( alignBusinessAttributes2TopButton.getSelection() ? PositionConstants.TOP : PositionConstants.BOTTOM);
		
		if (position != gm.getBusinessAttributesPosition())
		{
			result = new DataElementsPositionCommand(gm);
		}
		
		return result;
	}

	/**
	 * Creates and returns a business attributes decorator command. If the decorator
	 * option has changed a decorator command is created, otherwise
	 * null is returned as no command is applicable
	 */
	private Command getBusinessAttributesDecoratorCommand(CMBusinessEntityGM gm) {
		Command result = null;
		boolean bVisible = showBusinessAttributesOptionalityButton.getSelection();
		
		// The command is built only when the check box differs from the model's decorator
		// visibility, and like the position command it receives only the model.
		if (bVisible != gm.isBusinessAttributesDecoratorVisible())
		{
			result = new DataElementsDecoratorCommand(gm);
		}
		
		return result;
	}

	/**
	 * Creates and returns a show business attributes command. If show business attributes
	 * option has changed a show business attributes command is created, otherwise
	 * null is returned as no command is applicable
	 */
	private Command getShowBusinessAttributesCommand(CMBusinessEntityGM gm) {
		Command result = null;
		boolean bVisible = showBusinessAttributesButton.getSelection();
		
		// The command is built only on a mismatch between the check box and the model, and it
		// receives only the model.
		if (bVisible != gm.isShowBusinessAttributes())
		{
			result = new ShowBusinessAttributesCommand(gm);
		}
		
		return result;
	}
	
	private Command getShowUniqueIdentiferCommand(CMBusinessEntityGM businessEntityGM)
	{
		Command result = null;
		boolean showUniqueIdentifier = showUniqueIdentifierButton.getSelection();
		// Unlike the three builders above, this command is given the new visibility value
		// explicitly.
		if(showUniqueIdentifier != businessEntityGM.isUniqueIdentifierVisible())
		{
			result = new SetBusinessEntityUniqueIdentifierVisibleCommand(businessEntityGM, showUniqueIdentifier);
		}
		
		return result;
	}
	
	private Command getSortBusinessAttributesByCommand(CMBusinessEntityGM businessEntityGM, String property, boolean newValue){
		Command result = null;
		// The current value is looked up by property name. For example, newValue true while the
		// model already sorts by that property returns null.
		if (newValue != businessEntityGM.isSortBusinessAttributesBy(property)) {
			result = new SetSortBusinessAttributesCommand(businessEntityGM, property, newValue);
		}
		return result;
	}
}
