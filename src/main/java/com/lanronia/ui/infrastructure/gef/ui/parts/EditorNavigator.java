/*
 * Keeps a back/forward pair of graphical editors for keyboard navigation between them.
 * partDeactivated records the editor being left as last. navigateToPreviousEditor activates last
 * and stores the current editor as next, and navigateToNextEditor does the reverse. The navigating
 * flag is set around each activate call so that the deactivation it triggers does not overwrite
 * last. partClosed clears any reference to a closed editor.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts;

import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class EditorNavigator implements IPartListener {

	/**
	 * True only while one of the navigate methods is activating a part.
	 */
	private boolean navigating = false;
	private GraphicalEditor last = null;
	private GraphicalEditor next = null;

	/**
	 * @see org.eclipse.ui.IPartListener#partActivated(org.eclipse.ui.IWorkbenchPart)
	 */
	public void partActivated(IWorkbenchPart part) {
		boolean isEditor = part instanceof GraphicalEditor;
	}

	/**
	 * @see org.eclipse.ui.IPartListener#partBroughtToTop(org.eclipse.ui.IWorkbenchPart)
	 */
	public void partBroughtToTop(IWorkbenchPart part) {
	}

	/**
	 * @see org.eclipse.ui.IPartListener#partClosed(org.eclipse.ui.IWorkbenchPart)
	 */
	public void partClosed(IWorkbenchPart part) {
		if (part instanceof GraphicalEditor) {
			if (last == part) {
				last = null;
			}
			if (next == part) {
				next = null;
			}

		}
	}

	/**
	 * @see org.eclipse.ui.IPartListener#partDeactivated(org.eclipse.ui.IWorkbenchPart)
	 */
	public void partDeactivated(IWorkbenchPart part) {
		if (part instanceof GraphicalEditor && !navigating) {
			last = (GraphicalEditor) part;
		}
	}

	/**
	 * @see org.eclipse.ui.IPartListener#partOpened(org.eclipse.ui.IWorkbenchPart)
	 */
	public void partOpened(IWorkbenchPart part) {
	}

	public void navigateToNextEditor (GraphicalEditor editor){
		if (next == null) {
			return;
		}
		navigating = true;
		if (next != editor) {
			last = editor;
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(next);
		}
		navigating = false;
	}
	
	public void navigateToPreviousEditor (GraphicalEditor editor){
		if (last == null) {
			return;
		}
		navigating = true;
		if (last != editor) {
			next = editor;
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(last);
		}
		navigating = false;
	}
	
}
