package com.lanronia.comparemerge.core;

/**
 * Provide the name of the matching criterion.
 */
public
interface IMatchingCriterion
{
  /**
   * Get the name of the criterion.
   *
   * @return The name of the criterion.
   */
  public String
  getName();
}
