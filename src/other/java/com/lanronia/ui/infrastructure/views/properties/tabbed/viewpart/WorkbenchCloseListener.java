package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.internal.Workbench;

/**
 * This class will listen for the workbench closing and call a runnable on that event.
 */
class WorkbenchCloseListener implements IWorkbenchListener, Registrar {
	/**
	 * Must be non-null, because preShutdown calls it without a check.
	 */
	private Runnable runnable = null;

	public WorkbenchCloseListener(Runnable runnable) {
		this.runnable = runnable;
	}

	// Begin IWorkbenchListener

	public void postShutdown(IWorkbench workbench) {
	}

	/**
	 * Always returns true, so this listener never vetoes a shutdown. The runnable runs for forced
	 * and normal shutdowns alike.
	 */
	public boolean preShutdown(IWorkbench workbench, boolean forced) {
		// Tell events we are shutting down...
		runnable.run();

		return true;
	}

	// End IWorkbenchListener

	// Begin Registrar

	public void register() {
		// register and revoke add and remove this same instance on the workbench, so each call
		// must be paired with the other.
		Workbench.getInstance().addWorkbenchListener(this);
	}

	public void revoke() {
		Workbench.getInstance().removeWorkbenchListener(this);
	}

	// End Registrar
}
