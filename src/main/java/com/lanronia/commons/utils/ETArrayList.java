package com.lanronia.commons.utils;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;

/**
 * An ArrayList that can be filled from another collection or array, keeping only the items of
 * a given type (or that adapt to it) or the non-null results of a TypeConverter.
 */
public class ETArrayList<T> extends ArrayList<T>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Converts an item of the source to an item of the list; a null result leaves the item out.
	 */
	public interface TypeConverter<F, T>
	{
		T convert(F object);
	}

	public ETArrayList()
	{
		super();
	}

	public ETArrayList(int initialCapacity)
	{
		super(initialCapacity);
	}

	public ETArrayList(Collection<? extends T> items)
	{
		super(items);
	}

	public ETArrayList(T[] items)
	{
		super(Arrays.asList(items));
	}

	/**
	 * Keeps the items of the source that are instances of type or adapt to it (tree items to
	 * their elements, references to what they refer to), in their order.
	 */
	public ETArrayList(Collection<?> items, Class<? extends T> type)
	{
		super(items == null ? 0 : items.size());
		if (items != null)
		{
			for (Object item : items)
				addIfInstance(item, type);
		}
	}

	public ETArrayList(Object[] items, Class<? extends T> type)
	{
		super(items == null ? 0 : items.length);
		if (items != null)
		{
			for (Object item : items)
				addIfInstance(item, type);
		}
	}

	/**
	 * Keeps the non-null conversions of the source's items, in their order.
	 */
	public <F> ETArrayList(Collection<? extends F> items, TypeConverter<? super F, ? extends T> converter)
	{
		super(items == null ? 0 : items.size());
		if (items != null)
		{
			for (F item : items)
				addIfNotNull(converter.convert(item));
		}
	}

	public <F> ETArrayList(F[] items, TypeConverter<? super F, ? extends T> converter)
	{
		super(items == null ? 0 : items.length);
		if (items != null)
		{
			for (F item : items)
				addIfNotNull(converter.convert(item));
		}
	}

	/**
	 * Adds the item unless the list already holds an equal one. Returns whether it was added.
	 */
	public boolean addIfNotInList(T item)
	{
		if (contains(item))
			return false;
		return add(item);
	}

	/**
	 * Removes the later copies of items held more than once, keeping the first of each.
	 */
	public void removeDuplicates()
	{
		Set<T> seen = new HashSet<T>();
		for (Iterator<T> i = iterator(); i.hasNext();)
		{
			if (!seen.add(i.next()))
				i.remove();
		}
	}

	private void addIfInstance(Object item, Class<? extends T> type)
	{
		if (type.isInstance(item))
			add(type.cast(item));
		else if (item instanceof IAdaptable)
			addIfNotNull(type.cast(((IAdaptable) item).getAdapter(type)));
		else if (item instanceof Reference)
			addIfInstance(((Reference<?>) item).get(), type);
	}

	private void addIfNotNull(T item)
	{
		if (item != null)
			add(item);
	}
}
