/*
 * Sorts model elements, or graphical children together with their outgoing connections, into group
 * folders built from the metamodel type information. The folders are created on the first call and
 * reused afterwards, so the parent passed on that first call stays their parent. Each getGrouped
 * call clears every folder's children and refills them, and returns the same top-level folder
 * objects every time, including empty ones. Subclasses can override createChildTreeElement to
 * change the node type placed in a folder.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.FolderInformation;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.GroupFoldersTreeFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.TreeFolder;
import com.lanronia.ui.infrastructure.views.model.GroupTreeFolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ElementTypeGroupFolders
{
	/**
	 * Keyed by simple type name; being a TreeMap, the handles() fallback in getFolderFor tries
	 * folders in key order, and a later folder with the same simple name replaces the earlier one
	 * here.
	 */
	private Map<String, GroupTreeFolder> allGroupFolders;
	/**
	 * The folders handed back to callers, in creation order; with parent folders this holds only
	 * the folders that were not nested.
	 */
	private List<GroupTreeFolder> topLevelGroupFolders;

	public ElementTypeGroupFolders()
	{
		super();
	}

	public List<TreeFolder> getGroupedDescendents(final TreeElement parent, final List<IElement> descendents)
	{
		createGroupFolders(parent);

		// remove all group pieces from previous update
		for (final GroupTreeFolder folder : allGroupFolders.values())
		{
			folder.clearChildren();
		}

		// sort each child into it's group folder
		for (final IElement descendent : descendents)
		{
			if (descendent != null)
			{
				final GroupTreeFolder folder = getFolderFor(descendent);
				if (folder != null)
				{
					// Elements that no folder accepts do not appear in the result.
					folder.addChild(createChildTreeElement(folder, descendent));
				}
			}
		}

		return new ETArrayList(topLevelGroupFolders, TreeFolder.class);
	}

	public List<TreeFolder> getGroupedGMDescendents(final TreeElement parent, final List<? extends ChildGM> children)
	{
		createGroupFolders(parent);

		// remove all group pieces from previous update
		for (final GroupTreeFolder folder : allGroupFolders.values())
		{
			folder.clearChildren();
		}

		// Each child is placed together with each of its outgoing connections, so connections are
		// grouped by their own element type.
		for (final ChildGM descendent : children)
		{
			addChildGMToFolder(descendent);
			final List<ConnectionGM> connections = descendent.getOutgoingConnections();
			for (final ConnectionGM connection : connections)
			{
				addChildGMToFolder(connection);
			}
		}
		return new ETArrayList(topLevelGroupFolders, TreeFolder.class);
	}

	private void addChildGMToFolder(final ChildGM childGM)
	{
		if (childGM != null)
		{
			GroupTreeFolder folder = null;

			// Children without a model element are skipped.
			if (childGM.getElement() != null)
			{
				folder = getFolderFor(childGM.getElement());
			}
			if (folder != null && childGM.getElement() != null)
			{
				folder.addChild(createChildTreeElement(folder, childGM.getElement(), childGM));
			}
		}
	}

	private GroupTreeFolder getFolderFor(final IElement element)
	{
		// check the folder registered for the element's class name
		final String simpleName = element.getClass().getSimpleName();
		GroupTreeFolder folder = allGroupFolders.get(simpleName);
		if (folder != null)
		{
			return folder;
		}

		// check if handler handles element
		for (final GroupTreeFolder groupFolder : allGroupFolders.values())
		{
			if (groupFolder.handles(element))
			{
				return groupFolder;
			}
		}
		return null;
	}

	protected ElementTreeElement createChildTreeElement(final GroupTreeFolder folder, final Object descendent)
	{
		// Descendent must be an IElement, or the cast throws ClassCastException.
		return new ElementTreeElement(folder, (IElement) descendent);
	}

	protected ElementTreeElement createChildTreeElement(final GroupTreeFolder folder, final Object descendent,
			final ChildGM gm)
	{
		// The node also keeps the graphical child, unlike the plain ElementTreeElement.
		return new ChildGMTreeElement(folder, (IElement) descendent, gm);
	}

	@SuppressWarnings("unchecked")
	protected void createGroupFolders(final TreeElement parent)
	{
		// Folders are built only once per instance; a later parent argument is ignored.
		if (allGroupFolders != null)
		{
			return;
		}

		allGroupFolders = new TreeMap<String, GroupTreeFolder>();
		topLevelGroupFolders = new ArrayList<GroupTreeFolder>();

		final Collection<ModelTypeInformation> allModels = ModelElementTypeInformation.getInstance().getAllModels();
		for (final ModelTypeInformation modelInfo : allModels)
		{
			// filter out groups from the community edition
			if (isHiddenForCommunityEdition(modelInfo))
			{
				// A skipped model contributes no folders, so its elements find no folder and are
				// left out of the grouped result.
				continue;
			}

			// add logical pieces
			final List<FolderInformation> folderInfos = modelInfo.getFolderInformation();
			for (final FolderInformation information : folderInfos)
			{
				addGroupTreeFolder(parent, information);
			}

			// add elements that should be shown as grouped
			final List<ElementTypeInformation> elementInfos = modelInfo.getElementInformation();
			for (final ElementTypeInformation information : elementInfos)
			{
				// Only element types flagged to be shown as grouped get a folder of their own.
				if (!information.isShowAsGrouped())
				{
					continue;
				}
				addGroupTreeFolder(parent, information);
			}
		}
	}

	/**
	 * In the community edition, models of nature cdm, edo and ro are hidden.
	 */
	private boolean isHiddenForCommunityEdition(final ModelTypeInformation modelInfo)
	{
		// Outside the community edition nothing is hidden; inside it, the natures are matched
		// ignoring case, so "CDM" is hidden too.
		if (!UIProductLevelValidator.isCommunity())
		{
			return false;
		}

		final String nature = modelInfo.getNature();
		if (!nature.equalsIgnoreCase("cdm") && !nature.equalsIgnoreCase("edo")
				&& !nature.equalsIgnoreCase("ro"))
		{
			return false;
		}
		return true;
	}

	private void addGroupTreeFolder(final TreeElement parent, final MetamodelTypeInformation information)
	{
		final GroupTreeFolder groupTreeFolder = new GroupTreeFolder(parent, information);
		allGroupFolders.put(information.getSimpleName(), groupTreeFolder);
		topLevelGroupFolders.add(groupTreeFolder);
	}

	/**
	 * Group and sub-group folders
	 */
	@SuppressWarnings("unchecked")
	protected void createGroupFoldersWithParentFolders(final TreeElement parent)
	{
		// This method uses the same guard and fields as createGroupFolders, so whichever of the
		// two runs first decides the folder layout.
		if (allGroupFolders != null)
		{
			return;
		}

		allGroupFolders = new TreeMap<String, GroupTreeFolder>();
		topLevelGroupFolders = new ArrayList<GroupTreeFolder>();

		final Collection<ModelTypeInformation> allModels = ModelElementTypeInformation.getInstance().getAllModels();
		for (final ModelTypeInformation modelInfo : allModels)
		{
			// Parent folders are collected per model, so an element folder can only nest under
			// folders of its own model.
			final List<GroupFoldersTreeFolder> groupFolders = new ArrayList<GroupFoldersTreeFolder>();

			final List<FolderInformation> folderInfos = modelInfo.getFolderInformation();
			for (final FolderInformation information : folderInfos)
			{
				final GroupFoldersTreeFolder groupTreeFolder = new GroupFoldersTreeFolder(parent, information);
				groupFolders.add(groupTreeFolder);
				allGroupFolders.put(information.getSimpleName(), groupTreeFolder);
				topLevelGroupFolders.add(groupTreeFolder);
			}

			final List<ElementTypeInformation> elementInfos = modelInfo.getElementInformation();
			for (final ElementTypeInformation information : elementInfos)
			{
				if (!information.isShowAsGrouped())
				{
					continue;
				}
				final GroupTreeFolder groupTreeFolder = new GroupTreeFolder(parent, information);
				allGroupFolders.put(information.getSimpleName(), groupTreeFolder);
				boolean isTopLevelFolder = true;

				// nest the folder under each parent folder that handles it
				final String name = information.getSimpleName();
				for (final GroupFoldersTreeFolder groupFolder : groupFolders)
				{
					final List<String> names = new ArrayList<String>();
					names.add(name);
					// A folder accepted by several parents is added to each of them; it becomes
					// top-level only when no parent accepts its simple name.
					if (groupFolder.handlesAnyOfSimpleNames(names))
					{
						groupFolder.addChild(groupTreeFolder);
						isTopLevelFolder = false;
					}
				}

				if (isTopLevelFolder)
				{
					topLevelGroupFolders.add(groupTreeFolder);
				}
			}
		}
	}

}
