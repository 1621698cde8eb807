/*
 * Stand-in for the Eclipse GMF runtime class org.eclipse.gmf.runtime.common.ui.util.PartListenerAdapter
 * (GMF is not served by any registry): a part listener that ignores every event, for subclasses
 * to override the ones they need.
 */
package org.eclipse.gmf.runtime.common.ui.util;

import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;

public class PartListenerAdapter implements IPartListener {

	public void partActivated(IWorkbenchPart part) {
	}

	public void partBroughtToTop(IWorkbenchPart part) {
	}

	public void partClosed(IWorkbenchPart part) {
	}

	public void partDeactivated(IWorkbenchPart part) {
	}

	public void partOpened(IWorkbenchPart part) {
	}
}
