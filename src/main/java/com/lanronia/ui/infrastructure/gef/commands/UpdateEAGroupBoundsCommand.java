package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.model.EAGroupGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Updates a group's bounds. On execute it also refreshes the group's edit part and runs the same
 * update on the parent group.
 */
public class UpdateEAGroupBoundsCommand extends ETGEFCommand
{
    /**
     * The EA Group we are being used to modify
     */
    private ProxyGM<EAGroupGM> mEAGroup;

    /**
     * The size of the group before the update. This is recorded so we can set it
     * on undo.
     */
    private Dimension oldSize;

    /**
     * The new size of the group.
     */
    private Dimension newSize;

    /**
     * The starting location of the group. This is recorded so we can reset it
     * when we undo the command.
     */
    private Point oldPos;

    /**
     * The new location of the group.
     */
    private Point newPos;

    private IAdaptable mHost;

    /**
     * Constructor
     * 
     * @param host
     *            The host this command operates in.
     * @param groupGM
     *            The group whose bounds are updated.
     */
    public UpdateEAGroupBoundsCommand(IAdaptable host, EAGroupGM groupGM)
    {
        super(host);

        mEAGroup = createProxyGM(groupGM);
        mHost = host;
    }

    @Override
    public void execute()
    {
        EAGroupGM groupGM = getEAGroupGM();
        if (groupGM != null)
        {
            oldSize = groupGM.getSize();
            oldPos = groupGM.getLocation();

            // The group is fitted to its children now, so the new bounds are the fitted ones.
            groupGM.setNeedUpdateBounds(true);
            groupGM.updateBounds();
            newSize = groupGM.getSize();
            newPos = groupGM.getLocation();

            // When neither size nor location differs, the command is ignored, and no refresh or
            // parent update runs.
            if (oldSize.equals(newSize) && oldPos.equals(newPos))
            {
                // Don't do anything if the bounds haven't changed.
                setIgnored(true);
                return;
            }
            redo();

            // Refresh the group's edit part
            RefreshBasePartCommand command = new RefreshBasePartCommand(mHost,
                    groupGM);
            ETCommandManager.getInstance().execute(command);

            // Update the parent group's bounds as well, if there is one
            if (groupGM.getParentEAGroup() != null)
            {
                UpdateEAGroupBoundsCommand parentUpdateCommand = new UpdateEAGroupBoundsCommand(
                        mHost, (EAGroupGM) groupGM.getParentEAGroup());
                ETCommandManager.getInstance().execute(parentUpdateCommand);
            }
        }
        else
        {
            setIgnored(true);
        }
    }

    @Override
    public void redo()
    {
        EAGroupGM groupGM = getEAGroupGM();
        // An ignored command never recorded a change, so redo and undo leave the group as it is.
        if (groupGM != null && !isIgnored())
        {
            groupGM.setSize(newSize);
            groupGM.setLocation(newPos);
        }
    }

    @Override
    public void undo()
    {
        EAGroupGM groupGM = getEAGroupGM();
        if (groupGM != null && !isIgnored())
        {
            groupGM.setSize(oldSize);
            groupGM.setLocation(oldPos);
        }
    }

    protected EAGroupGM getEAGroupGM()
    {
        return mEAGroup != null ? mEAGroup.getGM() : null;
    }
}
