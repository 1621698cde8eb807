/*
 * Menu or toolbar placeholder for shortest-path connection routing, keyed by
 * RelayoutAction.ROUTER_SHORTEST_PATH so that it forwards to the matching RelayoutAction.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.actions.RetargetAction;

public class RelayoutShortestPathRetargetAction extends RetargetAction {
	public RelayoutShortestPathRetargetAction() {
		super(RelayoutAction.ROUTER_SHORTEST_PATH, "Shortest Path");
		setToolTipText("Shortest path router");
        setImageDescriptor(ImageDescriptor.createFromFile(InfrastructurePlugin.class, "icons/shortest.gif")); //$NON-NLS-1$		
	}
}
