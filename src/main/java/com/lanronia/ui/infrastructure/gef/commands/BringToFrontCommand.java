package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Brings the node represented by the gef part to the front of its siblings.
 */
public class BringToFrontCommand extends ModifyLayeringCommand
{

    /**
     * Create an instance for the given node
     * 
     * @param nodePart
     */
    public BringToFrontCommand(NodePart nodePart)
    {
        super(nodePart);
    }

    /**
     * Create an instance for the given node model
     * 
     * @param topMostNodeGM
     */
    public BringToFrontCommand(NodeGM topMostNodeGM)
    {
        super(topMostNodeGM);
    }

    @Override
    protected int getLocation()
    {
        // Returns the last child index, which places the node after all of its siblings. With 5
        // children this is 4. The node is its parent's child, so the list is not empty here.
        return this.getParentGM().getChildren().size() - 1;
    }

    /**
     * Gets all the top layered sibling nodeGMs of the given node element of the given type
     * 
     * @param nodeGM
     * @param classType
     * @return the siblings layered above the given node that are of the given type
     */
    public static <T extends NodeGM> List<T> getTopLayeredTypedNodeGMs(NodeGM nodeGM, Class<T> classType)
    {
        // A node with no parent gets an immutable empty list, and callers must not add to it.
        List<T> typedNodeGMs = Collections.emptyList();

        if (nodeGM.getParent() != null)
        {
            List<? extends NodeGM> childrenGMs = nodeGM.getParent().getChildren();
            
            // find all the top layered nodeGms of the same type
            typedNodeGMs = new ArrayList<T>();
            // The scan starts just past the node's own index, so only siblings after it are
            // collected. If the node is not found, indexOf gives -1 and every child is scanned.
            for (int i = childrenGMs.indexOf(nodeGM) + 1; i < childrenGMs.size(); ++i)
            {
                NodeGM child = (NodeGM) childrenGMs.get(i);
                if (classType.isInstance(child))
                    typedNodeGMs.add((T) child);
            }
        }
        return typedNodeGMs;
    }
}
