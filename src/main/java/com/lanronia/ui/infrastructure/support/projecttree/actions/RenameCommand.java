/*
 * Command that renames a tree element through its Renamable interface and is enabled only when the
 * rename would actually change something.
 */
package com.lanronia.ui.infrastructure.support.projecttree.actions;

import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.views.model.Renamable;

/**
 * Renames an TreeElement.
 */
public class RenameCommand extends ETCommand
{
    private TreeElement treeNode;
    private String newName;

    public RenameCommand(TreeElement pTreeNode, String newName)
    {
        super("Change Name");
        treeNode = pTreeNode;
        this.newName = newName;
    }

    @Override
	public boolean canExecute()
    {
        // Disabled for a missing or non-Renamable element, a null or empty name, or a name equal
        // to the current display string; only after these checks is the base check consulted.
        if (treeNode == null || !(treeNode instanceof Renamable))
        {
            return false;
        }
        if (newName == null || newName.length() == 0)
        {
            return false;
        }
        if (newName.equals(treeNode.getDisplayString()))
        {
            return false;
        }
        return super.canExecute();
    }

    @Override
	public void execute()
    {
        if (treeNode instanceof Renamable)
        {
            ((Renamable)treeNode).setDisplayString(newName);
        }
    }
}
