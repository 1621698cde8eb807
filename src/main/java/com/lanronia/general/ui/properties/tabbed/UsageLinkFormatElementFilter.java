/*
 * Accepts an object only if it is a usage-link edit part or usage-link label edit part whose
 * IElement adapter is a usage link; any other object, including null, fails every instanceof test
 * and is rejected.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.IUsageLink;
import com.lanronia.general.ui.gef.editparts.UsageLinkLabelPart;
import com.lanronia.general.ui.gef.editparts.UsageLinkPart;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import org.eclipse.jface.viewers.IFilter;

public class UsageLinkFormatElementFilter implements IFilter {
	public boolean select(Object toTest) {
		if (toTest instanceof UsageLinkLabelPart) {
			// A null adapter fails the instanceof test, so such a part is rejected.
			IElement element = (IElement)((UsageLinkLabelPart)toTest).getAdapter(IElement.class);
			return element instanceof IUsageLink;
		}
		else if (toTest instanceof UsageLinkPart) {
			IElement element = (IElement)((UsageLinkPart)toTest).getAdapter(IElement.class);
			return element instanceof IUsageLink;
		}
		return false;
	}

}
