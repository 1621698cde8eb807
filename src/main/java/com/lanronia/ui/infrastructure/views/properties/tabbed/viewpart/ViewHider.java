package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Runnable that hides the given view from its own workbench page.
 */
class ViewHider implements Runnable
{
	private IViewPart part = null;

	public ViewHider(IViewPart part)
	{
		this.part = part;
	}

	public void run()
	{
		//Hide the view on the GUI thread
		GuiThreadRunner.syncExec(new Runnable()
		{
			public void run()
			{
				IWorkbenchPage page = part.getSite().getPage();
				// A view that is already closed has no page left to hide it from.
				if (page != null)
					page.hideView(part);
			}
		});
	}
}
