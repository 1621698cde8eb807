/*
 * Category node that lists the universal-mapping hierarchy of the current element, shown with the
 * repository icon.
 */
package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.infrastructure.core.metamodel.structure.IHierarchyProxy;
import com.lanronia.infrastructure.core.metamodel.structure.UniversalMappingManager;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class UniversalMappings extends RelationshipTypes {

	/**
	 * The icon file name is resolved by the plugin's image generator.
	 */
	private static final String ICON = "repo.bmp";

	public Image getDisplayImage() {
		return InfrastructurePlugin.getImageGenerator().getIconForFile(ICON);
	}

	public String getDisplayString() {
		return "Universal Mappings";
	}

	public Object[] getChildren() {
		// With no element set the node is empty. Otherwise the mapping manager singleton is
		// queried with the element's XMI id, and the returned proxies become the children in list
		// order.
		if (this.getElement() != null) {
			List<IHierarchyProxy> children = UniversalMappingManager.INSTANCE.getHierarchyForAllMappings(this.getElement().getXMIID());
			return children.toArray();
		}
		return Collections.EMPTY_LIST.toArray();
	}

}
