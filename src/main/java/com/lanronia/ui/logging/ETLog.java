package com.lanronia.ui.logging;

/**
 * The studio's message log; its controller decides which levels are logged.
 */
public class ETLog
{
	private static IETLoggingController controller;

	public static void setController(IETLoggingController pController)
	{
		controller = pController;
	}
}
