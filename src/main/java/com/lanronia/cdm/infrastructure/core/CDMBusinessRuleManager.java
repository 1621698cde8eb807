package com.lanronia.cdm.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.support.BusinessRuleManager;
import com.lanronia.infrastructure.support.IBusinessRuleManager;

import java.util.List;

public class CDMBusinessRuleManager extends BusinessRuleManager implements IBusinessRuleManager
{
	public void initialize()
	{

	}

	/**
	 * Determines whether the given element type can be drawn on the supplied
	 * diagram type
	 *
	 * @return Whether the element of ElementType type can be drawn on DiagramType
	 *         diagram. true if the object can be drawn, false otherwise
	 */
	@Override
	public boolean canBeDrawnOnDiagram(String elementType, DiagramKind diagramType){

		// The base rules are checked first, so this class can only add restrictions and never
		// allows an element the base manager refuses.
		boolean canBe = super.canBeDrawnOnDiagram(elementType, diagramType);
		if (!canBe){
			return false;
		}
		switch(diagramType){
			case CDM_DIAGRAM:
				String businessAttributeType = "CMBusinessAttribute";
				// Business attributes are refused on CDM diagrams; every other diagram kind falls
				// through to true.
				if (businessAttributeType.equals(elementType)){
					return false;
				}
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Determines whether the parent is required to draw an element of
	 * ElementType.type on DiagramType.type diagram
	 *
	 * @param element
	 *            the element to check
	 * @param diagramType
	 *            DiagramType of a valid type
	 * @return Whether the parent is required to draw an element of type on
	 *         DiagramType diagram
	 */
	@Override
	public boolean isParentRequiredToDrawOnDiagram(IElement element, DiagramKind diagramType)
	{
		// Business attributes always need their parent drawn, even on impact analysis diagrams, so
		// this check must stay before that one.
		if (element.getElementType().equals("CMBusinessAttribute")){
			return true;
		}
		if (DiagramKind.IMPACTANALYSIS_DIAGRAM == diagramType){
			return false;
		}
		return super.isParentRequiredToDrawOnDiagram(element, diagramType);
	}

	@Override
	public boolean followsCDFSRulesForEnablement(List objects){
		boolean follows = super.followsCDFSRulesForEnablement(objects);
		if (!follows){
			return false;
		}
		// Enablement needs both the base CDFS rules and the drawing check on the whole list to
		// pass.
		boolean canDraw = canBeDrawnOnDiagram((List<Object>)objects);
		if (!canDraw){
			return false;
		}
		return true;
	}
}
