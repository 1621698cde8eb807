package com.lanronia.comparemerge.core;

/**
 * Object types are matched by comparing getName() strings, not by object identity.
 */
public
interface IObjectType
{
  /**
   * Get the name of the object type.
   *
   * @return The name of the object type.
   */
  public String
  getName();

}
