package com.lanronia.ui.logging;

/**
 * Decides which levels of messages are logged. Levels 1 to 6 are trace, debug, info, warning,
 * error and fatal.
 */
public interface IETLoggingController
{
	public boolean isLevelEnabled(int logLevel);

	public void enableLogLevel(int logLevel, boolean bEnable);
}
