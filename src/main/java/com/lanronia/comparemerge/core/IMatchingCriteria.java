package com.lanronia.comparemerge.core;

import java.util.Vector;

/**
 * A puddle of criteria for matching which is associated with a
 * particular merge type.
 */
public
interface IMatchingCriteria
{
  /**
   * Get the merge object type associated with the criteria.
   *
   * @return The merge object type.
   */
  public IObjectType
  getMergeObjectType();

  /**
   * Set the merge object type associated with the criteria.
   *
   * @param type The merge object type.
   */
  public void
  setMergeObjectType(IObjectType type);

  /**
   * Add criterion to the vector of criteria in the same priority order
   * as they are to be invoked.
   */
  public void
  addCriterion(IMatchingCriterion c);

  /**
   * Get the vector comprising the individual criterion to be invoked
   * in the same order of priority.
   */
  public Vector<IMatchingCriterion>
  getCriterionVector();
}
