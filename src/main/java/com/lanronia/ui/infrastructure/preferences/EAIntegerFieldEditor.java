package com.lanronia.ui.infrastructure.preferences;

import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * The integer field of the studio's preference pages.
 */
public class EAIntegerFieldEditor extends IntegerFieldEditor
{
	public EAIntegerFieldEditor(String name, String labelText, Composite parent)
	{
		super(name, labelText, parent);
	}
}
