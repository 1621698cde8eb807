/*
 * Runs a task under the SWT busy cursor, or calls it directly when SWT native libraries or classes
 * cannot be loaded.
 */
package com.lanronia.infrastructure.core.undoredo;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class SafeBusyIndicator
{
	
	public static void showWhile(Runnable r)
	{
		try
		{
			Display disp = Display.getDefault();
			BusyIndicator.showWhile(disp, r);
		}
		catch(UnsatisfiedLinkError e)
		{
			r.run();		
		}
		catch(NoClassDefFoundError e)
		{
			r.run();		
		}	
	}
}
