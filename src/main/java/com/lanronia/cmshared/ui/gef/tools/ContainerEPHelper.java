/*
 * Fills the given list with the mapping targets of the business entity behind an edit part, which
 * it gets through the part's IElement adapter.
 */
package com.lanronia.cmshared.ui.gef.tools;

import com.lanronia.cmshared.infrastructure.core.CMBusinessEntity;
import com.lanronia.cmshared.ui.gef.editparts.CMBusinessEntityPart;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.List;

public class ContainerEPHelper {
	public static void populateTargetList(CMBusinessEntityPart part, List<IElement> targets)
	{
		CMBusinessEntity entity = (CMBusinessEntity) part.getAdapter(IElement.class);
		entity.populateMappingTargets(targets);
	}
}
