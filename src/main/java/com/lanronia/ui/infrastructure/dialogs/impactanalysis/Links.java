/*
 * Supplies the "Links" group of the impact analysis tree and the same label as its export topic.
 * getChildren asks a GeneralRelationFactory for the common relations of a one-item list holding
 * the analysed element, keeps only connections that are conceptual links, and wraps each in an
 * ImpactAnalysisRelationshipElement. With no element it returns an empty array.
 */
package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.general.infrastructure.core.GeneralRelationFactory;
import com.lanronia.general.infrastructure.core.IConceptualLink;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.export.IImpactAnalysisTopic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class Links extends RelationshipTypes implements IImpactAnalysisTopic {
  private static final String DISPLAY_STRING = "Links";
  private static final String ICON = "conceptuallink.gif";

  public String getDisplayString() {
    return DISPLAY_STRING;
  }

  public Image getDisplayImage() {
    return InfrastructurePlugin.getImageGenerator().getIconForFile("conceptuallink.gif");
  }

  public Object[] getChildren() {
    List list = new ArrayList();

    if (getElement() != null) {
      IRelationFactory relationFactory = new GeneralRelationFactory();
      List l = new ArrayList();
      l.add(getElement());

      List rels = relationFactory.determineCommonRelations(l);

      // Relations whose connection is not a conceptual link are dropped. New wrappers are built on
      // every call, so the children are never cached between calls.
      for (Iterator iterator = rels.iterator(); iterator.hasNext();) {
        IRelationProxy rel = (IRelationProxy) iterator.next();
        IElement ele = rel.getConnection();

        if (ele instanceof IConceptualLink) {
          list.add(new ImpactAnalysisRelationshipElement((IConceptualLink) ele));
        }
      }
    }

    return list.toArray();
  }

  /**
   * The export topic is the same text as the tree label.
   */
  public String getImpactAnalysisTopic() {
    return DISPLAY_STRING;
  }

}
