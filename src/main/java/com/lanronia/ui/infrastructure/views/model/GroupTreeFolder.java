package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.TreeFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Variation of a tree folder used to group various types of model elements by
 * type or other grouping mechanism.
 * 
 */
public class GroupTreeFolder extends TreeFolder
{

	/**
	 * Converter that keeps only elements belonging to the folder's project
	 */
	@SuppressWarnings("unchecked")
	private class MyTypeConverter implements
			ETArrayList.TypeConverter<IVersionableElement, IElement>
	{
		/**
		 * Cached after the first lookup, so a folder checks against a single project for its
		 * lifetime.
		 */
		IProject foldersProject;

		public IElement convert(IVersionableElement object)
		{
			// Non-elements and elements from other projects convert to null.
			if ( !(object instanceof IElement) )
			{
				return null;
			}
			IElement element = (IElement) object;
			IProject project = element.getProject();
			if ( getFoldersProject().isSame( project ) )
			{
				return element;
			}
			return null;
		}

		/**
		 * Get the project that is the parent of the current folder, used to
		 * check that elements from correct project are returned
		 */
		private IProject getFoldersProject()
		{
			if ( foldersProject == null )
			{

				// Requires the folder to have a parent whose data object is a project or a proxy
				// diagram; otherwise the project stays null.
				Object dataObject = GroupTreeFolder.this.getParent()
						.getDataObject();
				if ( dataObject instanceof IProject )
				{
					foldersProject = (IProject) dataObject;
				}
				if ( dataObject instanceof IProxyDiagram )
				{
					foldersProject = ((IProxyDiagram) dataObject).getProject();
				}
			}
			return foldersProject;
		}

	}

	/**
	 * Create a new generic tree folder for model element display.
	 * 
	 * @param parent
	 *            parent for this new folder
	 * @param information
	 *            representation of what object are elements in this folder
	 */
	public GroupTreeFolder(TreeElement parent,
			MetamodelTypeInformation information)
	{
		super( parent, information );
	}

	/**
	 * Retrieve the image to be used as decoration for this folder
	 */
	@Override
	public Image getDisplayImage()
	{
		return super.getDisplayImage();
	}

	/**
	 * Adds a child to this element
	 * 
	 * @param object
	 *            object to add to the list of children
	 */
	public void addChild(TreeElement object)
	{
		// The children list is created lazily on the first add.
		if ( children == null )
		{
			children = new ArrayList<TreeElement>();
		}
		children.add( object );
	}

	/**
	 * @return Returns the childCount.
	 */
	public int getChildCount()
	{
		// A null list and an empty list both report 0.
		if ( children == null  || children.isEmpty() )
		{
			return 0;
		}
		return children.size();
	}

	/**
	 * Returns the added children; if there are none, the cached elements of
	 * the handled types in this folder's project.
	 */
	@Override
	public List<TreeElement> getChildren()
	{
		// When nothing was added, children are filled from the element cache for each handled
		// type, limited to this folder's project. The result is stored, so later getChildCount
		// calls count it, and the fill repeats only while the list is empty.
		if ( children == null || children.isEmpty())
		{
			List<IVersionableElement> theChilderen = new ETArrayList();
			for ( String type : getInformation().getHandledTypes() )
			{
				theChilderen.addAll(ProductElementCache.INSTANCE
						.getElementsByType( type ) );
			}
			List<IElement> elements = new ETArrayList(theChilderen,
					new MyTypeConverter());
			children = convertItems(elements);

		}
		return children;
	}

	public List<IElement> getChildrenAsElements()
	{
		// Unlike getChildren, this always rereads the cache and does not store the result.
		List<IVersionableElement> theChildren = new ArrayList<IVersionableElement>();
		for ( String type : getInformation().getHandledTypes() )
		{
			theChildren.addAll(ProductElementCache.INSTANCE
					.getElementsByType( type ));
		}
		
		return new ETArrayList(theChildren, new MyTypeConverter());
	}
}
