package com.lanronia.ui.infrastructure.support;

/**
 * Callbacks come on the GUI thread after a change, and once directly from
 * addDirtyFlagManagerListener.
 */
public interface IDirtyFlagManagerListener 
{
    /**
     * The workspace dirty flag was changed.
     * @param status the new dirty flag
     */
    public void workspaceDirtyFlagChanged(boolean status);

    /**
     * The projects dirty flag was changed.
     * @param status the new dirty flag
     */
    public void projectsDirtyFlagChanged(boolean status);
}
