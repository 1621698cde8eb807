/*
 * Makes getSortedChildren public, which JFace declares protected, so that outside helpers can call
 * it. The override only delegates to the superclass.
 */
package com.lanronia.ui.infrastructure.dialogs.support;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;

public class UMFTreeViewer extends TreeViewer {

	public UMFTreeViewer(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	public Object[] getSortedChildren(Object parentElementOrTreePath) {
		return super.getSortedChildren(parentElementOrTreePath);
	}
	
}
