/*
 * Value key for optional mapping rules, where equality and hash cover all three strings and each
 * may be null.
 */
package com.lanronia.importexportmapping;

/**
 * Key of an optional mapping rule: the source type with the property name and value that select it.
 */
public class RuleKey
{
	/**
	 * The fields are public and mutable, so changing one after the key is stored in a hash map
	 * changes its hash.
	 */
	public String source;
	public String propertyName;
	public String propertyValue;

	public RuleKey(String source, String propertyName, String propertyValue)
	{
		this.source = source;
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof RuleKey))
			return false;
		RuleKey other = (RuleKey) obj;
		return same(source, other.source) && same(propertyName, other.propertyName)
				&& same(propertyValue, other.propertyValue);
	}

	@Override
	public int hashCode()
	{
		int hash = source == null ? 0 : source.hashCode();
		hash = hash * 31 + (propertyName == null ? 0 : propertyName.hashCode());
		// Null fields count as 0. Example: source and propertyName null with propertyValue "a"
		// gives 97.
		return hash * 31 + (propertyValue == null ? 0 : propertyValue.hashCode());
	}

	private static boolean same(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}
}
