/*
 * Narrows the base drawing rules for EDO elements. The attribute, column and data element types
 * count as supporting types, which are kept off every diagram kind except impact analysis. No
 * element needs its parent drawn first.
 */
package com.lanronia.edo.infrastructure.core.businessrules;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.support.BusinessRuleManager;
import com.lanronia.infrastructure.support.IBusinessRuleManager;

import java.util.Arrays;
import java.util.List;

public class EDOBusinessRuleManager extends BusinessRuleManager implements
		IBusinessRuleManager {
	
	/**
	 * Both the diagram check and isSupportingElementType read these through supportingElements, so
	 * a type added here is also kept off non-impact-analysis diagrams.
	 */
	private String [] supportingElementArray = { 
		"EDO_Attribute",
		"EDO_Column",
		"EDO_DataElement"
	};
	
	private List supportingElements = Arrays.asList(supportingElementArray);

	public EDOBusinessRuleManager() {
	}

	public void initialize() {
	}

	public boolean canBeDrawnOnDiagram(String elementType, DiagramKind type) {
		// The base rules veto first, so an impact analysis diagram still rejects whatever the base
		// class rejects.
		if (!super.canBeDrawnOnDiagram(elementType, type)) {
			return false;
		}
		
		switch (type) {
		case IMPACTANALYSIS_DIAGRAM:
			return true;
		default:
			if (supportingElements.contains(elementType)) {
				return false;
			} else {
				return true;
			}
		}
	}

	public boolean isParentRequiredToDrawOnDiagram(IElement element,
			DiagramKind type) {
		return false;
	}

	public boolean isSupportingElementType(IElement element) {
		return supportingElements.contains(element.getElementType());
	}
}
