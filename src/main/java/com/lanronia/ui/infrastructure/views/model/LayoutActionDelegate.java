/*
 * Toggles the grouping headings in the model view by storing "On" or "Off" under one plugin
 * preference key, and keeps the action's checked state matching that stored value.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * LayoutActionDelegate switches the model view grouping headings on and off
 *
 */
public class LayoutActionDelegate implements IViewActionDelegate 
{

	public void init(IViewPart view) 
	{
		// Do Nothing
	}

	public void run(IAction action) 
	{
		getPreferenceStore().setValue("Groupings_Headings_Preference", getCheckedValue(action));
	}

	private String getCheckedValue(IAction action)
	{
		return action.isChecked() ? "On" : "Off"; //$NON-NLS-1$  //$NON-NLS-2$
	}
	
	public void selectionChanged(IAction action, ISelection selection) 
	{
		// Any value other than "On", including an unset key, shows the action unchecked.
		boolean checked = getPreferenceStore().getString("Groupings_Headings_Preference").equals("On"); //$NON-NLS-1$ //$NON-NLS-2$
		action.setChecked(checked);
	}

	private IPreferenceStore getPreferenceStore()
	{
		return InfrastructurePlugin.getDefault().getPreferenceStore();
	}
}
