/*
 * Selects connecting-object parts and connection labels whose adapted IElement is a
 * BPConnectingObject; anything else, including null, is rejected.
 */
package com.lanronia.ui.domain.bp.diagrams.properties.tabbed;

import com.lanronia.infrastructure.bp.connectingObject.internal.BPConnectingObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPConnectingObjectPart;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectionLabelPart;

import org.eclipse.jface.viewers.IFilter;

public class FormatConnectingObjectFilter implements IFilter 
{
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IFilter#select(java.lang.Object)
	 */
	public boolean select(Object toTest) 
	{
		if (toTest instanceof BPConnectingObjectPart) 
		{
			return true;
		}
		else if (toTest instanceof ConnectionLabelPart)
		{
			// A label passes only when its adapter lookup yields a BPConnectingObject; a null
			// result fails the instanceof test.
			IElement ele = (IElement)((ConnectionLabelPart)toTest).getAdapter(IElement.class);
			if (ele instanceof BPConnectingObject)
			{
				return true;
			}
		}
		
		return false;
	}
}
