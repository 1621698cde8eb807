/*
 * Declares a factory that maps between model element types and their graphical models: it builds
 * node or base graphical models for an element or type name, creates model elements and
 * relationships, and translates between type ids, element names and graphical-model names. It also
 * extends Eclipse's IElementFactory and ApplicationBusinessRuleFactory.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.ui.infrastructure.wizard.ApplicationBusinessRuleFactory;

import org.eclipse.ui.IElementFactory;

public interface ElementFactory
    extends IElementFactory, ApplicationBusinessRuleFactory
{
    /**
     * Describes one element type by its type, its graphical-model string and its details.
     */
    public interface ElementInfo
    {
        String getElementType();

        String getGM();

        String getDetails();
    }


    String getId();

    NodeGM getNodeGM(IElement modelElement);

    BaseGM getBaseGM(String nodeType);

    ElementInfo getElementInfo(String sElementType);

    IElement createModelElement(INamespace parent, String savedElementDirectory, String name);

    String[] getNewClassNames();

    String getElementNameFromType(String id);

    /**
     * Creates a relationship between two existing elements, using the given relation factory.
     */
    IElement createRelationship(IRelationFactory fact, String id, String from, IElement source, IElement target);

    String getElementTypeFromNodeGM(String nodeGMName);
}
