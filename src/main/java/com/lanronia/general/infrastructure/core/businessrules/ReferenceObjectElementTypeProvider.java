/*
 * Registers ESM element and relationship classes with the shared model type information, pairing
 * each class with the label it is known by.
 */
package com.lanronia.general.infrastructure.core.businessrules;

import com.lanronia.general.infrastructure.core.Application;
import com.lanronia.general.infrastructure.core.Binding;
import com.lanronia.general.infrastructure.core.BusinessElement;
import com.lanronia.general.infrastructure.core.BusinessRule;
import com.lanronia.general.infrastructure.core.BusinessUnit;
import com.lanronia.general.infrastructure.core.ConceptualLink;
import com.lanronia.general.infrastructure.core.Domain;
import com.lanronia.general.infrastructure.core.Mapping;
import com.lanronia.general.infrastructure.core.Steward;
import com.lanronia.general.infrastructure.core.UsageLink;
import com.lanronia.infrastructure.businessrules.ElementTypeProvider;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;

public class ReferenceObjectElementTypeProvider implements ElementTypeProvider {
	
	/**
	 * Lists five element classes. The update method does not read this array, so the two lists are
	 * kept separately.
	 */
	public static Class[] Classes = { 
	BusinessElement.class,
	BusinessRule.class,
	BusinessUnit.class,
	Steward.class,
	Application.class 
	};

	public void update(ModelTypeInformation info) {
		
		// the infrastructure plugin defines IDs for the Packages, we want to use the
		// same ones for ESM owned elements
		info.addElementInformation(com.lanronia.infrastructure.core.metamodel.core.foundation.Package.class,
				"Package"); //$NON-NLS-1$
		
		// Each element type is registered through addElementInformation with its label as the
		// second argument. Domain is registered here but is not listed in Classes.
		info.addElementInformation(BusinessRule.class, "Business Rule");
		info.addElementInformation(BusinessUnit.class, "Business Unit");
		info.addElementInformation(BusinessElement.class, "Business Element");
		info.addElementInformation(Steward.class, "Steward");
		info.addElementInformation(Domain.class, "Domain"); 
		info.addElementInformation(Application.class, "Application");

		// Relationship types go through addRelationshipInformation instead. ConceptualLink takes
		// the label Link, while the Link base class itself is not registered. UsageLink takes
		// Usage, the same text its toString returns.
		info.addRelationshipInformation(ConceptualLink.class, "Link");
		info.addRelationshipInformation(UsageLink.class, "Usage");
		info.addRelationshipInformation(Binding.class, "Binding");
		info.addRelationshipInformation(Mapping.class, "Mapping");
	}
}
