/*
 * Base node model for the simple shapes, sized 50 by 50 unless other dimensions are given. Border
 * style and transparency are read from format features in the feature store, and preferences come
 * from the BP application.
 */
package com.lanronia.general.ui.shapes.gef.model;

import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.model.ElementNodeGM;
import com.lanronia.ui.infrastructure.gef.model.interfaces.ITransparent;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

/**
 * Model for a Shape
 */
public class ShapeGM extends ElementNodeGM implements ITransparent
{

	public ShapeGM()
	{
		this(50, 50);
	}

	public ShapeGM(int width, int height)
	{
		super(width, height);
	}

	@Override
	protected IApplicationPlugin getPreferencePlugin()
	{
		IApplicationPlugin appPlugin = UiProductHelper.getApplication(Nature.BP);
		return appPlugin;
	}

	@Override
	public boolean isEnableVerticalAlignment()
	{
		return true;
	}

	public ConnectionLineStyle getBorderStyle()
	{
		try
		{
			// The stored line-style string is matched to a ConnectionLineStyle constant by name.
			// If no constant has that name, valueOf throws and Solid is returned instead.
			return ConnectionLineStyle.valueOf(getFeatureStore().getString(FormatFeature.LINE_STYLE));
		}
		catch (IllegalArgumentException e)
		{
			return ConnectionLineStyle.Solid;
		}
	}

	public boolean isTransparent()
	{
		return getFeatureStore().getBoolean(FormatFeature.TRANSPARENCY);
	}
}
