/*
 * Adds only a parent-only constructor to the platform viewer, which checks children with their
 * parent and grays partially checked parents.
 */
package com.lanronia.general.ui.jface.viewers;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;

/**
 * ContainerCheckedTreeViewer used for checked element trees.
 */
public class CheckedTreeViewer extends ContainerCheckedTreeViewer
{
	public CheckedTreeViewer(Composite parent)
	{
		super(parent);
	}
}
