/*
 * Category node that lists the usage links touching the current element. It also reports an
 * impact-analysis topic, which is the same "Usages" text used as its label. getChildren gets the
 * element's relations from a general relation factory and keeps only those whose connection is a
 * usage link. Each kept link is wrapped for display.
 */
package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.general.infrastructure.core.GeneralRelationFactory;
import com.lanronia.general.infrastructure.core.IUsageLink;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.export.IImpactAnalysisTopic;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class Usages extends RelationshipTypes implements IImpactAnalysisTopic {

	private static final String DISPLAY_STRING = "Usages";
	private static final String ICON = "usagelink.gif";

	public String getDisplayString() {
		return DISPLAY_STRING;
	}

	public Image getDisplayImage() {
		return InfrastructurePlugin.getImageGenerator().getIconForFile(ICON);
	}

	/**
	 * Returns an empty array when no element is set.
	 */
	public Object[] getChildren() {

		List list = new ArrayList();
		if (getElement() != null) {
			IRelationFactory relationFactory = new GeneralRelationFactory();

			// The factory takes a list of elements, so the single element is wrapped in a one-item
			// list.
			List l = new ArrayList();
			l.add(this.getElement());
			List<IRelationProxy> rels = (List<IRelationProxy>) relationFactory.determineCommonRelations(l);

			for (IRelationProxy rel : rels) {
				IElement ele = rel.getConnection();
				// Connections of any other kind are skipped, so an element with only non-usage
				// relations shows no children.
				if (ele instanceof IUsageLink) {
					list.add(new ImpactAnalysisRelationshipElement((IUsageLink) ele));
				}

			}
		}

		return list.toArray();

	}

	/**
	 * This shares the label constant, so changing DISPLAY_STRING renames both the topic and the
	 * tree label.
	 */
	public String getImpactAnalysisTopic() {
		return DISPLAY_STRING;
	}
}
