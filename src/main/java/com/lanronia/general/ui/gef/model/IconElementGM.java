/*
 * Detached element label with a fixed 48 by 48 size that reports itself as neither resizable nor
 * proportionally resizable.
 */
package com.lanronia.general.ui.gef.model;

import com.lanronia.ui.infrastructure.gef.model.DetachedElementLabelGM;
import com.lanronia.ui.infrastructure.gef.model.interfaces.INonResizable;

public class IconElementGM extends DetachedElementLabelGM implements INonResizable
{

	private static final int ICON_WIDTH = 48;

	private static final int ICON_HEIGHT = 48;

	/**
	 * Constructor for IconElementGM
	 */
	public IconElementGM()
	{
		// The fixed icon size is passed to the superclass as width and height.
		super(ICON_WIDTH, ICON_HEIGHT);
	}

  public boolean resizable()
  {
    return false;
  }

  public boolean proportionalResize()
  {
    return false;
  }
}
