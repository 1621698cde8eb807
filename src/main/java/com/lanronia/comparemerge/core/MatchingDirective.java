/*
 * Maps a parent object type's name to the criteria sets for that parent's children. addCriteria
 * fills the map, and the getCriteriaVector overloads look it up. MergeDirector does one lookup per
 * pair as it walks down the tree.
 */
package com.lanronia.comparemerge.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * @see IMatchingDirective
 */
public class MatchingDirective implements IMatchingDirective
{
    //map of <parent object type name, Vector<IMatchingCriteria>>
    protected HashMap<String, Vector<IMatchingCriteria>> map = new HashMap<String, Vector<IMatchingCriteria>>();

/* (non-Javadoc)
 * @see IMatchingDirective#getKeySetIterator()
 */
@Override
public Iterator getKeySetIterator()
{
    return map.keySet().iterator();
}

/* (non-Javadoc)
 * @see IMatchingDirective#addCriteria
 */
@Override
public boolean addCriteria(IObjectType parent, IMatchingCriteria childMatchingCriteria)
{
    // Keys are type names, not type objects, so types with equal names share one list. Repeated
    // calls append further sets rather than replacing earlier ones.
    Vector<IMatchingCriteria> criteriaVector = map.get(parent.getName());
    if (criteriaVector == null)
    {
        criteriaVector = new Vector<IMatchingCriteria>();
        map.put(parent.getName(), criteriaVector);
    }
    criteriaVector.add(childMatchingCriteria);
    return true;
}

/* (non-Javadoc)
 * @see IMatchingDirective#getCriteriaVector(String)
 */
@Override
public Vector<IMatchingCriteria> getCriteriaVector(String mergeObjType)
{
    Vector<IMatchingCriteria> ret = null;
    ret = map.get(mergeObjType);
    // An unknown name yields a new empty vector that is never stored, so adding to it leaves the
    // map unchanged.
    if (ret == null)
    {
        ret = new Vector<IMatchingCriteria>();
    }
    return ret;
}

/* (non-Javadoc)
 * @see IMatchingDirective#getCriteriaVector(IObjectType)
 */
@Override
public Vector<IMatchingCriteria> getCriteriaVector(IObjectType mergeObjectType)
{
    String sMergeObjectType = "";
    // A null type still gets a lookup instead of failing on getName.
    if (mergeObjectType != null) sMergeObjectType = mergeObjectType.getName();
    return getCriteriaVector(sMergeObjectType);
}
}
