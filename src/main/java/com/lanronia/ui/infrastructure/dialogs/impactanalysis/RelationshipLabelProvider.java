/*
 * Labels tree nodes: a category object supplies its own text and icon. Any other element falls
 * back to LabelProvider's default, which is the element's toString with no image.
 */
package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class RelationshipLabelProvider extends LabelProvider {

	public String getText(Object element) {
		if (element instanceof RelationshipTypes) {
			return ((RelationshipTypes) element).getDisplayString();
		}

		return super.getText(element);
	}

	public Image getImage(Object element) {
		if (element instanceof RelationshipTypes) {
			return ((RelationshipTypes) element).getDisplayImage();
		}

		return super.getImage(element);
	}
}
