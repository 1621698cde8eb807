package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.support.IActionBuilder;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.DiagramsTreeFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.GroupFoldersTreeFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.TreeFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Builds the New Element menu for the project tree
 *
 */
public class NewElementMenuBuilder implements ISelectionListener, ISelectionChangedListener
{
	/**
	 * Set only when the selection is exactly one TreeElement; null means no new element items are
	 * added.
	 */
	private TreeElement mSelected = null;

	public void fillMenu(IMenuManager menu)
	{
		IContributionItem[] items = menu.getItems();

		//  Clean up any existing items.
		for (int x = items.length - 1; x > 0; x--)
		{
			IContributionItem item = items[x];

			if (item instanceof ActionContributionItem)
			{
				// Items with this id fragment come from earlier fills; removing them prevents
				// duplicates when the menu is filled again.
				if (item.getId().contains("NEW_ELEMENT_"))
				{
					menu.remove(item);
				}
			}
		}

		if (mSelected == null)
		{
			return;
		}

		Object data = mSelected.getDataObject();

		// An element gets actions for its own type; a folder gets actions for the folder's type
		// under its parent element.
		if (data instanceof IElement)
		{
			fillElementMenu(menu, (IElement) data);
		}
		else if (data instanceof MetamodelTypeInformation)
		{
			// Data of this type is expected only on TreeFolder nodes, which the cast depends on.
			fillFolderMenu(menu, (TreeFolder) mSelected);
		}
		else if (data instanceof DiagramsTreeFolder)
		{
			//  When the user attempts to build a new diagram element
			//  inside of a diagram, the menu offers the diagram
			//  to build and fire up the diagram editor.

			fillFolderMenu(menu, (TreeFolder) mSelected);
		}
	}

	/**
	 * Fill the menu when we get a folder as the selected object
	 * @param menu the menu to fill
	 * @param folder the folder to fill this with
	 */
	private void fillFolderMenu(IMenuManager menu, TreeFolder folder)
	{
		//  Only builds if the parent is an IElement.

		if (folder instanceof GroupFoldersTreeFolder)
		{
			//  We don't create these elements in group folders
			//  we don't handle a user selecting a group folder
			return;
		}

		// Actions come from the builders of the element owning the folder; a parent without an
		// IElement adds nothing.
		Object o = folder.getParent().getDataObject();
		if (o instanceof IElement)
		{
			IElement element = (IElement) o;
			List<IActionBuilder> builders = getActionbuilders(element);
			if (builders == null)
			{
				return;
			}

			for (IActionBuilder builder : builders)
			{
				// Builders are asked by the simple name of the folder's type information.
				List<IAction> actions = builder.getActionsForFolder(((TreeFolder) mSelected).getInformation().getSimpleName());
				if (actions.size() > 0)
				{
					// Each builder with at least one action gets its own separated group.
					menu.add(new Separator());

					for (IAction action : actions)
					{
						//  This action cannot appear here if a new
						//  diagram action already appears in the menu
						String id = action.getId();
						// The BP diagram editor action is added only when no NewDiagramAction item
						// is already present, so the menu never offers both.
						if (id.equals("NEW_ELEMENT_BPDiagramEditor"))
						{
							IContributionItem item = menu.findUsingPath("NewDiagramAction");
							if (item == null)
							{
								menu.add(action);
							}
						}
						else
						{
							menu.add(action);
						}
					}
				}
			}
		}
	}

	private void fillElementMenu(IMenuManager menu, IElement element)
	{
		if (element == null)
		{
			return;
		}

		List<IActionBuilder> builders = getActionbuilders(element);

		for (IActionBuilder builder : builders)
		{
			// Builders are asked by the element's runtime class name.
			List<IAction> actions = builder.getActionsForType(element.getClass().getName());

			if (!actions.isEmpty())
			{
				menu.add(new Separator());

				for (IAction action : actions)
				{
					menu.add(action);
				}
			}
		}
	}

	/**
	 * Get the action builders to use for the given element
	 * @param element
	 * @return the action builders of the application for the element's nature
	 */
	private List<IActionBuilder> getActionbuilders(IElement element)
	{
		Nature nature = element.getNature();
		// Builders are taken from the application registered for the element's nature.
		return ProductHelper.getApplication(nature).getActionBuilders();
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection)
	{
		// Only Model view selections are tracked; selections in other parts keep the previous one.
		if (part instanceof ModelView)
		{
			mSelected = null;
			setSelected(selection);
		}
	}

	public void selectionChanged(SelectionChangedEvent event)
	{
		// Cleared first so that a multiple or non-tree selection leaves nothing selected.
		mSelected = null;

		ISelection selection = event.getSelection();
		setSelected(selection);
	}

	private void setSelected(ISelection selection)
	{
		if (selection instanceof IStructuredSelection)
		{
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			// A multiple selection yields no new element menu.
			if (structuredSelection.size() != 1)
			{
				return;
			}

			Object firstElement = structuredSelection.getFirstElement();
			if (firstElement instanceof TreeElement)
			{
				mSelected = (TreeElement) firstElement;
			}
		}
	}
}
