/*
 * Text box shape, 152 by 50 by default, that turns off the vertical alignment ShapeGM enables and
 * reports line transparency from the LINE_TRANSPARENCY format feature.
 */
package com.lanronia.general.ui.shapes.gef.model;

import com.lanronia.ui.infrastructure.gef.model.interfaces.ILineTransparent;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

/**
 * Model for a TextBox shape
 */
public class ShapeTextGM extends ShapeGM implements ILineTransparent
{
	public ShapeTextGM()
	{
		super(152, 50);
	}

	@Override
	public boolean isEnableVerticalAlignment()
	{
		return false;
	}

	public boolean isLineTransparent()
	{
		return getFeatureStore().getBoolean(FormatFeature.LINE_TRANSPARENCY);
	}

}
