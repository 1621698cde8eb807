package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.core.ElementUpdaterConfigurer;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.IElementUpdater;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.CopiedObjectUtilCache;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.coreapplication.CoreProduct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the data of a model element: its attributes, its text children and its child elements,
 * grouped in owner lists by owner name. Changes go through the element updater, so they can be
 * undone and announced. An element aggregated into another one keeps its data in the aggregator.
 */
public class VersionableElement implements IVersionableElement
{
	public static final String XMIID = "xmi.id";
	public static final String DEFAULT_OWNER = "UML:Element.ownedElement";

	private final Map<String, String> mAttributeMap = new LinkedHashMap<String, String>();
	private final Map<String, String> mTextMap = new LinkedHashMap<String, String>();
	private final Map<String, List> mOwnerListMap = new LinkedHashMap<String, List>();

	private IVersionableElement mImmediateOwner = null;
	private IVersionableElement mAggregateClass = null;
	private IElementUpdater mElementUpdater = null;
	private IElementMemento mCurrentMemento = null;
	private IElementMemento mCurrentParentMemento = null;
	private boolean mDirty = false;
	private boolean mDeleted = false;
	/** True while delete() runs the cleanups, which must not delete this element again. */
	protected boolean mDeleting = false;
	protected boolean mSelectedforcopy = false;

	public String getXMIID()
	{
		return (String) getCurrent().getAttributeMap().get(XMIID);
	}

	public void setXMIID(String xmiid)
	{
		// The id is the element's identity, so it is set without undo or events.
		if (xmiid == null)
			getCurrent().getAttributeMap().remove(XMIID);
		else
			getCurrent().getAttributeMap().put(XMIID, xmiid);
	}

	public String getElementType()
	{
		if (getCurrent() != this)
			return getCurrent().getElementType();
		// A type registered under a lookup name is known by it (EDO_Table for Table).
		for (MetamodelTypeInformation info : ModelElementTypeInformation.getInstance().getAllTypes())
			if (info.getElementClass() == getClass())
				return info.getTypeLookupName();
		return getClass().getSimpleName();
	}

	public String getTopLevelId()
	{
		IProject project = getProject();
		return project != null ? project.getXMIID() : null;
	}

	public IProject getProject()
	{
		IVersionableElement element = getCurrent();
		while (element != null)
		{
			if (element instanceof IProject)
				return ((IProject) element).getProject();
			element = element.getOwner();
		}
		return null;
	}

	public Nature getNature()
	{
		IVersionableElement owner = getOwner();
		return owner != null ? owner.getNature() : Nature.NATURELESS;
	}

	public IVersionableElement getOwner()
	{
		return getCurrent().getImmediateOwner();
	}

	public IVersionableElement getImmediateOwner()
	{
		return mImmediateOwner;
	}

	public void setImmediateOwner(IVersionableElement owner)
	{
		mImmediateOwner = owner;
	}

	public IVersionableElement getCurrent()
	{
		return mAggregateClass != null ? mAggregateClass.getCurrent() : this;
	}

	public IVersionableElement getAggregateClass()
	{
		return mAggregateClass;
	}

	public void setAggregateClass(IVersionableElement aggregator)
	{
		mAggregateClass = aggregator;
	}

	public boolean isSame(IVersionableElement other)
	{
		if (other == null)
			return false;
		if (other.getCurrent() == getCurrent())
			return true;
		String id = getXMIID();
		return id != null && id.equals(other.getXMIID());
	}

	public String getAttribute(String name)
	{
		String value = (String) getCurrent().getAttributeMap().get(name);
		return value != null ? value : "";
	}

	public void setAttribute(String name, String value)
	{
		String oldValue = (String) getCurrent().getAttributeMap().get(name);
		if (oldValue == null ? value == null : oldValue.equals(value))
			return;
		if (getElementUpdater().setAttribute(name, value))
			getCurrent().setDirty(true);
	}

	public Map getAttributeMap()
	{
		return mAttributeMap;
	}

	public Map getTextMap()
	{
		return mTextMap;
	}

	public String getChildText(String childName)
	{
		String text = (String) getCurrent().getTextMap().get(childName);
		return text != null ? text : "";
	}

	public void setChildText(String childName, String text)
	{
		if (getElementUpdater().setChildText(childName, text))
			getCurrent().setDirty(true);
	}

	public Map getOwnerListMap()
	{
		return mOwnerListMap;
	}

	/**
	 * The live list of the children under the owner name; it is created when first asked for.
	 */
	public List getChildOwnerList(String ownerName)
	{
		Map<String, List> map = getCurrent().getOwnerListMap();
		List list = map.get(ownerName);
		if (list == null)
		{
			list = new ArrayList();
			map.put(ownerName, list);
		}
		return list;
	}

	/**
	 * All children, owner list by owner list.
	 */
	public List getChildren()
	{
		List result = new ArrayList();
		for (Object list : getCurrent().getOwnerListMap().values())
			result.addAll((List) list);
		return result;
	}

	public List getChildren(String listName)
	{
		return new ArrayList(getChildOwnerList(listName));
	}

	public void addChild(IVersionableElement child, int pos)
	{
		addChild(child, pos, DEFAULT_OWNER);
	}

	public void addChild(IVersionableElement child, int pos, String listName)
	{
		if (child == null)
			return;
		IVersionableElement oldOwner = child.getImmediateOwner();
		if (oldOwner != null && oldOwner != getCurrent())
			oldOwner.removeChildFromAnyOwner(child);
		getElementUpdater().addChild(child, getChildOwnerList(listName), pos);
		getCurrent().setDirty(true);
	}

	/**
	 * Adds the child at the end of the owner list name, unless the owner list query holds it.
	 */
	public void addChild(String name, String query, Object child)
	{
		if (!(child instanceof IVersionableElement) || getChildOwnerList(query).contains(child))
			return;
		addChild((IVersionableElement) child, -1, name);
	}

	public boolean removeChild(IVersionableElement child)
	{
		return removeChild(child, DEFAULT_OWNER);
	}

	public boolean removeChild(IVersionableElement child, String listName)
	{
		List list = (List) getCurrent().getOwnerListMap().get(listName);
		if (list == null || child == null)
			return false;
		boolean removed = getElementUpdater().removeChild(child, list);
		if (removed)
		{
			if (child.getImmediateOwner() == getCurrent())
				child.setImmediateOwner(null);
			getCurrent().setDirty(true);
		}
		return removed;
	}

	public void removeChildFromAnyOwner(IVersionableElement elem)
	{
		Map<String, List> map = getCurrent().getOwnerListMap();
		for (String ownerName : new ArrayList<String>(map.keySet()))
		{
			if (map.get(ownerName).contains(elem))
				removeChild(elem, ownerName);
		}
	}

	public void reorderChild(IVersionableElement childToMove, IVersionableElement childToReorderBefore)
	{
		for (Object list : getCurrent().getOwnerListMap().values())
		{
			if (((List) list).contains(childToMove))
			{
				getElementUpdater().reorderChild(childToMove, childToReorderBefore, (List) list);
				getCurrent().setDirty(true);
				return;
			}
		}
	}

	/**
	 * The position of the child within its own owner list, or -1 when it is not a child.
	 */
	public int getPositionOfChild(IVersionableElement child)
	{
		for (Object list : getCurrent().getOwnerListMap().values())
		{
			int pos = ((List) list).indexOf(child);
			if (pos >= 0)
				return pos;
		}
		return -1;
	}

	/**
	 * A new element of the same class with the same attributes and texts, under a new id; it has
	 * no owner and no children.
	 */
	public IVersionableElement duplicate()
	{
		VersionableElement copy;
		try
		{
			copy = getCurrent().getClass().asSubclass(VersionableElement.class).newInstance();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot duplicate " + getElementType(), e);
		}
		copy.getAttributeMap().putAll(getCurrent().getAttributeMap());
		copy.getTextMap().putAll(getCurrent().getTextMap());
		copy.setXMIID(BaseElement.retrieveDCEID());
		ProductElementCache.INSTANCE.addElement(copy);
		return copy;
	}

	public IElementUpdater getElementUpdater()
	{
		if (mElementUpdater == null)
			ElementUpdaterConfigurer.getInstance().configureElement(this);
		return mElementUpdater;
	}

	public void setElementUpdater(IElementUpdater elementUpdater)
	{
		mElementUpdater = elementUpdater;
	}

	public boolean isDirty()
	{
		return getCurrent() == this ? mDirty : getCurrent().isDirty();
	}

	/**
	 * A dirty element also makes its owners dirty, up to the project that saves it; a project
	 * (a model owned by a project saves its own file) leaves its owner as it is.
	 */
	public void setDirty(boolean isDirty)
	{
		if (getCurrent() != this)
		{
			getCurrent().setDirty(isDirty);
			return;
		}
		mDirty = isDirty;
		if (isDirty && !(this instanceof IProject) && mImmediateOwner != null && !mImmediateOwner.isDirty())
			mImmediateOwner.setDirty(true);
	}

	/**
	 * After its relationships and the product's dependent element cleanup (each recorded as well),
	 * takes the element out of its owner and out of the element cache, and announces it. Undo
	 * gives it back undeleted and in the cache (its owner list through the removal recorded with
	 * it); redo takes both again.
	 */
	public void delete()
	{
		if (mDeleted || mDeleting)
			return;
		final IVersionableElement current = getCurrent();
		// The elements of a model that is not open, as when it is removed from the workspace, leave
		// it without the cleanup, which would delete the relationships other models hold to them.
		IProject project = current.getProject();
		if (project == null || project.isOpen())
		{
			mDeleting = true;
			try
			{
				if (current instanceof IElement)
					((IElement) current).cleanupRelationships();
				if (ProductRetriever.retrieveProduct() instanceof CoreProduct)
					((CoreProduct) ProductRetriever.retrieveProduct()).performDependentElementCleanup(current);
			}
			finally
			{
				mDeleting = false;
			}
		}
		ETCommandManager.getInstance().execute(new ETCommand("Delete Element")
		{
			public void execute()
			{
				mDeleted = true;
				IVersionableElement owner = current.getImmediateOwner();
				if (owner != null)
					owner.removeChildFromAnyOwner(current);
				redo();
			}

			public void redo()
			{
				mDeleted = true;
				ProductElementCache.INSTANCE.removeElement(current.getXMIID());
			}

			public void undo()
			{
				mDeleted = false;
				ProductElementCache.INSTANCE.addElement(current);
			}
		});
		ElementLifeTimeEventDispatcher.INSTANCE.fireElementDeleted(current);
	}

	public boolean isDeleted()
	{
		return mDeleted;
	}

	public boolean getSelectedForCopy()
	{
		return mSelectedforcopy;
	}

	/**
	 * Marks this element and its owned elements, relationships aside, for copying; a marked
	 * element is entered into the copy cache.
	 */
	public void setSelectedForCopy(boolean selected)
	{
		mSelectedforcopy = selected;
		if (selected)
			CopiedObjectUtilCache.INSTANCE.getSelectedForCopyElements().addIfNotInList(this);
		for (Object child : getChildren())
		{
			if (!(child instanceof IRelationship))
				((IVersionableElement) child).setSelectedForCopy(selected);
		}
	}

	/**
	 * Writes this element under parentMemento: a node named after the element type, in the owner
	 * node ownerName, with the attributes, the text children and the owned elements. When copying,
	 * only children selected for copy or holding such children are written, each with its
	 * "selection" flag.
	 */
	public void saveState(IElementMemento parentMemento, String ownerName, boolean forCopyPaste)
	{
		IVersionableElement current = getCurrent();
		IElementMemento memento = parentMemento.createChildMemento(new ETPairT<Object, String>(current, ownerName));
		mCurrentMemento = memento;
		mCurrentParentMemento = parentMemento;
		for (Object entry : current.getAttributeMap().entrySet())
		{
			Map.Entry<String, String> attr = (Map.Entry<String, String>) entry;
			if (attr.getValue() != null)
				memento.putString(attr.getKey(), attr.getValue());
		}
		// After the attributes, so the "selection" that a pasted element kept from its paste does not
		// stand for its own flag.
		if (forCopyPaste)
			memento.putString("selection", Boolean.toString(current.getSelectedForCopy()));
		for (Object entry : current.getTextMap().entrySet())
		{
			Map.Entry<String, String> text = (Map.Entry<String, String>) entry;
			if (text.getValue() != null)
				memento.createChildMemento(new ETPairT<Object, String>(text.getValue(), text.getKey()));
		}
		for (Object entry : current.getOwnerListMap().entrySet())
		{
			Map.Entry<String, List> owner = (Map.Entry<String, List>) entry;
			for (Object child : owner.getValue())
			{
				IVersionableElement childElement = (IVersionableElement) child;
				if (!forCopyPaste || childElement.getSelectedForCopy() || containsSelectedForCopy(childElement))
					childElement.saveState(memento, owner.getKey(), forCopyPaste);
			}
		}
	}

	private static boolean containsSelectedForCopy(IVersionableElement element)
	{
		for (Object child : element.getChildren())
		{
			IVersionableElement childElement = (IVersionableElement) child;
			if (childElement.getSelectedForCopy() || containsSelectedForCopy(childElement))
				return true;
		}
		return false;
	}

	/**
	 * The memento written for this element by the last saveState under parentMemento.
	 */
	public IElementMemento getCurrentMementoFromParent(IElementMemento parentMemento)
	{
		if (mCurrentMemento != null && mCurrentParentMemento == parentMemento)
			return mCurrentMemento;
		String id = getXMIID();
		return id != null ? parentMemento.findByID(id) : null;
	}

	/**
	 * Reads the attributes, text children and owned elements back from memento. Owned elements
	 * are created by their type names through the FactoryRetriever and restored from their own
	 * mementos. Unless bAggregatedOnly, the element is entered into the element cache. When
	 * merging, children already present (same id) are kept.
	 */
	public void restoreState(IElementMemento memento, boolean bAggregatedOnly, boolean isMerge)
	{
		IVersionableElement current = getCurrent();
		Map attributes = current.getAttributeMap();
		for (int i = 0; i < memento.getAttributeCount(); i++)
		{
			ETPairT<Object, Object> attr = memento.getAttributeAt(i);
			if (attr != null)
				attributes.put(attr.getParamOne(), attr.getParamTwo());
		}

		int ownerCount = memento.getChildOwnerCount();
		for (int i = 0; i < ownerCount; i++)
		{
			String ownerName = (String) memento.getChildOwnerAt(i);
			if (ownerName == null || ownerName.startsWith("#"))
				continue;
			int count = memento.getChildrenCount(ownerName);
			for (int j = 0; j < count; j++)
			{
				IElementMemento childMemento = memento.getChildMementoAt(j, ownerName);
				if (childMemento == null)
					continue;
				Object data = childMemento.createObject();
				if (data instanceof IVersionableElement)
				{
					IVersionableElement child = (IVersionableElement) data;
					List list = current.getChildOwnerList(ownerName);
					if (isMerge && containsID(list, mementoID(childMemento)))
						continue;
					child.setImmediateOwner(current);
					list.add(child);
					child.restoreState(childMemento, false, isMerge);
				}
				else if (data instanceof String && ((String) data).trim().length() > 0)
				{
					current.getTextMap().put(ownerName, data);
				}
			}
		}

		if (!bAggregatedOnly)
		{
			ProductElementCache.INSTANCE.addElement(current);
			ProductElementCache.INSTANCE.addToRestored(current);
		}
		current.setDirty(false);
	}

	private static String mementoID(IElementMemento memento)
	{
		for (int i = 0; i < memento.getAttributeCount(); i++)
		{
			ETPairT<Object, Object> attr = memento.getAttributeAt(i);
			if (attr != null && XMIID.equals(attr.getParamOne()))
				return attr.getParamTwo() != null ? attr.getParamTwo().toString() : null;
		}
		return null;
	}

	private static boolean containsID(List list, String id)
	{
		if (id == null)
			return false;
		for (Iterator iter = list.iterator(); iter.hasNext();)
		{
			if (id.equals(((IVersionableElement) iter.next()).getXMIID()))
				return true;
		}
		return false;
	}

	/**
	 * Restores a pasted element as a child of this element. The memento has been pre-processed
	 * for the paste already, so it carries the new ids the pasted diagram refers to.
	 */
	public IVersionableElement restorePastedChildState(IElementMemento data)
	{
		if (!data.allowRestoreData())
			return null;
		Object object = data.createObject();
		if (!(object instanceof IVersionableElement))
			return null;
		IVersionableElement child = (IVersionableElement) object;
		child.restoreState(data, false, false);
		addChild(child, -1, DEFAULT_OWNER);
		return child;
	}
}
