/*
 * Models a business entity whose business attributes are its children of that type, and keeps
 * mappings that target it in step with nested entities. Mappings are found through the
 * relationship cache, as proxies targeting this entity whose element is an IMapping. addElement
 * uses them to make each newly added child entity, and every entity nested in it, an extra mapping
 * target. Mapped subject areas are the mapping sources.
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

/**
 * CMBusinessEntity represents a conceptual Business Entity in the CDO Common
 * Model.
 */
public class CMBusinessEntity extends CMRootType implements ICMBusinessEntity, IMappingTarget {

   /**
    * This one gets the Business Attributes that have been added to this Business Entity.
    */
   @Override
   public List<ICMBusinessAttribute> getBusinessAttributes() {
      ElementCollector<ICMBusinessAttribute> col = new ElementCollector<>();
      return col.retrieveChildrenOfTypeAsCollection(this, ICMBusinessAttribute.class);
   }

   @Override
   public ICMBusinessAttribute getBusinessAttributeAfter(ICMBusinessAttribute reference) {
      List<ICMBusinessAttribute> attributes = getBusinessAttributes();
      // When reference is absent, indexOf gives -1, so the first attribute is returned. For
      // example, with [a, b, c], reference b gives index 2 and returns c, and reference c gives 3,
      // which is not below 3, so the result is null.
      int nextBAIndex = attributes.indexOf(reference) + 1; // (Note that indexOf will return the 1st matching element. If the Link has been added multiple times, then only the 1st instance is under consideration.)
      return nextBAIndex < attributes.size() ? attributes.get(nextBAIndex) : null;
   }

   @Override
   public void addElement(IElement element) {
      super.addElement(element);
      if (element instanceof CMBusinessEntity) {
         for (IMapping mapping : getMappings()) {
            // Only the added entity is checked, so when it is already a target its nested entities
            // are not added either.
            if (!mapping.getTargets().contains(element)) {
               List<IElement> targets = new ArrayList<IElement>();
               ((CMBusinessEntity) element).populateMappingTargets(targets);
               for (IElement target : targets) {
                  mapping.addTarget(target);
               }
            }
         }
      }
   }

   /**
    * Fills targets depth-first, adding each entity before its descendants.
    */
   public void populateMappingTargets(List<IElement> targets) {
      targets.add(this);
      for (IElement child : getElements())
         if (child instanceof CMBusinessEntity)
            ((CMBusinessEntity) child).populateMappingTargets(targets);
   }

   /**
    * When no mapping is found, the shared immutable empty list is returned, so callers must not
    * add to the result.
    */
   public List<IMapping> getMappings() {
      List<IMapping> mappings = Collections.emptyList();
      List<IProxyElement> relationshipsForTarget = ProductElementCache.INSTANCE.getRelationshipCache().getRelationshipsForTarget(this);
      for (IProxyElement proxy : relationshipsForTarget) {
         IElement ele = proxy.getElement();
         if (ele instanceof IMapping) {
            // The identity check switches to a mutable list on the first match only.
            if (mappings == Collections.EMPTY_LIST) {
               mappings = new ArrayList<>();
            }
            mappings.add((IMapping) ele);
         }
      }
      return mappings;
   }

   @Override
   public List<ICMSubjectArea> getMappedSubjectAreas() {
      List<ICMSubjectArea> mappedSAs = Collections.emptyList();
      for (IMapping mapping : getMappings()) {
         if (mapping.getSource() instanceof ICMSubjectArea) {
            if (mappedSAs == Collections.EMPTY_LIST) {
               mappedSAs = new ArrayList<>();
            }
            mappedSAs.add((ICMSubjectArea) mapping.getSource());
         }
      }
      return mappedSAs;
   }

   /**
    * Returns false when the entity has no business attributes.
    */
   public boolean isUniqueIdentifier() {
      List<ICMBusinessAttribute> businessAttributes = getBusinessAttributes();
      for (ICMBusinessAttribute businessAttribute : businessAttributes) {
         if (businessAttribute.isUniqueIdentifier()) {
            return true;
         }
      }
      return false;
   }
}
