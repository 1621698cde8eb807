/*
 * Runs a given action when one specific workbench part is hidden as a view or closed as an editor.
 * Between register and revoke it listens to perspective changes on that part's window. Of the
 * callbacks it receives, it reacts only to the perspectiveChanged variant that carries a part
 * reference.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;

public class PartCloseListener implements Registrar, IPerspectiveListener2
{
	private final Runnable runnable;
	private final IWorkbenchPart part;

	public PartCloseListener(Runnable runnable, IWorkbenchPart part) {
		this.runnable = runnable;
		this.part = part;
	}

	@Override
	public void register()
	{
		// The window is looked up from the tracked part's site on each call. When the site has no
		// window, register and revoke skip the listener.
		IWorkbenchWindow window = this.part.getSite().getWorkbenchWindow();
		if (window != null) {
			window.addPerspectiveListener(this);
		}
	}

	@Override
	public void revoke()
	{
		IWorkbenchWindow window = this.part.getSite().getWorkbenchWindow();
		if (window != null) {
			window.removePerspectiveListener(this);
		}
	}

	/**
	 * Perspective activation, and changes that carry no part reference, are ignored.
	 */
	@Override
	public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
	}

	@Override
	public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {
	}

	@Override
	public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, IWorkbenchPartReference partRef, String changeId)
	{
		if (isPartClose(changeId)) {
			if (isImportantPart(partRef)) {
				this.runnable.run();
			}
		}
	}

	private boolean isImportantPart(IWorkbenchPartReference partRef) {
		// getPart(false) does not restore the part, so a reference whose part was never created
		// yields null and counts as no match.
		IWorkbenchPart part = partRef.getPart(false);
		return part != null ? part.equals(this.part) : false;
	}

	private boolean isPartClose(String changeId)
	{
		return (isViewClose(changeId)) || (isEditorClose(changeId));
	}

	private boolean isViewClose(String changeId) {
		// These strings match the workbench page's CHANGE_VIEW_HIDE and CHANGE_EDITOR_CLOSE change
		// ids.
		return "viewHide".equals(changeId);
	}

	private boolean isEditorClose(String changeId) {
		return "editorClose".equals(changeId);
	}
}
