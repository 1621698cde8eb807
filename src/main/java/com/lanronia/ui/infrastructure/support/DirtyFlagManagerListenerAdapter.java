/*
 * A do-nothing IDirtyFlagManagerListener, so subclasses override only the dirty-flag callbacks
 * they need.
 */
package com.lanronia.ui.infrastructure.support;

public  class DirtyFlagManagerListenerAdapter implements IDirtyFlagManagerListener
{
	public void workspaceDirtyFlagChanged(boolean status) {}

	public void projectsDirtyFlagChanged(boolean status) {}
}
