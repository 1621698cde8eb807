package com.lanronia.comparemerge.core;

/**
 * Encapsulate the dependency names that are used for traversal,
 * processing, etc.
 */
public interface IDependency
{
  /**
   * Retrieve the name of the dependency.
   *
   * @return The name of the dependency.
   */
  public String
  getName();
}
