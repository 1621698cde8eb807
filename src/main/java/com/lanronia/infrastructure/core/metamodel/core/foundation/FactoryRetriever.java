package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Creates elements by their type names, new or filled from their XML nodes, and holds the
 * elements it made by their ids.
 */
public class FactoryRetriever
{
	private static FactoryRetriever mInstance = null;

	private CreationFactory mCreationFactory = null;
	private final Map<String, Object> mElementMap = new HashMap<String, Object>();

	public static FactoryRetriever instance()
	{
		if (mInstance == null)
			mInstance = new FactoryRetriever();
		return mInstance;
	}

	public CreationFactory getCreationFactory()
	{
		if (mCreationFactory == null)
			mCreationFactory = new CreationFactory();
		return mCreationFactory;
	}

	/**
	 * A new element of the type, or null when no class is registered for the type.
	 * @param initData not used
	 */
	public Object createType(String typeName, Object initData)
	{
		Class elementClass = getCreationFactory().retrieveElementClass(typeName);
		if (elementClass == null)
			return null;
		Object element = getCreationFactory().create(elementClass);
		addObject(element);
		return element;
	}

	/**
	 * An element of the type with the attributes of its XML node, or null when no class is
	 * registered for the type; restoreState reads the rest of the node.
	 */
	public Object createTypeAndFill(String typeName, Node node)
	{
		Class elementClass = getCreationFactory().retrieveElementClass(typeName);
		if (elementClass == null || !IVersionableElement.class.isAssignableFrom(elementClass))
			return null;
		IVersionableElement element;
		try
		{
			element = (IVersionableElement) elementClass.newInstance();
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Cannot create " + elementClass.getName(), e);
		}
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; attributes != null && i < attributes.getLength(); i++)
			element.getAttributeMap().put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		addObject(element);
		return element;
	}

	private void addObject(Object element)
	{
		if (element instanceof IVersionableElement && ((IVersionableElement) element).getXMIID() != null)
			mElementMap.put(((IVersionableElement) element).getXMIID(), element);
	}

	public void removeObject(String xmiid)
	{
		mElementMap.remove(xmiid);
	}

	public void clearElementMap()
	{
		mElementMap.clear();
	}
}
