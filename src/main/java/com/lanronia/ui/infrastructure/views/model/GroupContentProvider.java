package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.businessrules.DiagramTypeInformation;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ChildlessElementTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider to provide a list of folders as elements and the objects in
 * the project broken down by type as the children. It also provides a mapping
 * between an object and its folder.
 * 
 */
public class GroupContentProvider implements ITreeContentProvider
{

	/**
	 * Map for keeping the folders by the element name for the folder
	 */
	private Map<String, GroupTreeFolder> groupFolders = new TreeMap<String, GroupTreeFolder>();

	/**
	 * List of diagram models for diagram grouping
	 */
	private List<GroupTreeFolder> diagramFolders = new ArrayList<GroupTreeFolder>();

	/**
	 * Return the children of the given tree element
	 */
	@SuppressWarnings("unchecked")
	public Object[] getChildren(Object parentElement)
	{
		// A parent that is not a TreeElement yields null, not an empty array.
		Object[] rvalue = null;

		if ( parentElement instanceof TreeElement )
		{
			rvalue = ((TreeElement) parentElement).getChildren().toArray();
		}
		return rvalue;

	}

	/**
	 * The parent is the folder registered under the element's simple class name
	 */
	public Object getParent(Object element)
	{
		// The key is the element's runtime class simple name, so only objects whose class name
		// matches a registered folder get a parent; otherwise null.
		return groupFolders.get( element.getClass().getSimpleName() );
	}

	/**
	 * Determine if the object has children
	 */
	public boolean hasChildren(Object element)
	{
		boolean rvalue = false;

		if ( element instanceof TreeElement )
		{
			rvalue = ((TreeElement) element).hasChildren();
		}

		return rvalue;
	}

	/***************************************************************************
	 * Get the elements of the tree
	 * 
	 * @param inputElement
	 *            the list of currently displayed elements
	 */
	@SuppressWarnings("unchecked")
	public Object[] getElements(Object inputElement)
	{
		Object[] rvalue = null;

		// The folders are rebuilt on every call, so children added by earlier calls do not appear
		// in the folders returned.
		createGroupFolders();
		if ( inputElement instanceof List )
		{
			List<Object> list = (List<Object>) inputElement;

			for ( Object object : list )
			{
				GroupTreeFolder folder = null;

				if ( object instanceof IElement )
				{
					// Elements are matched by Java class simple name; an element with no matching
					// folder is dropped.
					String simpleName = object.getClass().getSimpleName();
					folder = groupFolders.get( simpleName );
					if ( folder != null )
					{
						folder.addChild( new ChildlessElementTreeElement(
								folder, (IElement) object ) );
					}
				}
				else if ( object instanceof IProxyDiagram )
				{
					// Diagrams are matched by kind name, and one diagram is added to every diagram
					// folder that handles that name.
					String simpleName = ((IProxyDiagram) object).getKindName();
					for ( GroupTreeFolder diagramFolder : diagramFolders )
					{
						if ( diagramFolder.handlesAnyOfSimpleNames( Arrays
								.asList( new String[]
								{ simpleName } ) ) )
						{
							diagramFolder.addChild( new DiagramTreeElement(
									diagramFolder, (IProxyDiagram) object ) );
						}
					}
				}
			}
		}
		// All folders are returned, empty ones included, in TreeMap key order; EmptyFolderFilter
		// hides those with no added children.
		rvalue = groupFolders.values().toArray();

		return rvalue;
	}

	/***************************************************************************
	 * Create folders for all of the types that we are supporting
	 */
	private void createGroupFolders()
	{
		diagramFolders.clear();
		Collection<ModelTypeInformation> allModels = ModelElementTypeInformation
				.getInstance().getAllModels();
		for ( ModelTypeInformation modelInfo : allModels )
		{
			List<ElementTypeInformation> elementInfos = modelInfo
					.getElementInformation();
			for ( ElementTypeInformation information : elementInfos )
			{
				// Diagram entries are put after element entries, so a diagram simple name equal to
				// an element's replaces that folder in the map.
				groupFolders.put( information.getSimpleName(),
						new GroupTreeFolder( null, information ) );
			}
			List<DiagramTypeInformation> diagramInfos = modelInfo
					.getDiagramInformation();
			for ( DiagramTypeInformation information : diagramInfos )
			{
				GroupTreeFolder folder = new GroupTreeFolder( null,
						information );
				groupFolders.put( information.getSimpleName(), folder );
				diagramFolders.add( folder );
			}
		}
	}

	/***************************************************************************
	 * Dispose of any resources
	 */
	public void dispose()
	{}

	/***************************************************************************
	 * The tree input has changed.
	 * 
	 * @param viewer
	 *            the tree viewer whose input changed
	 * @param oldInput
	 *            the old input of the tree viewer
	 * @param newInput
	 *            the current input of the tree viewer
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{}

}
