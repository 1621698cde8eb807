package com.lanronia.infrastructure.bp.naming;

import com.lanronia.infrastructure.bp.flowObject.event.internal.BPOffPageConnector;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Name generator for business process elements. Provided a parent, child and
 * proposed name, indicates whether the proposed name is unique in the parent.
 */
public class BPUniqueNameGenerator extends ElementNameGenerator
{
    /**
     * Pools and elements owned by pools are checked against the pool's owned
     * elements of the same type, ignoring processes and diagram elements.
     * Off-page connectors and directed relationships are always considered
     * unique. All other elements are delegated to super.isUniqueNameInParent.
     */
    @Override
    public boolean isUniqueNameInParent(IElement parentElement, IElement element, String proposedName, String type)
    {
        // Names inside a pool are checked only against the pool's own elements of the same type,
        // and processes and diagram elements are left out of that comparison.
        if (parentElement instanceof IBPPool)
        {
            List<String> ignoreTypes = new ArrayList<String>();
            ignoreTypes.add("BPProcess");
            ignoreTypes.add("DiagramElement");
            return isUniqueNameInParent(parentElement, element, proposedName, ignoreTypes, type);
        }
        // A pool being named gets the same pool-style check whatever its parent is.
        if (element instanceof IBPPool)
        {
            List<String> ignoreTypes = new ArrayList<String>();
            ignoreTypes.add("BPProcess");
            ignoreTypes.add("DiagramElement");
            return isUniqueNameInParent(parentElement, element, proposedName, ignoreTypes, type);
        }
        // This runs after the pool checks, so an off-page connector or relationship owned by a
        // pool is still compared with its siblings. Elsewhere it is always accepted as unique.
        if (isElementExcluded(element))
        {
            return true;
        }
        return super.isUniqueNameInParent(parentElement, element, proposedName, type);
    }

    /**
     * Determines if the B/P Model element is excluded.
     * 
     * @param element the element to check
     * 
     * @return true if the element is excluded. otherwise false.
     */
    private boolean isElementExcluded(IElement element)
    {
        if (element instanceof BPOffPageConnector || element instanceof IDirectedRelationship)
        {
            return true;
        }
        return false;
    }

    /**
     * Checks the named elements of the given type owned by the parent for a
     * case-insensitive name clash, skipping the element itself and the
     * ignored types.
     * 
     * @return false if another owned element already uses the proposed name,
     *         otherwise true.
     */
    private boolean isUniqueNameInParent(IElement parent, IElement element, String proposedName, List<String> ignoreTypes, String type)
    {
        boolean retVal = true;

        // With no parent or no proposed name, nothing is compared and the name counts as unique.
        if (parent != null && proposedName != null)
        {
            List<IElement> owned = parent.getElements();

            for (IElement ele : owned)
            {
                // The element itself is skipped, so keeping its current name never counts as a
                // clash.
                if (!ele.isSame(element))
                {
                    String curtype = ele.getElementType();
                    // The type must match exactly; an element of another type may share the name.
                    if (!ignoreTypes.contains(curtype) && curtype.equals(type) && ele instanceof INamed)
                    {
                        String name = ((INamed) ele).getName();
                        // The comparison ignores case, so "Pool1" clashes with an existing
                        // "pool1".
                        if (name.equalsIgnoreCase(proposedName))
                        {
                            retVal = false;
                            break;
                        }
                    }
                }
            }
        }

        return retVal;
    }
}
