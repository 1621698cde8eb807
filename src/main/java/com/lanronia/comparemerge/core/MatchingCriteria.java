/*
 * Holds the criteria used to match children of one object type, in the order they are tried.
 * addCriterion appends to the end, and getCriterionVector returns the live vector, so any change a
 * caller makes to it is seen here.
 */
package com.lanronia.comparemerge.core;

import java.util.Vector;

/**
 * @see IMatchingCriteria
 */
public class MatchingCriteria implements IMatchingCriteria
{
    protected IObjectType mergeObjectType = null;
    /**
     * Order matters: MergeDirector.matchObjects runs these criteria first to last, and a child
     * already paired by an earlier criterion is skipped by later ones.
     */
    protected Vector<IMatchingCriterion> matchingCriterion = new Vector<IMatchingCriterion>();

/* (non-Javadoc)
 * @see IMatchingCriteria#getCriterionVector()
 */
@Override
public Vector<IMatchingCriterion> getCriterionVector()
{
    return matchingCriterion;
}

public void test()
{
    matchingCriterion.size();
}

/* (non-Javadoc)
 * @see IMatchingCriteria#getMergeObjectType()
 */
@Override
public IObjectType getMergeObjectType()
{
    return mergeObjectType;
}

/* (non-Javadoc)
 * @see IMatchingCriteria#setMergeObjectType(IObjectType)
 */
@Override
public void setMergeObjectType(IObjectType mergeObjectType)
{
    this.mergeObjectType = mergeObjectType;
}

/* (non-Javadoc)
 * @see IMatchingCriteria#addCriterion(IMatchingCriterion)
 */
@Override
public void addCriterion(IMatchingCriterion c)
{
    matchingCriterion.add(c);
}

}
