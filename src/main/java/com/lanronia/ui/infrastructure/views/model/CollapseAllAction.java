package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * <p>
 * 	Implementation of Collapse All actions for the Model Tab
 * <p>
 *
 */
public class CollapseAllAction extends Action {

	private static final String LABEL = "Collapse All";	//$NON-NLS-1$
	private TreeViewer viewer;

	public CollapseAllAction(TreeViewer viewer) {
		super(LABEL);
		setToolTipText(LABEL);
		this.viewer = viewer;
		setImageDescriptor(InfrastructurePlugin
				.getImageDescriptor("collapseall.gif"));//$NON-NLS-1$
	}

	public void run() {
		try
		{
		// allowCollapse is switched on only for this run, and the finally block switches it off
		// again even if collapsing throws.
		if (viewer instanceof ModelTreeViewer) {
			((ModelTreeViewer) viewer).allowCollapse(true);
		}
		// After a full collapse, expanding to level 2 leaves the root items and their direct
		// children visible.
		viewer.collapseAll();
		
		// show only the top two levels again
		viewer.expandToLevel(2);
		}
		finally
		{
		if (viewer instanceof ModelTreeViewer) {
			((ModelTreeViewer) viewer).allowCollapse(false);
		}

		}
	}

}
