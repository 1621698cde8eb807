package com.lanronia.ui.infrastructure.support;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;

/**
 * A combo whose list drops down as soon as the combo takes the focus, so a cell editor shows the
 * choices at once.
 */
public class AutoDropDownCCombo extends CCombo
{
	public AutoDropDownCCombo(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	public boolean setFocus()
	{
		boolean focused = super.setFocus();
		if (focused && isVisible() && !getListVisible())
		{
			setListVisible(true);
		}
		return focused;
	}

	/**
	 * CCombo refuses subclasses outside SWT unless this check is overridden.
	 */
	@Override
	protected void checkSubclass()
	{
	}
}
