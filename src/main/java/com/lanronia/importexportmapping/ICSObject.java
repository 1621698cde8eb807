/*
 * Declares a tree node that carries string properties by name, any number of named child lists,
 * integer flags and a parent link. Children are reached by list name plus an index, an iterator or
 * a property name and value match. Child lists themselves are enumerated by index. convert takes
 * the same IMappingRules type that IMappingRule.Transform receives, and returns an ICSObject.
 */
package com.lanronia.importexportmapping;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A node of the intermediate object tree that import and export pass through the mapping rules:
 * named properties, named child lists, flags and a parent.
 */
public interface ICSObject
{
	public void addChild(String childListName, ICSObject childObject);

	public void copyDataProperties(ICSObject src);

	public void enableFlag(int nFlag, boolean enable);

	public ICSObject getChildAt(String childListName, int index);

	/**
	 * The raw List and Iterator types make callers cast each child themselves; only getChildAt
	 * returns ICSObject directly.
	 */
	public List getChildList(String childListName);

	public int getChildCount(String childListName);

	public Iterator getChildIterator(String childListName);

	public ICSObject getFirstChildOfPropertyValue(String childListName, String propertyName, String value);

	public ICSObject getParent();

	public boolean hasChildOfPropertyValue(String childListName, String propertyName, String value);

	/**
	 * Besides the property name and value to match, a second name and value pair is passed for
	 * filtering.
	 */
	public boolean hasDescendantOfPropertyValue(String childListName, String propertyName, String value, String filterPropName, String filterPropValue);

	public boolean isFlagOn(int nFlag);

	public void removeChild(String childListName, ICSObject childObject);

	public void removeChildList(String childListName);

	public void setFlagForChildren(String childListName, int nFlag);

	public void recursiveSetFlagForChildren(String childListName, int nFlag);

	/**
	 * Adds an explicit bEnable to the two-argument form, matching the enable parameter of
	 * enableFlag.
	 */
	public void recursiveSetFlagForChildren(String childListName, int nFlag, boolean bEnable);

	public void setParent(ICSObject parent);

	public void setProperty(String propertyName, String value);

	public String getProperty(String propertyName);

	public void sortChildren(String childListName, Comparator c);

	public Iterator getPropertyIterator();

	public Set<String> getPropertyKeys();

	public int getPropertyCount();

	public Iterator getPropertyVectorIterator(String vectorName);

	public Iterator getPropertyVectorKeyIterator();

	public void removeProperty(String property);

	public ICSObject convert(IMappingRules rules);

	public int getChildListCount();

	/**
	 * Used with getChildListCount to enumerate the child list names by index.
	 */
	public String getChildListName(int index);

	public Object getRefObject();

	public boolean isForceSelected();
}
