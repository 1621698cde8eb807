package com.lanronia.ui.infrastructure.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.WorkspaceContentProvider;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ChildGMTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ChildlessGMTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.views.model.ModelContentProvider;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This action reveals in the Model Treeview all instances of the specified elements
 * contained in the actionSelection array.
 */
public class FindInModelViewAction implements IObjectActionDelegate
{
	/**
	 * This stays null until selectionChanged receives a structured selection or the array
	 * constructor is used.
	 */
	private Object[] selectionArray = null;
	
	public FindInModelViewAction()
	{
		super();
		selectionArray = null;
	}

	/**
	 * Constructor for the FindInModelViewAction, used when the action is
	 * run from code.
	 * @param selection Object[]
	 */
	public FindInModelViewAction(Object[] selection)
	{
		super();
		selectionArray = selection;
	}
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
		// do nothing
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		
		IAdaptable selectedElement;
		// At this point the selection should be valid, otherwise don't enable
		// the action
		if (selection instanceof IStructuredSelection)
		{
			// A non-structured selection keeps the previous array.
			this.selectionArray = ((IStructuredSelection) selection).toArray();
		}

		// The action is enabled first and then disabled by any rejected element. Nothing later
		// re-enables it. The filter test matches whole type names in the preference list.
		action.setEnabled(true);
		// Get a list of non-findable node type from preferences store. If any of the
		// the selected item is or is a child of a non-selectable item, disable the 
		// action.
		List<String> filtered = StringUtilities.splitOnDelimiter(InfrastructurePlugin.getDefault().getPreferenceStore()
			.getString("ModelViewFilterTypes"), "|");
		
		// An element with no IElement adapter disables the action, but the loop goes on to check
		// the rest.
		for (Object object : selectionArray)
		{
			if (object instanceof IAdaptable)
			{
				selectedElement = (IAdaptable)object;
				IElement foundElement = selectedElement.getAdapter(IElement.class);
				if (foundElement != null)
				{
					String elementType = foundElement.getElementType();
					if (filtered.contains(elementType))
					{
						action.setEnabled(false);
						return;
					}

					boolean bset = false;
					// Check if any of the elements parents are also an element
					// in the non-selectable list
					IElement element = (IElement )foundElement.getOwner();
					// Walks the owner chain up to the root and stops at the first owner whose type
					// is filtered.
					while (element != null)
					{
						elementType = element.getElementType();
						if (filtered.contains(elementType))
						{
							action.setEnabled(false);
							bset = true;
							element = null;
						}

						if (element != null)
						{
							element = (IElement)element.getOwner();
						}
					}

					if (bset == true)
					{
						return;
					}
				}
				else
				{
					action.setEnabled(false);
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action)
	{
		// Nothing happens when the Model View is not open.
		ModelView view = UiProductHelper.getModelView();
		
		if (view == null)
		{
			return;
		}
		
		List treeSelection = new ArrayList(); // Keep a list of the Model View items to be selected
		IPreferenceStore preferenceStore = InfrastructurePlugin.getDefault().getPreferenceStore();  //get the preference store
        List<String> filtered = StringUtilities.splitOnDelimiter(preferenceStore.getString("ModelViewFilterTypes"), "|"); // Get the types to filter
    	boolean findPresentationElements = findPresentationElements();
		//We manage all objects which have IElement as one of their adaptables
		//it is always fall back position
		for (Object object : selectionArray)
		{
			if (object instanceof IAdaptable)
			{
				/*
				 * If we're looking for presentation elements we can't rely on
				 * the object's adaptables - for example, a DiagramPart won't
				 * have it's DiagramElement as one of it's adaptables.
				 */
				if (object instanceof DiagramPart)
				{
					// A diagram part selects the tree elements of its diagram element directly. If
					// it has no IProxyDiagram adapter, it falls through to the IElement lookup
					// below.
					IProxyDiagram diagramGM = ((IAdaptable) object).getAdapter(IProxyDiagram.class);
					if (diagramGM != null)
					{
						Collection<TreeElement> found = view.getViewer().getTreeElements(diagramGM.getDiagramElement().getXMIID());
						for (TreeElement te : found)
						{
							treeSelection.add(te);
						}
						
						continue;
					}
				}
				else if (object instanceof Workspace)
				{
					// if a workspace is selected, just adapt it to its uniqu id
					Collection<TreeElement> found = view.getViewer().getTreeElements(((Workspace)object).getUniqueId());
					for (TreeElement te : found)
					{
						treeSelection.add(te);
					}
					
					continue;
				}

				// If either of the above two blocks fail we will fall back and do an IElement look up
				IAdaptable selectedElement = (IAdaptable)object;
				IElement element = selectedElement.getAdapter(IElement.class);
				String elementType = element.getElementType();

				if (!filtered.contains(elementType)) // Filter the non-findable elements
				{
					// Matching items are expanded and revealed first, before their paths are
					// collected for selection.
					revealTreeElement(element, findPresentationElements);
					Collection<TreeElement> treeElements = view.getViewer().getTreeElements(element.getXMIID());
					for (TreeElement treeElement : treeElements)
					{
						// Presentation-element items are skipped unless the
						// "findPresentationElements" preference is set.
						if (!findPresentationElements && treeElement instanceof ChildGMTreeElement)
						{
							continue;
						}
						TreePath path = buildTreePath(treeElement);
						treeSelection.add(path);
					}
				}
			}
		}	
		// A single setSelection call selects every collected item at once. The true flag also
		// reveals them.
		view.getViewer().setSelection(new StructuredSelection(treeSelection), true);			
	}

	private boolean findPresentationElements()
	{
		IPreferenceStore preferenceStore = InfrastructurePlugin.getDefault().getPreferenceStore();  //get the preference store
		return preferenceStore.getBoolean("findPresentationElements");
	}
	
	/**
	 * Called when expanding the Model View tree up to a node.
	 * @param element IElement
	 * 
	 * Have to reveal, not select, each matching tree element.
	 */
	private void revealTreeElement(IElement element, boolean findPresentationElements)
	{
		ModelView view = UiProductHelper.getModelView();

		List<TreeElement> found = findTreeElement(element);
		for (TreeElement treeElement : found)
		{
			if (!findPresentationElements && treeElement instanceof ChildGMTreeElement)
			{
				continue;
			}
			if (treeElement instanceof ChildlessGMTreeElement)
			{
				// A childless item is expanded from its great-grandparent, which assumes it has at
				// least three ancestors. -1 expands all levels below that path.
				TreePath path = buildTreePath(treeElement.getParent().getParent().getParent());
				view.getViewer().expandToLevel(path, -1);
				view.getViewer().reveal(path);
			}
			else
			{
				TreePath path = buildTreePath(treeElement);
				view.getViewer().reveal(path);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private List<TreeElement> findTreeElement(IElement element)
	{
		// The roots come from a fresh content provider over the current workspace. Their children
		// come from the Model View's own sorted children.
		ModelContentProvider modelContentProvider = new ModelContentProvider(WorkspaceContentProvider.RootDisplayType.Workspace);
		modelContentProvider.setWorkspace(ProductHelper.getWorkspace());
		Object[] elements = modelContentProvider.getElements(null);
		String xmiid = element.getXMIID();
		List<TreeElement> matchingTreeElements = new ArrayList<TreeElement>();

		List<TreeElement> modelItems = getModelItems(elements);
		for (TreeElement treeElement : modelItems)
		{
			if (treeElement.getDataObjectId().equals(xmiid))
			{
				matchingTreeElements.add(treeElement);
			}
		}

		return matchingTreeElements;
	}

	/**
	 * Flattens the tree in pre-order, each item followed by its descendants. Items that are not
	 * TreeElements are dropped together with their subtrees.
	 */
	private List<TreeElement> getModelItems(Object[] modelItems)
	{
		List<TreeElement> allModelItems = new ArrayList<TreeElement>();
		
		for (Object item : modelItems)
		{
			if (item instanceof TreeElement)
			{
				TreeElement treeElement = (TreeElement) item;
				
				allModelItems.add(treeElement);
				
				List<TreeElement> children = getModelItems(UiProductHelper.getModelView().getViewer().getSortedChildren(treeElement));

				allModelItems.addAll(children);
			}
		}

		return allModelItems;
	}
	
	/**
	 * Builds the path with the root first. An element te under parent P under root R gives the
	 * path [R, P, te].
	 */
	private TreePath buildTreePath(TreeElement te)
	{
		List<TreeElement> list = new ArrayList<TreeElement>();
		list.add(te);
		TreeElement parent = te.getParent(); 
		while (parent != null)
		{
			list.add(parent);
			parent = parent.getParent();
		}
		
		List<TreeElement> reversed = new ArrayList<TreeElement>();
		for (int x = list.size() - 1; x >= 0; x--)
		{
			reversed.add(list.get(x));
		}
		
		return new TreePath(reversed.toArray());
	}
}
