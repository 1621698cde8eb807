package com.lanronia.ui.infrastructure.gef.editparts;

import org.eclipse.draw2d.ScalableFreeformLayeredPane;
import org.eclipse.draw2d.geometry.Translatable;

/**
 * Scaled layers whose scaling can be switched off for a while: with useScale off, coordinates
 * pass between this pane and its parent unscaled, as at 100% zoom. Routers use this to work in
 * model coordinates.
 */
public class UMFScaledLayeredPane extends ScalableFreeformLayeredPane
{
	private boolean useScale = true;

	public void setUseScale(boolean useScale)
	{
		this.useScale = useScale;
	}

	@Override
	public void translateToParent(Translatable t)
	{
		if (useScale)
		{
			super.translateToParent(t);
		}
	}

	@Override
	public void translateFromParent(Translatable t)
	{
		if (useScale)
		{
			super.translateFromParent(t);
		}
	}
}
