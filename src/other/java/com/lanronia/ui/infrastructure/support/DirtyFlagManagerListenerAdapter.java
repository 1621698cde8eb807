/*
 * Implements both dirty-flag callbacks as empty methods, so a subclass overrides only the change
 * it cares about.
 */
package com.lanronia.ui.infrastructure.support;

public class DirtyFlagManagerListenerAdapter implements IDirtyFlagManagerListener 
{

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.ui.infrastructure.support.IDirtyFlagManagerListener#workspaceDirtyFlagChanged(boolean)
	 */
	public void workspaceDirtyFlagChanged(boolean status) 
	{
		// do nothing

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.ui.infrastructure.support.IDirtyFlagManagerListener#projectsDirtyFlagChanged(boolean)
	 */
	public void projectsDirtyFlagChanged(boolean status) 
	{
		// do nothing

	}

}
