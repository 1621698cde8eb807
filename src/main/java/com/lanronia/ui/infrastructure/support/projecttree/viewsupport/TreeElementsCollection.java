/*
 * Searches a held set of tree elements by a name fragment, returning the matches, and empties that
 * set.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport;

import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.Collection;

public interface TreeElementsCollection
{
	public Collection<TreeElement> findTreeElements(String namePart);
	public void clearTreeElements();
}
