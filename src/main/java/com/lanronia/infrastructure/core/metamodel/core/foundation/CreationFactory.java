package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the classes of element types by their names, among the element types the plug-ins
 * register, and creates new elements of them.
 */
public class CreationFactory
{
	private final Map<String, Class> mClassCache = new HashMap<String, Class>();

	/**
	 * The class registered for the type name (the simple class name or its lookup name), or the class of a fully
	 * qualified name; null when there is none.
	 */
	public Class retrieveElementClass(String typeName)
	{
		if (typeName == null)
			return null;
		Class elementClass = mClassCache.get(typeName);
		if (elementClass != null)
			return elementClass;
		for (MetamodelTypeInformation info : ModelElementTypeInformation.getInstance().getAllTypes())
		{
			Class infoClass = info.getElementClass();
			if (infoClass != null && (typeName.equals(infoClass.getSimpleName()) || typeName.equals(info.getTypeLookupName())))
			{
				elementClass = infoClass;
				break;
			}
		}
		if (elementClass == null && typeName.indexOf('.') > 0)
		{
			try
			{
				elementClass = Class.forName(typeName);
			}
			catch (ClassNotFoundException e)
			{
				elementClass = null;
			}
		}
		if (elementClass != null)
			mClassCache.put(typeName, elementClass);
		return elementClass;
	}

	/**
	 * A new element of the class, with its starting attributes and a new id, entered into the
	 * element cache.
	 */
	public <T> T create(Class<T> elementClass)
	{
		try
		{
			T element = elementClass.newInstance();
			if (element instanceof BaseElement)
				((BaseElement) element).establishAttributes();
			if (element instanceof IVersionableElement)
				ProductElementCache.INSTANCE.addElement((IVersionableElement) element);
			return element;
		}
		catch (InstantiationException e)
		{
			throw new IllegalArgumentException("Cannot create " + elementClass.getName(), e);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalArgumentException("Cannot create " + elementClass.getName(), e);
		}
	}

	public void cleanUp()
	{
		mClassCache.clear();
	}
}
