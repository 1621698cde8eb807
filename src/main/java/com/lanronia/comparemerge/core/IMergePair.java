package com.lanronia.comparemerge.core;

import java.util.HashMap;
import java.util.Vector;

/**
 * Pairs a primary and a secondary merge object in the match tree. Either side may be null when the
 * object exists in only one model.
 */
public
interface IMergePair
{
  /**
   * The pair is to be have the primary value assigned to the secondary.
   */
  static final int MPF_DECISION_PRI_TO_SEC = 2;

  /**
   * The pair is to be have the secondary value assigned to the primary.
   */
  static final int MPF_DECISION_SEC_TO_PRI = 4;

  /**
   * MergeDirector.executeMerge sorts add pairs by ascending serial number and delete pairs by
   * descending serial number.
   */
  public int
  getSerialNo();

  /**
   * Get the primary IMergeObject associated with this pair.
   *
   * @return The primary IMergeObject.
   */
  public IMergeObject
  getPrimary();

  /**
   * Set the primary IMergeObject associated with this pair.
   */
  public void
  setPrimary(IMergeObject primary);

  /**
   * Get the secondary IMergeObject associated with this pair.
   *
   * @return The secondary IMergeObject.
   */
  public IMergeObject
  getSecondary();


  /**
   * Set the secondary IMergeObject associated with this pair.
   */
  public void
  setSecondary(IMergeObject secondary);

  /**
   * The flag values are the MPF_ constants declared above.
   */
  public void
  flagOn(int flag);

  public void
  flagOff(int flag);

  public boolean
  isFlagOn(int flag);

  /**
   * Set the parent MergePair of this outstretched tentacle.
   *
   * @param parent The parent MergePair.
   */
  public void setParent(IMergePair parent);

  /**
   * MergeDirector passes the child's type name as childType, and that name becomes the key in
   * getChildMap.
   */
  public void
  addChild(final String childType, final IMergePair ts);

  public HashMap<String, Vector<IMergePair>>
  getChildMap();

  /**
   * Get the child MergePairs of the specified IMergeObject type.
   *
   * @param type  An IObjectType.
   * @return The vector of child IMergePairs, if any exist, or null.
   */
  public Vector<IMergePair>
  getChildOfType(IObjectType type);


  /**
   * Determine whether this pair was created to merge-in an object
   * that is only in the secondary model to the primary model.
   *
   * @return True, if it is an add pair - otherwise, false.
   */
  public boolean
  isAnAddPair();

  /**
   * Determine whether this pair was created to merge-out an object
   * from the primary model that is missing in the secondary model.
   *
   * @return True, if it is a del pair - otherwise, false.
   */
  public boolean
  isADelPair();


  /**
   * Invoke the primary or secondary merge objects to cause the primary
   * representation to be propagated to the secondary representation.
   */
  public void
  executeMerge();

}
