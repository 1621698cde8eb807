package com.lanronia.comparemerge.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Defines the criteria used for matching a primary mergeable
 * dependency and a secondary mergeable dependency.
 */
public class MatchingDirective implements IMatchingDirective
{
  /**
   * Maps a parent type name to its criteria, one entry per child type, in the order they were
   * added.
   */
  protected HashMap<String,Vector<IMatchingCriteria>> map
    = new HashMap<String,Vector<IMatchingCriteria>> ();

  /**
   * Construct a MatchingDirective.
   */
  public MatchingDirective()
  {

  }

  /**
   * Get an iterator for the map.
   *
   * @return The iterator for the map.
   */
  public Iterator
  getKeySetIterator()
  {
    return map.keySet().iterator();
  }

  /**
   * Add the specified criteria.
   *
   * @param parent              The name of the merge object that will
   *                            be associated with the criteria.
   * @param childMatchingCriteria  The criteria itself.
   * @return True, if the operation was successful.
   */
  public boolean
  addCriteria(IObjectType parent, IMatchingCriteria childMatchingCriteria)
  {
    // retrieve the vector or create one if not present
    Vector<IMatchingCriteria> criteriaVector
      = map.get(parent.getName());

    // The first criteria added for a parent type creates its list.
    if (criteriaVector == null)
    {
      criteriaVector = new Vector<IMatchingCriteria> ();
      map.put(parent.getName(), criteriaVector);
    }
    // Later criteria are appended without a duplicate check, so the same child type may be matched
    // twice.
    criteriaVector.add(childMatchingCriteria);
    return true;
  }

  /**
   * Retrieve a vector containing matching criteria of a particular
   * merge object type.
   *
   * @param mergeObjectType  The name of the merge object type.
   * @return The vector comprising all the criteria of the specified type.
   */
  public Vector<IMatchingCriteria>
  getCriteriaVector(String mergeObjectType)
  {
    Vector<IMatchingCriteria> ret = null;

    ret = map.get(mergeObjectType);
    // An unknown type gets a new empty vector instead of null, so callers can loop over it
    // directly. Adding to that vector registers nothing.
    if (ret == null)
    {
      ret = new Vector<IMatchingCriteria> ();
    }

    return ret;
  }

  /**
   * Retrieve a vector containing matching criteria of a particular
   * merge object type.
   *
   * @param mergeObjectType  The merge object type.
   * @return The vector comprising all the criteria of the specified type.
   */
  public Vector<IMatchingCriteria>
  getCriteriaVector(IObjectType mergeObjectType)
  {
    // A null type is looked up by an empty name rather than throwing.
    String sMergeObjectType = "";

    if (mergeObjectType != null)
    {
      sMergeObjectType = mergeObjectType.getName();
    }

    return getCriteriaVector(sMergeObjectType);
  }

} // MatchingDirective
