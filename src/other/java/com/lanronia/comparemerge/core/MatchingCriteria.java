package com.lanronia.comparemerge.core;

import java.util.Vector;

/**
 * A puddle of criteria for matching which is associated with a
 * particular merge type.
 */
public class MatchingCriteria implements IMatchingCriteria
{
  /**
   * The child type these criteria match. It stays null until setMergeObjectType is called.
   */
  protected IObjectType mergeObjectType = null;
  /**
   * Insertion order is the priority order in which the criteria are tried.
   */
  protected Vector<IMatchingCriterion> matchingCriterion
    = new Vector<IMatchingCriterion>();

  /**
   * Get the vector comprising the individual criterion to be invoked
   * in the same order of priority.
   */
  public Vector<IMatchingCriterion> 
  getCriterionVector()
  {
    // Returns the live vector, so changes a caller makes show up in this object.
    return matchingCriterion;
  }

  public void test()
  {
    matchingCriterion.size();
  }

  /**
   * Get the merge object type associated with the criteria.
   *
   * @return The merge object type.
   */
  public IObjectType
  getMergeObjectType()
  {
    return mergeObjectType;
  }

  /**
   * Set the merge object type associated with the criteria.
   *
   * @param mergeObjectType The merge object type.
   */
  public void
  setMergeObjectType(IObjectType mergeObjectType)
  {
    this.mergeObjectType = mergeObjectType;
  }


  /**
   * Add criterion to the vector of criteria in the same priority order
   * as they are to be invoked.
   */
  public void 
  addCriterion(IMatchingCriterion c)
  {
    matchingCriterion.add(c);
  }

}  // MatchingCriteria
