/*
 * Marker interface giving tree elements a typed child list; ReferenceProjectProxyTreeElement
 * implements it.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

import java.util.List;

public interface ROTreeElementMarker
{
	public List<TreeElement> getChildren();
}
