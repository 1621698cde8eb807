package com.lanronia.comparemerge.core;

import java.util.Vector;

/**
 * Defines the methods that provide enable merge participants to be matched,
 * difference-detected and merged.
 */
public
interface IMergeable
{
  /**
   * Add a dependency between 2 elements.
   *
   * @param dependency   The dependency by which the elements are related.
   * @param dependencyDst   The destination of the relationship.
   */
  public void
  addDependency(IDependency dependency, IMergeable dependencyDst);

  /**
   * Delete the dependency between 2 elements.
   *
   * @param dependency      The dependency by which the elements are related.
   * @param dependencyDst   The destination of the relationship.
   */
  public void
  deleteDependency(IDependency dependency, IMergeable dependencyDst);

  /**
   * Return the dependencies for a given dependency relationship.
   *
   * @return The elements related to the specified dependency.  This will
   * not necessarily be a flat list.  In one instance, requesting an
   * Instance may return several Slots.  In otherwise, requesting a slot may
   * return several features.
   */
  public Vector<IMergeable>
  getDependency(IDependency dependency);

  /**
   * Return the dependency target that comprises the actual merge
   * object instance that is to be filtered into which the actual
   * merge will be performed.
   *
   * @return The dependency target.
   */
  public IMergeObject
  getUltimateDependentObject(IDependency dependency);
}
