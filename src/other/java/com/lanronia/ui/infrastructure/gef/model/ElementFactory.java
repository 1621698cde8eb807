package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.ui.infrastructure.wizard.ApplicationBusinessRuleFactory;

import org.eclipse.ui.IElementFactory;

/**
 * Adds diagram and model element creation to the Eclipse element factory contract and to the
 * business rule factory.
 */
public interface ElementFactory extends IElementFactory, ApplicationBusinessRuleFactory {

	/**
	 * @return The id of this factory
	 */
	String getId();

	/**
	 * Gives the node diagram representation for an existing model element.
	 */
	NodeGM getNodeGM(IElement element);

	/**
	 * Looks a diagram element up by a type string rather than by a model element.
	 */
	BaseGM getBaseGM(String type);

	/**
	 * A data construct for presenting an element
	 */
	interface ElementInfo {
		/**
		 * @return The element type for this element
		 */
		String getElementType();

		/**
		 * @return The name of the diagram representation for this element
		 */
		String getGM();

		/**
		 * Extra descriptive text for the element type. No format is fixed by this interface.
		 */
		String getDetails();
	}

	/**
	 * get the element info for the element type
	 * 
	 * @param type
	 */
	ElementInfo getElementInfo(String type);

	/**
	 * Creates a new element in the workspace
	 * 
	 * @param parent
	 * @param sDefaultName
	 * @param type
	 */
	IElement createModelElement(INamespace parent, String sDefaultName, String type);

    /**
     * @return An array of new class names represented as human readable strings
     */
    String[] getNewClassNames();
    
    /**
     * @param newClassName The human readable name
     * @return The element name for the given name
     */
    String getElementNameFromType(String newClassName);

    /**
	 * Creates a relationship element
	 */
	IElement createRelationship(IRelationFactory relFactory, String relName, String elementType, IElement parent, IElement target);

	/**
	 * @param elementType
	 */
	String getElementTypeFromNodeGM(String elementType);

}
