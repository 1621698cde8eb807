/*
 * Registers display names for the CM model types with the business-rules type information. The
 * model and the CM element classes are registered as elements, and the two connection classes are
 * registered as relationships.
 */
package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.infrastructure.businessrules.ElementTypeProvider;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.structure.Model;

public class CMElementTypeProvider implements ElementTypeProvider
{
	public void update(ModelTypeInformation information)
	{
		information.addElementInformation(Model.class,"Model");
		information.addElementInformation(CMBusinessAttribute.class, "Business Attribute");
		information.addElementInformation(CMBusinessEntity.class, "Business Entity");   
		information.addElementInformation(CMSubjectArea.class, "Subject Area");  
		information.addElementInformation(CMGroup.class, "Group");   
		// Connection classes go through addRelationshipInformation rather than joining the element
		// entries above.
		information.addRelationshipInformation(CMInteraction.class, "Interaction");
		information.addRelationshipInformation(CMRelationship.class, "Relationship");
	}
}
