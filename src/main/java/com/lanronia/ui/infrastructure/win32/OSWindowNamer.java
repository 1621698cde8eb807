package com.lanronia.ui.infrastructure.win32;

import org.eclipse.swt.widgets.Control;

/**
 * Gives controls a name that tools driving the user interface find them by.
 */
public class OSWindowNamer
{
	/** The key under which a control keeps its name */
	public static final String NAME_KEY = "name"; //$NON-NLS-1$

	private static final OSWindowNamer INSTANCE = new OSWindowNamer();

	public static OSWindowNamer instance()
	{
		return INSTANCE;
	}

	public void nameControl(Control control, String name)
	{
		if (control != null && !control.isDisposed())
		{
			control.setData(NAME_KEY, name);
		}
	}
}
