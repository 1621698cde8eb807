/*
 * A refresh command that, when executeRefresh runs, asks the captured tree viewer to reveal the
 * captured element, scrolling and expanding its ancestors as needed.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.undoredo.ETRefreshCommand;

import org.eclipse.jface.viewers.TreeViewer;

public class RevealTreeElementCommand extends ETRefreshCommand
{

	private final Object element;
	private final TreeViewer viewer;

	public RevealTreeElementCommand(TreeViewer viewer, Object element)
	{
		super("reveal element"); //$NON-NLS-1$
		this.viewer = viewer;
		this.element = element;
	}

	@Override
	public void executeRefresh()
	{
		viewer.reveal(element);
	}
}
