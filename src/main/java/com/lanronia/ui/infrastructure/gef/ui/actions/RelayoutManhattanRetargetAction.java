/*
 * Menu or toolbar placeholder for Manhattan connection routing, using the rectilinear router id so
 * that it forwards to the RelayoutAction registered under that id.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.actions.RetargetAction;

public class RelayoutManhattanRetargetAction extends RetargetAction {
	public RelayoutManhattanRetargetAction() {
		super(RelayoutAction.ROUTER_RECTILINEAR, "Manhattan");
		setToolTipText("Manhattan router");
		setImageDescriptor(ImageDescriptor.createFromFile(InfrastructurePlugin.class,"icons/manhattan.gif")); //$NON-NLS-1$
	}
}
