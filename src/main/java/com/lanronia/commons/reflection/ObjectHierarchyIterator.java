package com.lanronia.commons.reflection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Iterates the type names of an object from the most specific on: first the given type, then
 * the simple names of the object's class and its superclasses, then of the interfaces these
 * implement (and their super-interfaces). Each name comes once.
 */
public class ObjectHierarchyIterator implements Iterator<String>
{
	/** Iterates nothing. */
	public static final Iterator<String> NONE = new ObjectHierarchyIterator();

	private final Iterator<String> names;

	private ObjectHierarchyIterator()
	{
		names = new ArrayList<String>().iterator();
	}

	public ObjectHierarchyIterator(String type)
	{
		this(type, null);
	}

	public ObjectHierarchyIterator(String type, Object object)
	{
		Set<String> all = new LinkedHashSet<String>();
		if (type != null)
			all.add(type);
		if (object != null)
		{
			List<Class<?>> interfaces = new ArrayList<Class<?>>();
			for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass())
			{
				all.add(c.getSimpleName());
				for (Class<?> i : c.getInterfaces())
					interfaces.add(i);
			}
			// breadth first, so an interface comes before those it extends
			for (int i = 0; i < interfaces.size(); i++)
			{
				Class<?> face = interfaces.get(i);
				if (all.add(face.getSimpleName()))
				{
					for (Class<?> parent : face.getInterfaces())
						interfaces.add(parent);
				}
			}
		}
		names = all.iterator();
	}

	public boolean hasNext()
	{
		return names.hasNext();
	}

	public String next()
	{
		if (!names.hasNext())
			throw new NoSuchElementException();
		return names.next();
	}

	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
