/*
 * Registers this model's element and relationship classes, each with the display name shown to
 * users, into a ModelTypeInformation when update is called. Elements go through
 * addElementInformation and links through addRelationshipInformation, so the two kinds stay in
 * separate lists.
 */
package com.lanronia.general.infrastructure.core.businessrules;

import com.lanronia.general.infrastructure.core.Binding;
import com.lanronia.general.infrastructure.core.BusinessElement;
import com.lanronia.general.infrastructure.core.BusinessRule;
import com.lanronia.general.infrastructure.core.BusinessUnit;
import com.lanronia.general.infrastructure.core.ConceptualLink;
import com.lanronia.general.infrastructure.core.Domain;
import com.lanronia.general.infrastructure.core.Steward;
import com.lanronia.general.infrastructure.core.UsageLink;
import com.lanronia.infrastructure.businessrules.ElementTypeProvider;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;

public class ReferenceObjectElementTypeProvider implements ElementTypeProvider
{
	/**
	 * Holds four of the element classes; Package and Domain are registered by update but are not
	 * in this array.
	 */
	public static Class[] Classes = new Class[] { 
		BusinessElement.class, BusinessRule.class, BusinessUnit.class, Steward.class 
	};
	
	public void update(ModelTypeInformation info)
	{
		// The class is fully qualified because a plain Package would resolve to java.lang.Package.
		info.addElementInformation(com.lanronia.infrastructure.core.metamodel.core.foundation.Package.class, "Package");
		info.addElementInformation(BusinessRule.class, "Business Rule"); //$NON-NLS-1$
		info.addElementInformation(BusinessUnit.class, "Business Unit"); //$NON-NLS-1$
		info.addElementInformation(BusinessElement.class, "Business Element"); //$NON-NLS-1$
		info.addElementInformation(Steward.class, "Steward"); //$NON-NLS-1$
		info.addElementInformation(Domain.class, "Domain"); //$NON-NLS-1$
		// The connecting classes are registered as relationships, not elements, so lookups over
		// element information will not find them.
		info.addRelationshipInformation(ConceptualLink.class, "Link"); //$NON-NLS-1$
		info.addRelationshipInformation(UsageLink.class, "Usage"); //$NON-NLS-1$
		info.addRelationshipInformation(Binding.class, "Binding"); //$NON-NLS-1$
	}
}
