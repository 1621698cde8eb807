/*
 * Builds a relationship name from its two ends joined by a dot, each end contributing its name
 * when it is named and otherwise its element type.
 */
package com.lanronia.infrastructure.typemanagement;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;

public class RelationshipNameGenerator
{
    private IElement source;
    private IElement target;
    public RelationshipNameGenerator(IElement source, IElement target)
    {
        this.source = source;
        this.target = target;
    }
    
    public String calculateName()
    {
        String name = "";
        if (source instanceof INamed)
        {
            name = name + ((INamed)source).getName();
        }
        else
        {
             name = name + source.getElementType();
        }
        // For example, a source named "Customer" and a target named "Order1" give
        // "Customer.Order1".
        name = name + ".";
        
        if (target instanceof INamed)
        {
            name = name + ((INamed)target).getName();
        }
        else
        {
            name = name + target.getElementType();
        }
        return name;
    }
}
