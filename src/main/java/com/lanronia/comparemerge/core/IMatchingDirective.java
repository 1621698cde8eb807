package com.lanronia.comparemerge.core;

import java.util.Iterator;
import java.util.Vector;

/**
 * Defines the criteria used for matching a primary mergeable
 * dependency and a secondary mergeable dependency.
 */
public
interface IMatchingDirective
{
  /**
   * Get an iterator for the map.
   *
   * @return The iterator for the map.
   */
  public Iterator
  getKeySetIterator();

  /**
   * Add the specified criteria.
   *
   * @param parent              The name of the merge object that will 
   *                            be associated with the criteria.
   * @param childMatchingCriteria  The criteria itself.
   * @return True, if the operation was successful.
   */
  public boolean
  addCriteria(IObjectType parent, IMatchingCriteria childMatchingCriteria);

  /**
   * Retrieve a vector containing matching criteria of a particular
   * merge object type.
   *
   * @param mergeObjectType  The name of the merge object type.
   * @return The vector comprising all the criteria of the specified type.
   */
  public Vector<IMatchingCriteria>
  getCriteriaVector(String mergeObjectType);

  /**
   * Retrieve a vector containing matching criteria of a particular
   * merge object type.
   *
   * @param mergeObjectType  The merge object type.
   * @return The vector comprising all the criteria of the specified type.
   */
  public Vector<IMatchingCriteria>
  getCriteriaVector(IObjectType mergeObjectType);
}
