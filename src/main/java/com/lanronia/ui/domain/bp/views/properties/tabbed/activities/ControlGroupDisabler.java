/*
 * Groups SWT controls so they can be enabled or disabled together. setEnabled affects only
 * controls added before it is called, and the list allows duplicates.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;

public class ControlGroupDisabler
{
	private List<Control> controlGroup = new ArrayList<Control>();
	
	public void setEnabled(boolean enable)
	{
		for (Control control : controlGroup) 
		{
			control.setEnabled(enable);
		}
	}

	public void addControl(Control control) 
	{ controlGroup.add(control); }
}
