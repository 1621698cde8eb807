package com.lanronia.infrastructure.javatools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map from each key to the list of values put under it, in the order they were put.
 */
public class MultiHashMap<K, V>
{
	private final Map<K, List<V>> map = new HashMap<K, List<V>>();

	/**
	 * Adds value to the values under key.
	 */
	public void put(K key, V value)
	{
		List<V> values = map.get(key);
		if (values == null)
		{
			values = new ArrayList<V>();
			map.put(key, values);
		}
		values.add(value);
	}

	/**
	 * The values under key; null when nothing was put under it.
	 */
	public List<V> get(K key)
	{
		return map.get(key);
	}

	public Set<K> keySet()
	{
		return map.keySet();
	}
}
