/*
 * Maps a model element to a type name more specific than its plain element type, then wraps that
 * name in a hierarchy iterator. getExpandedType takes the first matching case in a fixed chain:
 * pseudo-state kind, final state name, state flags, collaboration template parameters, part facade
 * type constraint, and otherwise the element's own type. getExpandedTypeHierarchy builds on that
 * result and falls back to an empty iterator when the result is blank.
 */
package com.lanronia.infrastructure.core;

import com.lanronia.commons.reflection.ObjectHierarchyIterator;
import com.lanronia.infrastructure.core.metamodel.common.commonstatemachines.IFinalState;
import com.lanronia.infrastructure.core.metamodel.common.commonstatemachines.IPseudoState;
import com.lanronia.infrastructure.core.metamodel.common.commonstatemachines.IState;
import com.lanronia.infrastructure.core.metamodel.core.constructs.IPartFacade;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.primitivetypes.IPseudostateKind;
import com.lanronia.infrastructure.core.metamodel.infrastructure.ICollaboration;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IParameterableElement;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;

public class ElementTypeExpander { 

	/**
	 * Returns expanded type of element
	 * 
	 * @param pElement -
	 *            an element
	 * 
	 * @return expanded type
	 */
	public String  getExpandedType(IElement pElement) {
		// Stays empty for a pseudo-state whose kind matches none of the cases below.
		String retVal = "";
					
		if (pElement instanceof IPseudoState) {
			IPseudoState pState = (IPseudoState)pElement;
			
			// the pseudo state kind selects the expanded type name
			int kind = pState.getKind();
			switch (kind) {
				
			case IPseudostateKind.PK_CHOICE:  retVal = "ChoicePseudoState"; break;
			case IPseudostateKind.PK_DEEPHISTORY: retVal = "DeepHistoryState"; break;
			case IPseudostateKind.PK_FORK: retVal = "ForkState"; break;
			case IPseudostateKind.PK_INITIAL: retVal = "InitialState"; break;
			case IPseudostateKind.PK_JOIN: retVal = "JoinState"; break;
			case IPseudostateKind.PK_JUNCTION: retVal = "JunctionState"; break;
			case IPseudostateKind.PK_SHALLOWHISTORY: retVal = "ShallowHistoryState"; break;
			case IPseudostateKind.PK_ENTRYPOINT:  retVal = "EntryPointState"; break;
			case IPseudostateKind.PK_STOP:  retVal = "StopState"; break;
			default: 
				break;
			}
						
						
		} else if (pElement instanceof IFinalState) {
			IFinalState pState = (IFinalState)pElement;
			retVal = pState.getElementType();
			String myName = pState.getName();
			// Only the exact, case-sensitive name "aborted" overrides the reported type.
			if (myName.equals("aborted")) {
				retVal =  "AbortedFinalState";
			}
		} else if (pElement instanceof IState) {
			IState pState = (IState)pElement;
			// Composite wins over submachine when both flags are set.
			if (pState.getIsComposite()) {
				retVal =  "CompositeState";
			} else if (pState.getIsSubmachineState()) {
				retVal =  "SubmachineState";
			} else {
				retVal =  pState.getElementType();
			}
		} else if (pElement instanceof ICollaboration) {
			ICollaboration pCollab = (ICollaboration)pElement;
			retVal =  pCollab.getElementType();
			// A null or empty parameter list keeps the collaboration's own type, while one or more
			// parameters make it a design pattern.
			List<IParameterableElement> parameters = pCollab.getTemplateParameters();
			if(parameters!=null){
				int count = parameters.size();
			       
			    if (count>0) {
			       retVal =  "DesignPattern";
			    }
			}
		} else if (pElement instanceof IPartFacade) {
			IPartFacade  pFacade = (IPartFacade)pElement;
			retVal =  pFacade.getElementType();
			String typeConstraint = pFacade.getTypeConstraint();
			
			// Appends the constraint after an underscore, so type "Part" with constraint
			// "Interface" gives "Part_Interface"; a null type or an empty constraint leaves the
			// type unchanged.
			if (retVal!=null&&
					typeConstraint!=null&&
					typeConstraint.length()>0) {
				retVal+="_";
				retVal+=typeConstraint;
			}
		} else {	
			retVal =  pElement.getElementType();
		}
	
		return retVal;
	}
	
	/**
	 * Returns expanded type of XML node
	 * 
	 * @param pNode -
	 *            a node element
	 * 
	 * @return expanded type
	 */
	public String getExpandedType(Node pNode) {
		// XML nodes are not expanded, and the empty result carries no type.
		return "";
	}
	
	
	/**
	 * Returns a type hierarchy iterator for element's expanded type
	 * 
	 * @param element -
	 *            an element
	 * 
	 * @return ObjectHierarchyIterator for the expanded type
	 */
	public Iterator<String> getExpandedTypeHierarchy(IElement element) {
		Iterator<String> retVal = ObjectHierarchyIterator.NONE;	
		
		String keyStr = getExpandedType(element);
		// A null or empty expanded type, such as one from an unmatched pseudo-state kind, yields
		// the NONE iterator instead of an iterator seeded with a blank key.
		if (keyStr!=null&&keyStr.length()>0) {			
			retVal = new ObjectHierarchyIterator(keyStr, element);
		}		
		
		return retVal;
	}
	
}
