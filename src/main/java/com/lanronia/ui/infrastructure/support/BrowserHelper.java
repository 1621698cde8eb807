package com.lanronia.ui.infrastructure.support;

import java.net.URL;

import org.eclipse.swt.program.Program;
import org.eclipse.ui.PlatformUI;

/**
 * Opens web pages, mail links and local files in the system's browser.
 */
public class BrowserHelper
{
	/**
	 * Opens the link in the workbench's external browser; without a workbench, or when that
	 * fails, the system program registered for the link opens it.
	 * 
	 * @param link a URL, e.g. "http://...", "mailto:..." or "file:/..."
	 */
	public static void openBrowser(String link)
	{
		if (link == null || link.length() == 0)
		{
			return;
		}
		try
		{
			if (PlatformUI.isWorkbenchRunning())
			{
				PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(link));
				return;
			}
		}
		catch (Exception e)
		{
			// falls back to the system program below
		}
		Program.launch(link);
	}
}
