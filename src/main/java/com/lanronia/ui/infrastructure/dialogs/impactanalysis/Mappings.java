/*
 * Supplies the "Mappings" group of the impact analysis tree. For a mapping target it collects the
 * source of each of its mappings, and otherwise, for a mappable element, the targets of its one
 * mapping; each related element is shown under its chain of owners. getChildren clears the wrapper
 * map on every call, and buildHierarchy wraps each element and its owners, links them child to
 * parent and returns the topmost wrapper. addIfNotInList keeps a single root when several related
 * elements share a top owner.
 */
package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.infrastructure.core.IMapable;
import com.lanronia.general.infrastructure.core.IMapping;
import com.lanronia.general.infrastructure.core.IMappingTarget;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class Mappings extends RelationshipTypes {
  private static final String DISPLAY_STRING = "Mappings";
  private static final String ICON = "mapping.gif";
  /**
   * Maps each model element to its wrapper during one getChildren call, so an owner shared by
   * several related elements gets exactly one wrapper.
   */
  private HashMap<IElement, ImpactAnalysisBoundElement> map = new HashMap<IElement, ImpactAnalysisBoundElement>();

  public String getDisplayString() {
    return DISPLAY_STRING;
  }

  public Image getDisplayImage() {
    return InfrastructurePlugin.getImageGenerator().getIconForFile("mapping.gif");
  }

  public Object[] getChildren() {
    map.clear();
    ETArrayList<ImpactAnalysisBoundElement> list = new ETArrayList<ImpactAnalysisBoundElement>();
    IElement element = getElement();
    // The mapping target test comes first, so an element that is both a target and mappable only
    // shows its mapping sources.
    if (element instanceof IMappingTarget) {
      IMappingTarget target = (IMappingTarget) element;
      List<IMapping> mappings = target.getMappings();
      for (IMapping mapping : mappings) {
        IElement source = mapping.getSource();

        list.addIfNotInList(buildHierarchy(source));
      }
    } else if (element instanceof IMapable) {
      IMapable mapable = (IMapable) element;
      IMapping mapping = mapable.getMapping();
      if (mapping != null) {
        List<IElement> targets = mapping.getTargets();
        for (IElement ele : targets) {
          list.addIfNotInList(buildHierarchy(ele));
        }
      }
    }

    return list.toArray();
  }

  /**
   * Wraps the element and its owner chain, reusing wrappers already built, and returns the topmost one.
   */
  private ImpactAnalysisBoundElement buildHierarchy(IElement ele) {
    ImpactAnalysisBoundElement bound = map.get(ele);
    boolean linked = bound != null;
    if (bound == null) {
      bound = new ImpactAnalysisBoundElement(ele);
      map.put(ele, bound);
    }

    // The linked flag records that the chain has reached a wrapper already placed in the tree,
    // after which no further parent links are added. Example: targets A and B under owner P under
    // root R. The call for A links A to P and P to R and returns R. The call for B finds P already
    // mapped, links B to P only, then returns R again, which addIfNotInList skips.
    IElement owner = (IElement) ele.getOwner();
    ImpactAnalysisBoundElement last = bound;
    while (owner != null) {
      ImpactAnalysisBoundElement ownerBound = map.get(owner);
      boolean ownerLinked = ownerBound != null;
      if (ownerBound == null) {
        ownerBound = new ImpactAnalysisBoundElement(owner);
      }

      if (!linked) {
        last.setParent(ownerBound);
        ownerBound.addChild(last);
      }
      linked = linked || ownerLinked;
      map.put(owner, ownerBound);

      last = ownerBound;
      owner = (IElement) owner.getOwner();
    }

    // An element with no owner returns its own wrapper as the root.
    return last;
  }
}
