/*
 * Decides which edit parts are accepted. Node parts and connectable connection parts pass only
 * when they are not ICustomizedAppearanceEditPart, label parts always pass, and anything else
 * fails.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectionLabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.ICustomizedAppearanceEditPart;

import org.eclipse.jface.viewers.IFilter;

public class FormatElementFilter implements IFilter 
{
	public boolean select(Object toTest) 
	{
		// A connection label is judged as its parent, so it passes exactly when its owning part
		// would.
		if (toTest instanceof ConnectionLabelPart)
		    toTest = ((ConnectionLabelPart)toTest).getParent();

		boolean customized = (toTest instanceof ICustomizedAppearanceEditPart);
		if (toTest instanceof NodePart) 
		    return !customized;
		else if (toTest instanceof LabelPart) 
		    return true;
		else if (toTest instanceof ConnectableConnectionPart)
		    return !customized;
		else
			return false;
	}

}
