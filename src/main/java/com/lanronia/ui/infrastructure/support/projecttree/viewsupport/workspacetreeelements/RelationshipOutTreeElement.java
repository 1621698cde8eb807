/*
 * Shows the outgoing side of a relationship in the projects tree. The node's children are built on
 * demand from the targets of a directed relationship, and each target is wrapped as a childless
 * element node whose parent is this node. A relationship that is not directed yields an empty
 * list. hasChildren goes through getChildren, so every check builds a fresh converted list rather
 * than reading the inherited children field.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationship;

import java.util.Collections;
import java.util.List;

public class RelationshipOutTreeElement extends RelationshipTreeElement
{
    /**
     * @param parent
     * @param relationhip
     */
    public RelationshipOutTreeElement(TreeElement parent, IRelationship relationhip)
    {
        super(parent, relationhip);
    }

    public boolean hasChildren()
    {
        // Builds the whole child list just to test its size, so a non-directed relationship, which
        // gets the empty list, reports false.
        if (getChildren().size() > 0)
        {
            return true;
        }
        return false;
    }

    // children are the targets of a directed relationship
    public List getChildren()
    {
        IRelationship relationship = getRelationship();
        if (relationship instanceof IDirectedRelationship)
        {
            IDirectedRelationship directed = (IDirectedRelationship)relationship;
            return convertChildlessElements(directed.getTargets());
        }
        else
        {
            return Collections.EMPTY_LIST;
        }
    }

    protected List<TreeElement> convertChildlessElements(List<IElement> list)
    {
        class Converter implements ETArrayList.TypeConverter<IElement,TreeElement>
        {
            public TreeElement convert(IElement object)
            {
                // Each target becomes a leaf node whose parent is the enclosing relationship node,
                // so navigating up from a target leads back to this outgoing node.
                return new ChildlessElementTreeElement(RelationshipOutTreeElement.this,
                                                       object);
            }
        }

        return new ETArrayList(list, new Converter());
    }
}
