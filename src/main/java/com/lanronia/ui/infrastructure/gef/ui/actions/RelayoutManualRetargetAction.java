/*
 * Menu or toolbar placeholder for manual connection routing, sharing its id and label with the
 * RelayoutAction built for ROUTER_MANUAL, to which it forwards.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.actions.RetargetAction;

public class RelayoutManualRetargetAction extends RetargetAction {
	public RelayoutManualRetargetAction() {
		super(RelayoutAction.ROUTER_MANUAL, RelayoutAction.ROUTER_MANUAL);
		setToolTipText("Manual router");
        setImageDescriptor(ImageDescriptor.createFromFile(InfrastructurePlugin.class, "icons/manual.gif")); //$NON-NLS-1$		
	}
}
