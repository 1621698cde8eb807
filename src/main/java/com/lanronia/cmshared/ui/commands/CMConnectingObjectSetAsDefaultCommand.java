/*
 * Adds the connection name-visibility preference, stored under the element's preference id plus
 * ".NameVisibility", to the line set-as-default command. storeOldValues captures the current
 * value, redo writes the new one and undo restores the captured one, each after the base class.
 * Nothing is touched unless setShowNameApplies(true) is called, and it must be called before
 * storeOldValues runs for undo to restore the real old value.
 */
package com.lanronia.cmshared.ui.commands;

import com.lanronia.ui.infrastructure.commands.LineSetAsDefaultCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

public class CMConnectingObjectSetAsDefaultCommand extends LineSetAsDefaultCommand 
{
	private boolean showNameValue;
	private boolean oldShowNameValue;

	/**
	 * False by default, so the name preference is left untouched unless a caller enables it.
	 */
	private boolean showNameApplies = false;
	
	public CMConnectingObjectSetAsDefaultCommand(BaseGM gm, FontData fontData,RGB fontColor, RGB lineColor, RGB fillColor)
	{
		super(gm, fontData, fontColor, lineColor, fillColor);
	}
	
	@Override
	protected void storeOldValues() 
	{
		super.storeOldValues();
		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore();

		if (showNameApplies)
			oldShowNameValue = store.getBoolean(id + "." + "NameVisibility");
	}
	
	@Override
	public void redo() 
	{
		super.redo();
		
		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore();
		
		if (showNameApplies)
			store.setValue(id + "." + "NameVisibility", showNameValue);
	}
	
	@Override
	public void undo() 
	{
		super.undo();
		
		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore();
		
		if (showNameApplies)
			store.setValue(id + "." + "NameVisibility",oldShowNameValue);
	}
	
	public void setShowNameApplies(boolean showNameApplies) 
	{
		this.showNameApplies = showNameApplies;
	}

	public void setShowNameValue(boolean showNameValue) 
	{
		this.showNameValue = showNameValue;
	}

}
