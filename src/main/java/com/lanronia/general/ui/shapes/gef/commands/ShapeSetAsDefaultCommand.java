package com.lanronia.general.ui.shapes.gef.commands;

import com.lanronia.ui.infrastructure.commands.SetAsDefaultCommand;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.preferences.PreferenceConstants;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

/**
 * Adds three optional preferences to the base set-as-default: border style, transparency and line
 * transparency. Each is touched only when its applies flag is true. The flags start false, so an
 * unconfigured command changes only the base values.
 */
public class ShapeSetAsDefaultCommand extends SetAsDefaultCommand
{
	private boolean borderStyleApplies = false;
	private boolean transparencyApplies = false;
	private boolean lineTransparencyApplies = false;
	private ConnectionLineStyle borderStyleValue;
	private boolean transparencyValue;
	private boolean lineTransparencyValue;
	private ConnectionLineStyle oldBorderStyleValue;
	private boolean oldTransparencyValue;
	private boolean oldLineTransparencyValue;

	/**
	 * Instantiates a new shape set as default command.
	 * 
	 * @param gm
	 *            the gm
	 * @param fontData
	 *            the font data
	 * @param fontColor
	 *            the font color
	 * @param lineColor
	 *            the line color
	 * @param fillColor
	 *            the fill color
	 */
	public ShapeSetAsDefaultCommand(BaseGM gm, FontData fontData, RGB fontColor, RGB lineColor, RGB fillColor)
	{
		super(gm, fontData, fontColor, lineColor, fillColor);
	}

	@Override
	protected void storeOldValues()
	{
		// The applies flags must be set before this runs. A flag turned on later leaves its old
		// value uncaptured for undo.
		super.storeOldValues();
		// Keys have the form "<preferenceId>.<constant>", the same form that redo and undo write.
		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore();

		if (borderStyleApplies)
		{
			// The stored string must be the name of a ConnectionLineStyle constant. Otherwise
			// valueOf throws IllegalArgumentException.
			oldBorderStyleValue = ConnectionLineStyle.valueOf(store.getString(id + "." + PreferenceConstants.LINE_STYLE)); //$NON-NLS-1$
		}
		if (transparencyApplies)
			oldTransparencyValue = store.getBoolean(id + "." + PreferenceConstants.TRANSPARENCY); //$NON-NLS-1$
		if (lineTransparencyApplies)
			oldLineTransparencyValue = store.getBoolean(id + "." + PreferenceConstants.LINE_TRANSPARENCY); //$NON-NLS-1$
	}

	@Override
	public void redo()
	{
		// The base values are applied first, then the shape-specific ones.
		super.redo();

		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore();
		if (borderStyleApplies)
		{
			// borderStyleValue must be set whenever borderStyleApplies is true. It is stored by
			// name, so storeOldValues can read it back with valueOf.
			store.setValue(id + "." + PreferenceConstants.LINE_STYLE, borderStyleValue.toString()); //$NON-NLS-1$
		}
		if (transparencyApplies)
			store.setValue(id + "." + PreferenceConstants.TRANSPARENCY, transparencyValue); //$NON-NLS-1$
		if (lineTransparencyApplies)
			store.setValue(id + "." + PreferenceConstants.LINE_TRANSPARENCY, lineTransparencyValue); //$NON-NLS-1$
	}

	@Override
	public void undo()
	{
		super.undo();

		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore();

		if (borderStyleApplies)
		{
			store.setValue(id + "." + PreferenceConstants.LINE_STYLE, oldBorderStyleValue.toString()); //$NON-NLS-1$
		}
		if (transparencyApplies)
			store.setValue(id + "." + PreferenceConstants.TRANSPARENCY, oldTransparencyValue); //$NON-NLS-1$
		if (lineTransparencyApplies)
			store.setValue(id + "." + PreferenceConstants.LINE_TRANSPARENCY, oldLineTransparencyValue); //$NON-NLS-1$
	}

	/**
	 * Sets the border style applies.
	 * 
	 * @param borderStyleApplies
	 *            the new border style applies
	 */
	public void setBorderStyleApplies(boolean borderStyleApplies)
	{
		this.borderStyleApplies = borderStyleApplies;
	}

	/**
	 * Sets the border style value.
	 * 
	 * @param borderStyleValue
	 *            the new border style value
	 */
	public void setBorderStyleValue(ConnectionLineStyle borderStyleValue)
	{
		this.borderStyleValue = borderStyleValue;
	}

	/**
	 * Sets the transparency applies.
	 * 
	 * @param transparencyApplies
	 *            the new transparency applies
	 */
	public void setTransparencyApplies(boolean transparencyApplies)
	{
		this.transparencyApplies = transparencyApplies;
	}

	/**
	 * Sets the transparency.
	 * 
	 * @param transparency
	 *            the new transparency
	 */
	public void setTransparency(boolean transparency)
	{
		this.transparencyValue = transparency;
	}

	public void setLineTransparencyApplies(boolean lineTransparencyApplies)
	{
		this.lineTransparencyApplies = lineTransparencyApplies;
	}

	public void setLineTransparency(boolean lintTransparency)
	{
		this.lineTransparencyValue = lintTransparency;
	}
}
