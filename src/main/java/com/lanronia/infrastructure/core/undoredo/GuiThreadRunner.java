package com.lanronia.infrastructure.core.undoredo;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.internal.Workbench;

public class GuiThreadRunner
{
	private GuiThreadRunner()
	{
	}

	/**
	 * Execute aRunnable asynchronously in the Gui thread.
	 */
	public static void asyncExec(Runnable aRunnable)
	{
		Display display = getDisplay();
		// With no workbench display the runnable runs at once in the caller's thread, and a null
		// runnable is ignored.
		if (display != null)
		{
			display.asyncExec(aRunnable);
		}
		else if (aRunnable != null)
		{
			// No display, we'll run in the caller's thread
			aRunnable.run();
		}
	}

	/**
	 * Execute aRunnable synchronously in the Gui thread.
	 */
	public static void syncExec(Runnable aRunnable)
	{
		Display display = getDisplay();
		if (display != null)
		{
			display.syncExec(aRunnable);
		}
		else if (aRunnable != null)
		{
			// No display, we'll run in the caller's thread
			aRunnable.run();
		}

	}

 	public static void flushEventQueue()
 	{
 		// Dispatches on the GUI thread until readAndDispatch reports that the event queue is
 		// empty.
 		syncExec(new Runnable()
 		{
 			public void run()
 			{
 				Display display = getDisplay();
 				if (display != null)
 				{
 					while (display.readAndDispatch())
 					{
 					}
 				}
 			}
 		});
 	}
 	
 	public static Display getDisplay()
 	{
		Display retVal = null;
		
		// Null when no workbench instance exists, which makes asyncExec and syncExec run inline.
		if(Workbench.getInstance() != null)
		{
			retVal = Workbench.getInstance().getDisplay();
		}

		return retVal;
 	}
}
