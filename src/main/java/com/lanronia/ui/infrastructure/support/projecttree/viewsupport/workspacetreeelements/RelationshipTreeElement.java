/*
 * Base tree node for a model relationship: it stores the relationship through the element-node
 * superclass and hands it back, cast to IRelationship, to subclasses such as the outgoing-target
 * node.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationship;

public class RelationshipTreeElement extends ElementTreeElement
{
    /**
     * @param parent
     * @param relationhip
     */
    public RelationshipTreeElement(TreeElement parent, IRelationship relationhip)
    {
        super(parent, relationhip);
    }
    
    protected IRelationship getRelationship()
    {
        return (IRelationship)getElement();
    }
}
