package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/**
 * This listener (observer) simply listens for the Workbench close event. It will invoke the
 * runnable passed in when it notices that the workbench is about to shut down.
 */
class WorkbenchCloseListener implements IWorkbenchListener, Registrar
{
	private Runnable runnable = null;

	public WorkbenchCloseListener(Runnable runnable)
	{
		this.runnable = runnable;
	}

	public void postShutdown(IWorkbench workbench)
	{
		//No action
	}

	public boolean preShutdown(IWorkbench workbench, boolean forced)
	{
		// The runnable runs even when the shutdown is forced. The constructor argument must not be
		// null.
		runnable.run();
		// Returning true never vetoes the shutdown.
		return true;
	}

	public void register()
	{
		PlatformUI.getWorkbench().addWorkbenchListener(this);
	}

	public void revoke()
	{
		PlatformUI.getWorkbench().removeWorkbenchListener(this);
	}
}
