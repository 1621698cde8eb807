package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.dataexclusion.IOriginAttributeImpl;
import com.lanronia.infrastructure.core.metamodel.structure.Artifact;
import com.lanronia.infrastructure.core.metamodel.structure.Compliance;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

/**
 * A model element: it owns elements in its owned element list, and has documentation, a note
 * and tagged values.
 */
public class Element extends BaseElement implements IElement, IOriginAttributeImpl, IAdaptable
{
	public static final String NATURE = "nature";
	public static final String DOCUMENTATION = "documentation";
	public static final String NOTE = "note";
	public static final String ORIGIN = "origin";
	public static final String SOURCE_FLOW = "sourceFlow";
	public static final String TARGET_FLOW = "targetFlow";
	public static final String FILE_NAME = "fileName";

	/**
	 * A proxy of this element for IProxyElement, as the property sections take their element;
	 * else this element when it is of the given type, else null.
	 */
	public Object getAdapter(Class adapter)
	{
		if (adapter == IProxyElement.class)
			return new ProxyElement(this);
		return adapter.isInstance(this) ? this : null;
	}

	public List<IElement> getElements()
	{
		List<IElement> elements = new ArrayList<IElement>();
		for (Object child : getChildOwnerList(DEFAULT_OWNER))
		{
			if (child instanceof IElement)
				elements.add((IElement) child);
		}
		return elements;
	}

	/**
	 * Moves the element into this element's owned elements, unless a listener vetoes it.
	 */
	public void addElement(IElement element)
	{
		if (element == null)
			return;
		IElement current = (IElement) getCurrent();
		if (!ElementModifiedEventDispatcher.INSTANCE.firePreChildAdded(current, element))
			return;
		IVersionableElement oldOwner = element.getOwner();
		addChild(element, -1);
		ElementModifiedEventDispatcher.INSTANCE.fireChildAdded(current,
				oldOwner instanceof IElement ? (IElement) oldOwner : null, element);
	}

	public void removeElement(IElement element)
	{
		removeChild(element);
	}

	/**
	 * Takes the element out of the owner list the query starts with, as in
	 * "UML:Element.ownedElement/UML:Expression".
	 */
	public void removeElement(IElement element, String query)
	{
		int slash = query.indexOf('/');
		removeChild(element, slash >= 0 ? query.substring(0, slash) : query);
	}

	/**
	 * Replaces this element, in its owner and in the element cache, by a new element of the type
	 * that takes over its id, attributes, texts and children; null when no class is registered
	 * for the type.
	 */
	public IVersionableElement transformElement(String typeName)
	{
		Class elementClass = FactoryRetriever.instance().getCreationFactory().retrieveElementClass(typeName);
		if (elementClass == null)
			return null;
		IVersionableElement current = getCurrent();
		IVersionableElement newForm;
		try
		{
			newForm = (IVersionableElement) elementClass.newInstance();
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Cannot create " + typeName, e);
		}
		if (newForm instanceof BaseElement)
			((BaseElement) newForm).establishAttributes();
		newForm.getAttributeMap().putAll(current.getAttributeMap());
		newForm.getTextMap().putAll(current.getTextMap());
		for (Object entry : current.getOwnerListMap().entrySet())
		{
			java.util.Map.Entry<String, List> owner = (java.util.Map.Entry<String, List>) entry;
			for (Object child : owner.getValue())
			{
				((IVersionableElement) child).setImmediateOwner(newForm);
				newForm.getChildOwnerList(owner.getKey()).add(child);
			}
		}
		ETCommandManager.getInstance().execute(new ReplaceCommand(current, newForm));
		newForm.setDirty(true);
		return newForm;
	}

	/**
	 * Puts one element in the place of another, in its owner and in the element cache; undo puts
	 * the first one back.
	 */
	private static class ReplaceCommand extends ETCommand
	{
		private final IVersionableElement mOld;
		private final IVersionableElement mNew;

		ReplaceCommand(IVersionableElement oldElement, IVersionableElement newElement)
		{
			super("Transform");
			mOld = oldElement;
			mNew = newElement;
		}

		public void execute()
		{
			replace(mOld, mNew);
		}

		public void redo()
		{
			replace(mOld, mNew);
		}

		public void undo()
		{
			replace(mNew, mOld);
		}

		private static void replace(IVersionableElement current, IVersionableElement newForm)
		{
			for (Object list : newForm.getOwnerListMap().values())
				for (Object child : (List) list)
					((IVersionableElement) child).setImmediateOwner(newForm);
			IVersionableElement owner = current.getImmediateOwner();
			if (owner != null)
			{
				for (Object list : owner.getOwnerListMap().values())
				{
					int pos = ((List) list).indexOf(current);
					if (pos >= 0)
						((List) list).set(pos, newForm);
				}
				newForm.setImmediateOwner(owner);
				// an element already taken out of the model keeps its successor out of the cache
				String id = current.getXMIID();
				FactoryRetriever.instance().removeObject(id);
				ProductElementCache.INSTANCE.removeElement(id);
				ProductElementCache.INSTANCE.addElement(newForm);
			}
		}
	}

	public boolean hasElements()
	{
		return getElements().size() > 0;
	}

	public void reorderElement(IElement childToMove, IElement childToPreceed)
	{
		reorderChild(childToMove, childToPreceed);
	}

	public boolean isOwnedElement(IElement element)
	{
		for (IElement owned : getElements())
		{
			if (owned.isSame(element))
				return true;
		}
		return false;
	}

	/**
	 * Moves this element into the owner, unless it owns it already; a null owner takes it out of
	 * its current owner.
	 */
	public void setOwner(IElement owner)
	{
		if (owner != null)
		{
			if (!owner.isSame(getOwner()))
				owner.addElement((IElement) getCurrent());
		}
		else
		{
			IVersionableElement oldOwner = getOwner();
			if (oldOwner != null)
				oldOwner.removeChildFromAnyOwner(getCurrent());
		}
	}

	public IPackage getOwningPackage()
	{
		IVersionableElement owner = getOwner();
		while (owner != null && !(owner instanceof IPackage))
			owner = owner.getOwner();
		return (IPackage) owner;
	}

	/**
	 * The nature set on the element, else the one its element type is registered with, else its
	 * owner's.
	 */
	@Override
	public Nature getNature()
	{
		String nature = getAttribute(NATURE);
		if (nature.length() > 0)
			return Nature.safeValueOf(nature);
		MetamodelTypeInformation info = ModelElementTypeInformation.getInstance().getElementTypeInformation(getCurrent());
		if (info != null && info.getElementClass() != null && info.getNature() != null && info.getNature() != Nature.UNKNOWN)
			return info.getNature();
		return super.getNature();
	}

	public boolean setNature(Nature nature)
	{
		if (nature == null)
			return false;
		setAttribute(NATURE, nature.name());
		return true;
	}

	public boolean isDeletable()
	{
		return true;
	}

	public boolean isValidParent()
	{
		return true;
	}

	public boolean isValidParent(IElement parent)
	{
		return true;
	}

	public String getDocumentation()
	{
		return getTaggedText(DOCUMENTATION);
	}

	public void setDocumentation(String doc)
	{
		setTaggedText(DOCUMENTATION, doc);
		DocumentationModifiedEventDispatcher.INSTANCE.fireDocumentationModified((IElement) getCurrent());
	}

	public String getNote()
	{
		return getTaggedText(NOTE);
	}

	public void setNote(String note)
	{
		setTaggedText(NOTE, note);
		DocumentationModifiedEventDispatcher.INSTANCE.fireNoteModified((IElement) getCurrent());
	}

	/**
	 * Documentation and note are held in tagged values of those names, as imports make them.
	 */
	private String getTaggedText(String name)
	{
		ITaggedValue tag = getTaggedValueByName(name);
		return tag != null ? tag.getDataValue() : "";
	}

	private void setTaggedText(String name, String text)
	{
		ITaggedValue tag = getTaggedValueByName(name);
		if (tag != null)
			tag.setDataValue(text);
		else if (text != null && text.length() > 0)
			addTaggedValue(name, text);
	}

	public ITaggedValue addTaggedValue(String name, String value)
	{
		TaggedValue tag = new TaggedValue();
		tag.establishAttributes();
		tag.populate(name, value);
		ProductElementCache.INSTANCE.addElement(tag);
		addElement(tag);
		return tag;
	}

	public List<ITaggedValue> getTaggedValues()
	{
		return new ElementCollector<ITaggedValue>().retrieveChildrenOfTypeAsCollection((IElement) getCurrent(), ITaggedValue.class);
	}

	public ITaggedValue getTaggedValueByName(String name)
	{
		List<ITaggedValue> tags = getTaggedValuesByName(name);
		return tags.isEmpty() ? null : tags.get(0);
	}

	public List<ITaggedValue> getTaggedValuesByName(String name)
	{
		List<ITaggedValue> tags = new ArrayList<ITaggedValue>();
		for (ITaggedValue tag : getTaggedValues())
		{
			if (name != null && name.equals(tag.getName()))
				tags.add(tag);
		}
		return tags;
	}

	public void removeTaggedValue(ITaggedValue tag)
	{
		removeElement(tag);
	}

	/**
	 * Deletes the directed relationships that have this element at one of their ends; one that
	 * has other targets only loses this element as a target.
	 */
	public void cleanupRelationships()
	{
		List<IDirectedRelationship> relationships = new ArrayList<IDirectedRelationship>();
		for (WeakReference<IVersionableElement> ref : new ArrayList<WeakReference<IVersionableElement>>(ProductElementCache.INSTANCE.getAll()))
		{
			IVersionableElement element = ref.get();
			if (element instanceof IDirectedRelationship && !element.isDeleted())
			{
				IDirectedRelationship rel = (IDirectedRelationship) element;
				if (containsSame(rel.getSources()) || containsSame(rel.getTargets()))
					relationships.add(rel);
			}
		}
		for (IDirectedRelationship rel : relationships)
		{
			if (rel.getTargetCount() > 1 && containsSame(rel.getTargets()))
				rel.removeTarget((IElement) getCurrent());
			else
				rel.delete();
		}
	}

	private boolean containsSame(List<IElement> elements)
	{
		for (IElement element : elements)
		{
			if (isSame(element))
				return true;
		}
		return false;
	}

	/**
	 * Where the element was imported from; null for an element made in the product.
	 */
	public Origin getOrigin()
	{
		String origin = getAttribute(ORIGIN);
		if (origin == null)
			return null;
		try
		{
			return Origin.valueOf(origin);
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}

	public void setOrigin(Origin origin)
	{
		setAttribute(ORIGIN, origin != null ? origin.name() : null);
	}

	/**
	 * The BPMN levels under which the element is valid; a plain element is valid under all.
	 */
	public Compliance getComplianceLevel()
	{
		return Compliance.All;
	}

	/**
	 * Adds an artifact for the file to the owned elements, unless one for the file is there;
	 * gives whether it was added and the artifact.
	 */
	public ETPairT<Boolean, IElement> addFileArtifact(String filename, boolean primary)
	{
		for (IElement element : getElements())
		{
			if (element instanceof Artifact && filename.equals(element.getAttribute(FILE_NAME)))
				return new ETPairT<Boolean, IElement>(Boolean.FALSE, element);
		}
		Artifact artifact = new Artifact();
		artifact.establishAttributes();
		artifact.setAttribute(FILE_NAME, filename);
		artifact.setName(new java.io.File(filename).getName());
		ProductElementCache.INSTANCE.addElement(artifact);
		if (primary)
			insertElementFirst(artifact);
		else
			addElement(artifact);
		return new ETPairT<Boolean, IElement>(Boolean.TRUE, artifact);
	}

	private void insertElementFirst(IElement element)
	{
		addElement(element);
		List<IElement> elements = getElements();
		if (elements.size() > 1)
			reorderElement(element, elements.get(0));
	}

	public List<IFlow> getSourceFlows()
	{
		return new ElementCollector<IFlow>().retrieveElementCollectionWithAttrIDs(this, SOURCE_FLOW, IFlow.class);
	}

	public List<IFlow> getTargetFlows()
	{
		return new ElementCollector<IFlow>().retrieveElementCollectionWithAttrIDs(this, TARGET_FLOW, IFlow.class);
	}

	/**
	 * Connects the child to owner, unless it is there already: by its id in the id list
	 * attribute name when byID, else as a child in the owner list name; query names where it is
	 * looked for. The back pointer then gets owner.
	 */
	protected void addChildAndConnect(IElement owner, boolean byID, String name, String query, IElement child, IBackPointer<IElement> connect)
	{
		if (child == null)
			return;
		if (byID)
		{
			if (ContactManager.isElementPresent(owner, child, query, false))
				return;
			((BaseElement) owner).addElementByID(child, name);
		}
		else
		{
			if (owner.getChildren(query).contains(child))
				return;
			owner.addChild(child, -1, name);
		}
		connect.execute(owner);
	}

	protected void addChildAndConnect(boolean byID, String name, String query, IElement child, IBackPointer<IElement> connect)
	{
		addChildAndConnect((IElement) getCurrent(), byID, name, query, child, connect);
	}

	/**
	 * Makes the element the only one in the id attribute of this element; see
	 * ElementConnector.setSingleElementAndConnect.
	 */
	protected <T extends IElement> void setSingleElementAndConnect(T element, String attrName, IBackPointer<T> connect, IBackPointer<T> disconnect)
	{
		new ElementConnector<T>().setSingleElementAndConnect((IElement) getCurrent(), element, attrName, connect, disconnect);
	}

	/**
	 * Whether the element may be copied along with a selection it is not directly part of.
	 */
	protected boolean isValidforNonDirectCopySelection()
	{
		return false;
	}
}
