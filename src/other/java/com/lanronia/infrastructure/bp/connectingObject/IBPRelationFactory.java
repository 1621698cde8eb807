/*
 * Declares how business-process connections are built between two elements: sequence flows with a
 * condition type, associations with a direction, and message flows with no extra setting.
 */
package com.lanronia.infrastructure.bp.connectingObject;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;

public interface IBPRelationFactory extends IRelationFactory
{
	public IBPSequenceFlow createSequenceFlow(String conditionType,
											  IElement source,
											  IElement target);
	
	public IBPAssociation createAssociation(IElement source, IElement target, String direction);
	
	public IBPMessageFlow createMessageFlow(IElement source, IElement target);
}
