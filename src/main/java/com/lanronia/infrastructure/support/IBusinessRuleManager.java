package com.lanronia.infrastructure.support;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;

import java.util.List;

/**
 * Interface for business rule managers. Each product can choose to
 * add their own rules for drawing within a product.
 * <p>
 * For example- Good way of thinking of business rules is this.
 * In a class diagram, an attribute can be dropped on a class. If
 * that class is dropped in a class diagram its fine, but if its
 * dropped in a deployment diagram it should not be allowed.
 */
public interface IBusinessRuleManager
{
	/**
	 * Initialize the rule manager. This is supplied for the implementor
	 * to perform necessary initialization.
	 */
	public void initialize();

	/**
	 * Determines if the given element type is allowed to draw on a surface
	 * of kind <code>kind</code>.
	 * @param elementType the element type to determine if it allowed to draw on a
	 * diagram of kind <code>kind</code>
	 * @param kind the kind of diagram to test if it is valid for <code>elementType</code>
	 * to draw.
	 * @return <code>true</code> if <code>elementType</code> can draw on a diagram of <code>kind</code>.
	 */
	public boolean canBeDrawnOnDiagram(String elementType, DiagramKind kind);
    
    /**
     * Determines if the given element type is allowed to be added
     * to a surface of kind <code>kind</code>.  Unlike {@link #canBeDrawnOnDiagram(String, DiagramKind)}
     * this method only determines if the shape can appear
     * in this surface somewhere.
     *  
     * @param elementType the element type to determine if it allowed to draw on a diagram of kind <code>kind</code>
     * @param kind the kind of diagram to test if it is valid for <code>elementType</code> to draw.
     * @return <code>true</code> if <code>elementType</code> can draw on a diagram of <code>kind</code>.
     */
    public boolean canAppearOnDiagram(String elementType, DiagramKind kind);

	/**
	 * This method takes a list of selection elements and tests to see if all the
	 * criteria are met for enablement of the surface that corresponds to it.
	 * @param selection the selection of objects to validate
	 * @return <code>true</code> if the selection follows all enablement rules
	 */
	public boolean followsCDFSRulesForEnablement(List selection);
	
	/**
	 * Determines if a given element must have its parent also drawn or else the element will
	 * fail if placed on the diagram
	 * @param element the element to check for
	 * @param kind the kind of diagram it is meant to be drawn on
	 * @return <code>true</code> if the parent must be drawn in order
	 * for the element to also be drawn and display correctly in the diagram
	 */
	public boolean isParentRequiredToDrawOnDiagram(IElement element, DiagramKind kind);
	
	/**
	 * Tests to see if the given element is used to help support shape 
	 * behavior on a diagram.
	 * @param element the element to test
	 * @return <code>true</code> if the element can be "supported" by another
	 * element and thus should not appear necessarily in shape where it belongs
	 * in the browser tree model
	 */
	public boolean isSupportingElementType(IElement element);
	
	/**
	 * determine if an element can be added to a namespace other than the one it already belongs to
	 * 
	 * @param element the element to test if it belongs to the namespace
	 * @param targetPackage the namespace to test if it can have element added
	 * @return true if element can be added to the namespace, false otherwise
	 */
	public boolean canBeAddedToNamespace(IElement element, INamespace targetPackage);
    
}
