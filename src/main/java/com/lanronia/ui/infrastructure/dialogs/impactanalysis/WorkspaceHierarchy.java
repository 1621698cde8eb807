/*
 * Category node whose one child is the product's workspace object, whichever element has been set.
 */
package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class WorkspaceHierarchy extends RelationshipTypes {

	private static final String ICON = "workspace.gif";

	public Image getDisplayImage() {
		return InfrastructurePlugin.getImageGenerator().getIconForFile(ICON);
	}

	public String getDisplayString() {
		return "Workspace Hierarchy";
	}

	/**
	 * With no element set the array is empty; otherwise it holds exactly one entry.
	 */
	public Object[] getChildren() {
		List list = new ArrayList();
		if (this.getElement() != null) {
			list.add(ProductHelper.getWorkspace());
		}
		return list.toArray();
		
	}

}
