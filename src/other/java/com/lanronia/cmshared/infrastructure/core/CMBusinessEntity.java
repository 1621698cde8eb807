/*
 * Models a business entity that holds business attributes as children and may nest further
 * entities. Mappings that target it are found as relationships in the shared relationship cache.
 * When a nested entity is added, every existing mapping of this entity is extended to cover that
 * entity and all entities below it.
 */
package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.general.infrastructure.core.IMapping;
import com.lanronia.general.infrastructure.core.IMappingTarget;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CMBusinessEntity extends CMRootType implements ICMBusinessEntity, IMappingTarget {

    public List<ICMBusinessAttribute> getBusinessAttributes() {
        ElementCollector<ICMBusinessAttribute> col = new ElementCollector<ICMBusinessAttribute>();
    	return col.retrieveChildrenOfTypeAsCollection(this, ICMBusinessAttribute.class);
    }

    /**
     * If the reference is missing, indexOf gives -1 and the first attribute is returned; for the
     * last attribute the result is null.
     */
    public ICMBusinessAttribute getBusinessAttributeAfter(ICMBusinessAttribute reference) {
        List<ICMBusinessAttribute> attributes = getBusinessAttributes();
        int nextBAIndex = attributes.indexOf(reference) + 1;
        return nextBAIndex < attributes.size() ? attributes.get(nextBAIndex) : null;
    }

    /**
     * Only nested entities trigger mapping updates. A mapping that already targets the new child
     * is skipped; otherwise the child and each entity beneath it, collected depth-first, become
     * targets.
     */
    public void addElement(IElement element) {
        super.addElement(element);
        if (element instanceof CMBusinessEntity) {
            for (IMapping mapping : getMappings()) {
                if (!mapping.getTargets().contains(element)) {
                    List<IElement> targets = new ArrayList<IElement>();
                    ((CMBusinessEntity)element).populateMappingTargets(targets);
                    for (IElement target : targets) {
                        mapping.addTarget(target);
                    }
                }
            }
        }
    }

    /**
     * Appends this entity before recursing into child entities, so parents always come before
     * their descendants in the list.
     */
    public void populateMappingTargets(List<IElement> targets) {
        targets.add(this);
        for (IElement child : getElements()) {
            if (child instanceof CMBusinessEntity) {
                ((CMBusinessEntity)child).populateMappingTargets(targets);
            }
        }
    }

  public List<IMapping> getMappings() {
        // Starts from the shared immutable empty list and allocates a real list only when the
        // first mapping is found, so a result with no mappings cannot be added to.
        List<IMapping> mappings = Collections.EMPTY_LIST;
        List<IProxyElement> relationships = ProductElementCache.INSTANCE.getRelationshipCache().getRelationshipsForTarget(this);
        for (IProxyElement proxy : relationships) {
            IElement ele = proxy.getElement();
            if (ele instanceof IMapping) {
                if (mappings == Collections.EMPTY_LIST)
                    mappings = new ArrayList<IMapping>();
                mappings.add((IMapping)ele);
            }
        }
        return mappings;
    }

    public List<ICMSubjectArea> getMappedSubjectAreas() {
        // Uses the same lazy-allocation pattern, keeping only the mappings whose source is a
        // subject area.
        List<ICMSubjectArea> mappedSAs = Collections.EMPTY_LIST;
        for (IMapping mapping : getMappings()) {
            if (mapping.getSource() instanceof ICMSubjectArea) {
                if (mappedSAs == Collections.EMPTY_LIST)
                    mappedSAs = new ArrayList<ICMSubjectArea>();
                mappedSAs.add((ICMSubjectArea)mapping.getSource());
            }
        }
        return mappedSAs;
    }

    /**
     * True as soon as any child attribute is a unique identifier; an entity without attributes
     * gives false.
     */
    public boolean isUniqueIdentifier() {
    	List<ICMBusinessAttribute> businessAttributes = getBusinessAttributes();
    	for (ICMBusinessAttribute businessAttribute : businessAttributes) {
    		if (businessAttribute.isUniqueIdentifier())
    			return true;
    	}
    	return false;
    }

}
