/*
 * Wraps a model element as a node of the project tree, supplying its label, its children and its
 * answers to rename, delete and action-filter queries. Children are built on the first getChildren
 * call and kept in children until the cached list is cleared, and clearChildren also drops the two
 * relationship folders. The child list is the element's owned elements, filtered by the model view
 * type filter, with a pool's process optionally replaced by its contents. Any elements already
 * shown in a non-empty outgoing or incoming relationship folder are represented by that folder
 * instead. Equality matches other nodes, model elements or XMI id strings through the wrapped
 * element.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ProxyElement;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.IShowCDFSAction;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.RelationshipsInFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.RelationshipsOutFolder;
import com.lanronia.ui.infrastructure.views.model.Deletable;
import com.lanronia.ui.infrastructure.views.model.Renamable;
import com.lanronia.ui.infrastructure.views.model.filtering.ModelViewFilterDialogFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.ui.IActionFilter;

public class ElementTreeElement extends TreeElement implements Renamable, Deletable,
		IActionFilter, IShowCDFSAction
{
	/**
	 * isSame, isDeletable, delete and the NewDiagramPopup attribute test return false when this is
	 * null.
	 */
	private IElement element;

	// Relationship folders shown under this element.
	private RelationshipsOutFolder outFolder;

	/**
	 * Both relationship folders are created on first use by their getters and set back to null by
	 * clearChildren, so the next getChildren builds fresh ones.
	 */
	private RelationshipsInFolder inFolder;

	public ElementTreeElement(final TreeElement parent, final IElement element)
	{
		super(parent);
		this.element = element;
	}

	@Override
	public Object getAdapter(final Class adapter)
	{
		// A request for IProxyElement or any subtype gets a new ProxyElement around the wrapped
		// element on each call; every other adapter type is handled by the superclass.
		if (IProxyElement.class.isAssignableFrom(adapter))
		{
			return new ProxyElement(element);
		}
		return super.getAdapter(adapter);
	}

	public IElement getElement()
	{
		return element;
	}

	public IElement getDataObject()
	{
		return getElement();
	}

	public String getDisplayString()
	{
		// Unnamed elements get an empty label rather than null.
		return element instanceof INamed ? ((INamed) element).getName() : "";
	}

	public String getDataObjectName()
	{
		return element instanceof INamed ? ((INamed) element).getName() : "";
	}

	@Override
	public void clearChildren()
	{
		super.clearChildren();
		outFolder = null;
		inFolder = null;
	}

	@Override
	public List getChildren()
	{
		// The list is built once; later calls return the cached list until it is cleared.
		if (children == null)
		{
			// removeNotShownElements filters this list in place, and processNamespaceShown then
			// returns a separate list that the rest of the method works on.
			List<IElement> eleChildren = element.getElements();

			// find and remove any not shown element types
			removeNotShownElements(eleChildren);

			eleChildren = processNamespaceShown(eleChildren);

			// The folders are added before the element nodes, so they appear above the ordinary
			// children.
			List<TreeElement> treeChildren = new ETArrayList(eleChildren.size());

			// add the 2 folders if ether has children
			if (getRelationshipsOutFolder().hasChildren())
			{
				// Elements a folder already holds are removed here so they are not listed twice,
				// once inside the folder and once directly under this node.
				eleChildren.removeAll(getRelationshipsOutFolder().getChildrenElements());
				treeChildren.add(getRelationshipsOutFolder());

			}
			if (getRelationshipsInFolder().hasChildren())
			{
				eleChildren.removeAll(getRelationshipsInFolder().getChildrenElements());
				treeChildren.add(getRelationshipsInFolder());

			}

			// adds child elements to tree
			treeChildren.addAll(convertItems(eleChildren));
			setChildren(treeChildren);
		}
		return children;
	}

	/**
	 * For a pool, unless the show-process preference is set, replaces the
	 * process child by the process's own elements.
	 */
	private List<IElement> processNamespaceShown(List<IElement> eleChildren)
	{
		// A new list is always returned, but for a pool the given list is also edited in place.
		// Example: a BPPool with children [Lane, BPProcess] and the preference off yields [Lane]
		// followed by the process's own elements.
		List<IElement> list = new ArrayList<IElement>();
		boolean showProcess = false;

		// With no running plug-in the preference counts as false, so pools are flattened.
		if (InfrastructurePlugin.getDefault() != null)
		{
			showProcess = InfrastructurePlugin.getDefault().getPreferenceStore().getBoolean("ShowProcessInApp");
		}
		final String type = element.getElementType();
		if (type.equals("BPPool") && !showProcess)
		{
			IElement process = null;
			// Only the first BPProcess child is replaced; any later ones stay as they are.
			for (final IElement child : eleChildren)
			{
				final String childType = child.getElementType();
				if (childType.equals("BPProcess"))
				{
					process = child;
					break;
				}
			}
			if (process != null)
			{
				eleChildren.remove(process);
				eleChildren.addAll(process.getElements());
			}
		}
		list.addAll(eleChildren);
		return list;
	}

	private RelationshipsInFolder getRelationshipsInFolder()
	{
		if (inFolder == null)
		{
			inFolder = new RelationshipsInFolder(this, element);
		}
		return inFolder;
	}

	private RelationshipsOutFolder getRelationshipsOutFolder()
	{
		if (outFolder == null)
		{
			outFolder = new RelationshipsOutFolder(this, element);
		}
		return outFolder;
	}

	@Override
	public boolean hasChildren()
	{
		// Answers without building nodes: true if either relationship folder has children,
		// otherwise true only if at least one owned element passes the type filter.
		if (!getRelationshipsOutFolder().hasChildren()
				&& !getRelationshipsInFolder().hasChildren())
		{
			if (!element.hasElements())
			{
				return false;
			}
			else
			{
				return isAnyElementShown(element.getElements());
			}
		}
		return true;
	}

	public static boolean isAnyElementShown(final List<IElement> elements)
	{
		// Null entries are skipped, so an empty or all-null list gives false.
		for (final IElement element : elements)
		{
			if (element != null)
			{
				if (ModelViewFilterDialogFilter.isTypeShown(element.getElementType()))
				{
					return true;
				}
			}
		}
		return false;
	}

	public static void removeNotShownElements(final List<IElement> elements)
	{
		// find and remove any not shown element types
		if (elements != null)
		{
			// The list is rebuilt in place, keeping order and dropping null entries and entries
			// whose type the filter hides; a null list is left untouched, and the list must
			// support clear and addAll.
			List<IElement> newList = new ArrayList<IElement>();

			for (final IElement element : elements)
			{
				if (element != null)
				{
					if (ModelViewFilterDialogFilter.isTypeShown(element.getElementType()))
					{
						newList.add(element);
					}
				}
			}

			elements.clear();
			elements.addAll(newList);
		}
	}

	@Override
	public boolean equals(final Object obj)
	{
		// Another node is compared through its element, which goes to the IElement branch and
		// isSame; a String is compared with the wrapped element's XMI id.
		if (obj instanceof ElementTreeElement)
		{
			final ElementTreeElement otherElementTreeElement = (ElementTreeElement) obj;
			return equals(otherElementTreeElement.getDataObject());
		}
		else if (obj instanceof IElement)
		{
			return ((IElement) obj).isSame(getDataObject());
		}
		else if (obj instanceof String)
		{
			return ((String) obj).equals(getDataObject().getXMIID());
		}
		return super.equals(obj);
	}

	@Override
	public boolean isSame(final TreeElement other)
	{
		if (element == null)
		{
			return false;
		}
		if (!(other instanceof ElementTreeElement))
		{
			return false;
		}
		// Identity is decided by the model elements' own isSame, not by the tree positions of the
		// two nodes.
		return element.isSame(((ElementTreeElement) other).element);
	}

	public String id()
	{
		return getDataObjectId();
	}

	public String getDataObjectId()
	{
		return element.getXMIID();
	}

	public boolean isDeletable()
	{
		// True only for a non-null element that reports itself deletable.
		if (element != null && element.isDeletable())
		{
			return true;
		}
		return false;
	}

	public boolean delete()
	{
		if (element != null)
		{
			// Deletion is delegated to the model element; true means only that the element was
			// present.
			element.delete();
			return true;
		}
		return false;
	}

	public void setDisplayString(final String value)
	{
		if (element instanceof INamed)
		{
			((INamed) element).setName(value);
		}
	}

	public boolean isRenamable()
	{
		if (getElement() instanceof INamed)
		{
			return ((INamed) getElement()).isRenamable();
		}
		return false;
	}

	public boolean testAttribute(final Object target, final String name, final String value)
	{
		// For "repository", a diagram element returns true at once; any other element falls
		// through to the checks below with the same name and value.
		if (name.equals("repository"))
		{
			final ElementTreeElement treeElement = (ElementTreeElement) target;
			final IElement elementObject = treeElement.getDataObject();

			if (elementObject instanceof IDiagramElement)
			{
				return true;
			}
		}

		// Every check after this one needs a value, so a null or empty value is false.
		if (StringUtilities.isNullOrEmpty(value))
		{
			return false;
		}

		if (name.equals("NewDiagramPopup"))
		{
			if (element == null)
			{
				return false;
			}

			// True only when the element's project nature equals the nature named by value.
			final Nature projNature = element.getProject().getNature();
			final Nature valueNature = Nature.valueOf(value);

			if (projNature != valueNature)
			{
				return false;
			}
			return true;
		}

		if (name.equals("NewDiagramState"))
		{
			final ElementTreeElement treeNode = (ElementTreeElement) target;
			// An exact match on the fully qualified class name.
			final String elementType = treeNode.getElement().getClass().getName();
			return elementType.equals(value);
		}

		if (name.equals("ShowGridViewState"))
		{
			final ElementTreeElement treeNode = (ElementTreeElement) target;
			final String elementType = treeNode.getElement().getElementType();
			// A substring match on the element type, e.g. value "Process" matches type
			// "BPProcess".
			return elementType.contains(value);
		}

		if (name.equals("MappingFilter"))
		{
			final ElementTreeElement treeNode = (ElementTreeElement) target;
			final String elementType = treeNode.getElement().getClass().getName();
			// A substring match on the fully qualified class name.
			return elementType.contains(value);
		}

		if (name.equals("showBinding"))
		{
			final ElementTreeElement treeNode = (ElementTreeElement) target;
			try
			{
				// Value is a comma-separated list of class names; true if the element's class is
				// any of them or a subtype. A name that cannot be loaded ends the test with false,
				// even if a later name would match, and no match falls through to the check below.
				for (final String className : value.split(","))
				{
					if (Class.forName(className).isAssignableFrom(
							treeNode.getElement().getClass()))
					{
						return true;
					}
				}

			}
			catch (final Exception e)
			{
				return false;
			}
		}

		// Used for any other attribute name and for showBinding without a match; target is cast to
		// ElementTreeElement, so any other target type throws ClassCastException.
		final ElementTreeElement treeNode = (ElementTreeElement) target;
		final String elementType = treeNode.getElement().getClass().getName();
		return elementType.equals(value);
	}
}
