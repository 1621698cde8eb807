/*
 * Adds six business-entity appearance preferences to the set-as-default command, stored in the
 * element's plugin preference store. Each preference has a new value, an old value and an applies
 * flag, and only preferences whose flag is true are read or written. storeOldValues captures the
 * current store values, redo writes the new values and undo writes the captured ones back, each
 * after the base class has done its own part. Flags and values must be set before storeOldValues
 * runs, since a flag turned on later makes undo write the field's default, false or 0, rather than
 * the real old value.
 */
package com.lanronia.cmshared.ui.commands;

import com.lanronia.ui.infrastructure.commands.SetAsDefaultCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

public class CMBusinessEntitySetAsDefaultCommand extends SetAsDefaultCommand
{
	/**
	 * New values that redo writes; each takes effect only while its matching applies flag is true.
	 */
	private boolean showBusinessAttributesValue; // new
	private int businessAttributesPositionValue; // new
	private boolean showBusinessAttributesDecoratorValue; //new
	private boolean showUniqueIdentifierValue; // new
	private boolean sortBusinessAttributesByIdentifierValue; // new
	private boolean sortBusinessAttributesByNameValue; // new
	
	/**
	 * Values captured by storeOldValues for undo; they stay false or 0 for any preference whose
	 * flag was off when they were captured.
	 */
	private boolean oldShowBusinessAttributesValue;
	private int oldBusinessAttributesPositionValue;
	private boolean oldShowBusinessAttributesDecoratorValue;
	private boolean oldShowUniqueIdentifierValue;
	private boolean oldSortBusinessAttributesByIdentifierValue;
	private boolean oldSortBusinessAttributesByNameValue;

	/**
	 * All flags start false, so a new command changes none of these preferences until a caller
	 * switches them on.
	 */
	private boolean showBusinessAttributesApplies = false;
	private boolean businessAttributesPositionApplies = false;
	private boolean showBusinessAttributesDecoratorApplies = false;
	private boolean showUniqueIdentifierApplies = false;
	private boolean sortBusinessAttributesByIdentifierApplies = false;
	private boolean sortBusinessAttributesByNameApplies = false;
	
	public CMBusinessEntitySetAsDefaultCommand(BaseGM gm, FontData fontData,RGB fontColor, RGB lineColor, RGB fillColor)
	{
		super(gm, fontData, fontColor, lineColor, fillColor);
	}

	@Override
	protected void storeOldValues() 
	{
		super.storeOldValues();
		// Each key is the preference id, a dot and a fixed suffix; with an id of p the first key
		// is p.ShowBusinessAttributes.
		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore();

		if (showBusinessAttributesApplies)
			oldShowBusinessAttributesValue = store.getBoolean(id + "." + "ShowBusinessAttributes");
		
		if (businessAttributesPositionApplies)
			oldBusinessAttributesPositionValue = store.getInt(id + "." + "BusinessAttributesPosition");
		
		if (showBusinessAttributesDecoratorApplies)
			oldShowBusinessAttributesDecoratorValue = store.getBoolean(id + "." + "BusinessAttributesDecorator");
		
		if (showUniqueIdentifierApplies)
			oldShowUniqueIdentifierValue = store.getBoolean(id + "." + "ShowBusinessAttributesUniqueIdentifier");
		
		if (sortBusinessAttributesByIdentifierApplies)
			oldSortBusinessAttributesByIdentifierValue = store.getBoolean(id + "." + "SortBusinessAttributesByIdentifier");
		
		if (sortBusinessAttributesByNameApplies)
			oldSortBusinessAttributesByNameValue = store.getBoolean(id + "." + "SortBusinessAttributesByName");
	}

	@Override
	public void redo() 
	{
		// The base redo applies the font and colours first, then the business-entity preferences
		// are written.
		super.redo();
		
		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore();
		
		if (showBusinessAttributesApplies)
			store.setValue(id + "." + "ShowBusinessAttributes", showBusinessAttributesValue);
		
		if (businessAttributesPositionApplies)
			store.setValue(id + "." + "BusinessAttributesPosition",businessAttributesPositionValue);
		
		if (showBusinessAttributesDecoratorApplies)
			store.setValue(id + "." + "BusinessAttributesDecorator",showBusinessAttributesDecoratorValue);
		
		if (showUniqueIdentifierApplies)
			store.setValue(id + "." + "ShowBusinessAttributesUniqueIdentifier",showUniqueIdentifierValue);
		
		if (sortBusinessAttributesByIdentifierApplies)
			store.setValue(id + "." + "SortBusinessAttributesByIdentifier",sortBusinessAttributesByIdentifierValue);
		
		if (sortBusinessAttributesByNameApplies)
			store.setValue(id + "." + "SortBusinessAttributesByName",sortBusinessAttributesByNameValue);
	}

	@Override
	public void undo() 
	{
		// The base undo runs first, then each flagged preference gets back the value captured by
		// storeOldValues.
		super.undo();
		
		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore();
		
		if (showBusinessAttributesApplies)
			store.setValue(id + "." + "ShowBusinessAttributes",oldShowBusinessAttributesValue);
		
		if (businessAttributesPositionApplies)
			store.setValue(id + "." + "BusinessAttributesPosition",oldBusinessAttributesPositionValue);
		
		if (showBusinessAttributesDecoratorApplies)
			store.setValue(id + "." + "BusinessAttributesDecorator",oldShowBusinessAttributesDecoratorValue);
		
		if (showUniqueIdentifierApplies)
			store.setValue(id + "." + "ShowBusinessAttributesUniqueIdentifier",oldShowUniqueIdentifierValue);
		
		if (sortBusinessAttributesByIdentifierApplies)
			store.setValue(id + "." + "SortBusinessAttributesByIdentifier",oldSortBusinessAttributesByIdentifierValue);
		
		if (sortBusinessAttributesByNameApplies)
			store.setValue(id + "." + "SortBusinessAttributesByName",oldSortBusinessAttributesByNameValue);		
	}

	/**
	 * Each applies setter decides whether its paired preference is touched at all; each value
	 * setter only stores a value that has no effect while its flag is false.
	 */
	public void setBusinessAttributesPositionApplies(boolean businessAttributesPositionApplies) 
	{
		this.businessAttributesPositionApplies = businessAttributesPositionApplies;
	}

	public void setBusinessAttributesPositionValue(int businessAttributesPositionValue) 
	{
		this.businessAttributesPositionValue = businessAttributesPositionValue;
	}

	public void setShowBusinessAttributesDecoratorApplies(
			boolean showBusinessAttributesDecoratorApplies) 
	{
		this.showBusinessAttributesDecoratorApplies = showBusinessAttributesDecoratorApplies;
	}

	public void setShowBusinessAttributesDecoratorValue(
			boolean showBusinessAttributesDecoratorValue) 
	{
		this.showBusinessAttributesDecoratorValue = showBusinessAttributesDecoratorValue;
	}

	public void setShowBusinessAttributesApplies(
			boolean showBusinessAttributesApplies) 
	{
		this.showBusinessAttributesApplies = showBusinessAttributesApplies;
	}

	public void setShowBusinessAttributesValue(boolean showBusinessAttributesValue) 
	{
		this.showBusinessAttributesValue = showBusinessAttributesValue;
	}

	public void setShowUniqueIdentifierApplies(boolean showUniqueIdentifierApplies) 
	{
		this.showUniqueIdentifierApplies = showUniqueIdentifierApplies;
	}

	public void setShowUniqueIdentifierValue(boolean showUniqueIdentifierValue) 
	{
		this.showUniqueIdentifierValue = showUniqueIdentifierValue;
	}

	public void setSortBusinessAttributesByIdentifierValue(
			boolean sortBusinessAtrributesByIdentifierValue) 
	{
		this.sortBusinessAttributesByIdentifierValue = sortBusinessAtrributesByIdentifierValue;
	}

	public void setSortBusinessAttributesByIdentifierApplies(
			boolean sortBusinessAttributesByIdentifierApplies) 
	{
		this.sortBusinessAttributesByIdentifierApplies = sortBusinessAttributesByIdentifierApplies;
	}

	public void setSortBusinessAttributesByNameValue(
			boolean sortBusinessAttributesByNameValue)
	{
		this.sortBusinessAttributesByNameValue = sortBusinessAttributesByNameValue;
	}

	public void setSortBusinessAttributesByNameApplies(
			boolean sortBusinessAttributesByNameApplies) 
	{
		this.sortBusinessAttributesByNameApplies = sortBusinessAttributesByNameApplies;
	}
}
