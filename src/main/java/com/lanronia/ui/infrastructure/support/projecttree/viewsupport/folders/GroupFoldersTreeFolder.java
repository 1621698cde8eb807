/*
 * Group folder with a shared folder icon that reports children only when some child itself has
 * children. A group that holds nothing but empty subfolders therefore shows no expand control.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders;

import com.lanronia.infrastructure.businessrules.FolderInformation;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.views.model.GroupTreeFolder;

import org.eclipse.swt.graphics.Image;

public class GroupFoldersTreeFolder extends GroupTreeFolder
{
	private static Image folderImage;

	public GroupFoldersTreeFolder(TreeElement parent, FolderInformation information) 
	{
		super(parent, information);
	}

	@Override
	public Image getDisplayImage() 
	{
		// The static image is shared by every instance and is recreated when it is missing or has
		// been disposed.
		if (folderImage == null || folderImage.isDisposed())
			folderImage = InfrastructurePlugin.getImageDescriptor("folder.gif").createImage(false);
		return folderImage;
	}

	@Override
	public boolean hasChildren()
	{
		for (TreeElement child : getChildren())
		{
			if (child.hasChildren())
				return true;
		}
		return false;
	}
}
