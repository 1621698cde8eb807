package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;

class ViewHider implements Runnable {
	private IViewPart part;

	/**
	 * Construct an instance
	 *
	 * @param part The part to hide when run is called.
	 */
	public ViewHider(IViewPart part) {
		this.part = part;
	}

	/**
	 * Hides the part on the GUI thread.
	 */
	public void run() {
		// The hide goes through GuiThreadRunner.syncExec so that the workbench page is touched on
		// the GUI thread and run waits for it.
		GuiThreadRunner.syncExec(new Runnable() {
			public void run() {
				IWorkbenchPage page = part.getSite().getPage();
				page.hideView(part);
			}
		});
	}
}
