package com.lanronia.cmshared.ui.gef.editparts;

import com.lanronia.ui.infrastructure.gef.editparts.ExpandablePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.ICustomizedAppearanceEditPart;

/**
 * The base class controller for any part that can contain multiple items in the UI.
 */
public abstract class CMContainerPart extends ExpandablePart implements
				ICustomizedAppearanceEditPart
{
}
