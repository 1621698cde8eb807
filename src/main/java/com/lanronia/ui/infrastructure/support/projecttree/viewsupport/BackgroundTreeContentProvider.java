package com.lanronia.ui.infrastructure.support.projecttree.viewsupport;

/**
 * Tree content fetched in the background: a node whose children are still being fetched shows
 * the pending placeholder as its child.
 */
public class BackgroundTreeContentProvider
{
	/** The placeholder child of a node whose children are still being fetched */
	public static final Object PENDING = new Object();

	/**
	 * @return whether the element is the pending placeholder
	 */
	public static boolean isPending(Object element)
	{
		return element == PENDING;
	}
}
