package com.lanronia.importexportmapping.override;

import com.lanronia.infrastructure.core.ElementUpdaterConfigurer;
import com.lanronia.infrastructure.core.IElementUpdaterConfigurer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamespaceModifiedEventDispatcher;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Merges a freshly imported namespace into an existing one. Elements are matched by a key built
 * from type, name and the names of their owners below the namespace, rather than by XMI id:
 * 1. properties of matched elements are overridden with the imported ones,
 * 2. elements only in the imported namespace are moved into the existing one,
 * 3. elements only in the existing namespace are deleted if the delete option is set (tagged
 * values if their own option is set).
 */
@SuppressWarnings("unchecked")
public class OverrideManager
{
	// map of all the elements below the original and the new namespace
	private Map<String, IElement> originalMap;
	private Map<String, IElement> newMap;

	private INamespace originalNamespace;
	private INamespace newNamespace;

	// set of attribute names that should not be copied
	private Set<String> invalidAttributeSet = null;

	// set of object types that should not be updated (or created)
	private Set<String> invalidObjectSet = null;

	private boolean performDelete = false;
	private boolean deleteTaggedValues = false;

	public OverrideManager(INamespace originalNamespace, INamespace newNamespace, boolean performDelete,
			boolean deleteTaggedValues)
	{
		this.originalNamespace = originalNamespace;
		this.newNamespace = newNamespace;
		this.performDelete = performDelete;
		this.deleteTaggedValues = deleteTaggedValues;
	}

	/**
	 * Updates the original namespace with the new one.
	 */
	public void override()
	{
		originalMap = new HashMap<String, IElement>();
		newMap = new HashMap<String, IElement>();

		fillElementMap(originalMap, originalNamespace, originalNamespace);
		fillElementMap(newMap, newNamespace, newNamespace);

		IElementUpdaterConfigurer configurer = ElementUpdaterConfigurer.getInstance();
		configurer.configureAllElements(newNamespace, IElementUpdaterConfigurer.UpdaterType.SIMPLE);

		updateAndCreateOriginalFrom(newNamespace, null);
		deleteFromOriginal(originalNamespace, null);

		configurer.configureAllElements(originalNamespace, IElementUpdaterConfigurer.UpdaterType.UNDOANDEVENTS);
	}

	/**
	 * Forms a name for an element that is unique below the given root; the root itself is "".
	 * For example a "C1" owned by "T1" gives "<type>:_:C1:_:T1".
	 */
	private String getMapName(IElement element, IElement root)
	{
		if (element == root)
			return ""; //$NON-NLS-1$
		INamedElement namedElement = (INamedElement) element;
		String mapName = namedElement.getElementType() + ":_:" + namedElement.getName(); //$NON-NLS-1$
		IElement owner = (IElement) element.getOwner();
		// a project may be handed in as its proxy while its elements are owned by the project itself
		while (owner != null && !owner.isSame(root))
		{
			mapName = mapName + ":_:" + ((INamedElement) owner).getName(); //$NON-NLS-1$
			owner = (IElement) owner.getOwner();
		}
		return mapName;
	}

	private void fillElementMap(Map<String, IElement> elementMap, IElement element, IElement root)
	{
		if (element == root || element instanceof INamedElement)
			elementMap.put(getMapName(element, root), element);

		for (List childList : (Iterable<List>) element.getOwnerListMap().values())
		{
			for (int j = 0; j < childList.size(); j++)
				fillElementMap(elementMap, (IElement) childList.get(j), root);
		}
	}

	/**
	 * Copies all attributes and texts from the 'from' element to the 'to' element (except the
	 * invalid ones).
	 */
	private void copyAttributes(IElement to, IElement from)
	{
		if (from.getAttributeMap() != null)
		{
			Iterator<String> keys = from.getAttributeMap().keySet().iterator();
			while (keys.hasNext())
			{
				String name = keys.next();
				if (canCopyAttribute(name))
				{
					String newValue = from.getAttribute(name);
					String oldValue = to.getAttribute(name);
					if (newValue == null ? oldValue != null : !newValue.equals(oldValue))
						to.setAttribute(name, newValue);
				}
			}
		}

		if (from.getTextMap() != null)
		{
			Iterator<String> keys = from.getTextMap().keySet().iterator();
			while (keys.hasNext())
			{
				String name = keys.next();
				if (canCopyAttribute(name))
				{
					String newValue = from.getChildText(name);
					String oldValue = to.getChildText(name);
					if (newValue == null ? oldValue != null : !newValue.equals(oldValue))
						to.setChildText(name, newValue);
				}
			}
		}
	}

	private boolean canUpdateObject(IElement element)
	{
		// Projects should not be affected by override
		if (invalidObjectSet == null)
		{
			invalidObjectSet = new HashSet<String>();
			invalidObjectSet.add("Project"); //$NON-NLS-1$
		}
		return !invalidObjectSet.contains(element.getElementType());
	}

	private boolean canCopyAttribute(String name)
	{
		// an element keeps its id and its place in the tree
		if (invalidAttributeSet == null)
		{
			invalidAttributeSet = new HashSet<String>();
			invalidAttributeSet.add("xmi.id"); //$NON-NLS-1$
			invalidAttributeSet.add("owner"); //$NON-NLS-1$
		}
		return !invalidAttributeSet.contains(name);
	}

	/**
	 * Deletes from the original namespace the elements that are not in the new one.
	 */
	private void deleteFromOriginal(IElement element, String childOwnerList)
	{
		if (element != originalNamespace && element instanceof INamedElement)
		{
			IElement newElement = newMap.get(getMapName(element, originalNamespace));
			boolean isTaggedValue = element.getElementType().equals("TaggedValue"); //$NON-NLS-1$
			if (newElement == null && (isTaggedValue ? deleteTaggedValues : performDelete))
			{
				IElement parent = (IElement) element.getOwner();
				parent.removeChild(element, childOwnerList);
				element.delete();
				return;
			}
		}
		for (Object key : new ArrayList<Object>(element.getOwnerListMap().keySet()))
		{
			String childOwnerName = (String) key;
			// a copy, because removing a child changes the owner's list
			List<IElement> copyList = new ArrayList<IElement>((List<IElement>) element.getOwnerListMap().get(childOwnerName));
			for (IElement child : copyList)
				deleteFromOriginal(child, childOwnerName);
		}
	}

	/**
	 * Overrides the properties of the original elements that are in the new namespace and moves
	 * the elements only in the new namespace into the original one.
	 */
	private void updateAndCreateOriginalFrom(IElement element, String childOwnerList)
	{
		if (element != newNamespace && element instanceof INamedElement && canUpdateObject(element))
		{
			String mapName = getMapName(element, newNamespace);
			IElement originalElement = originalMap.get(mapName);
			if (originalElement != null)
			{
				copyAttributes(originalElement, element);
				// the imported copy is dropped once copied, so it leaves the element cache as well
				ProductElementCache.INSTANCE.removeElement(element.getXMIID());
			}
			else
			{
				IElement parent = (IElement) element.getOwner();
				IElement originalParent = originalMap.get(getMapName(parent, newNamespace));
				// the element moves with its subtree; its children are then found in the original
				parent.removeChild(element, childOwnerList);
				originalParent.addChild(element, -1, childOwnerList);
				element.setAttribute("owner", originalParent.getXMIID()); //$NON-NLS-1$
				// announced as the namespace's own add paths do, so the parent's shapes draw the new element
				if (originalParent instanceof INamespace)
					NamespaceModifiedEventDispatcher.INSTANCE.fireElementAddedToNamespace((INamespace) originalParent, (INamedElement) element);
				originalMap.put(mapName, element);
				// a new element counts as restored, so the import places it on the diagram as a created one
				ProductElementCache.INSTANCE.addToRestored(element);
				return;
			}
		}
		for (Object key : new ArrayList<Object>(element.getOwnerListMap().keySet()))
		{
			String childOwnerName = (String) key;
			List<IElement> copyList = new ArrayList<IElement>((List<IElement>) element.getOwnerListMap().get(childOwnerName));
			for (IElement child : copyList)
				updateAndCreateOriginalFrom(child, childOwnerName);
		}
	}
}
