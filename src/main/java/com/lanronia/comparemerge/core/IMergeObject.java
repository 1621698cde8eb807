package com.lanronia.comparemerge.core;

import java.util.Vector;

/**
 Defines the methods that a merge object must implement in order to participate in the
 matching, difference detection and merge processes.
 */
public
interface IMergeObject
{
  /**
   * Initialize the IMergeObject.  Determine whether this object is
   * associated with a UML object and a visual DiagramObject and if
   * so, remember it for later use.
   *
   * @param dependencyToModel A dependency used to trace the model
   *                          element to be merged.
   * @param dependencyToDiagram A dependency used to trace all additional
   *                            diagram objects to be merged.
   */
  public void
  init(IDependency dependencyToModel,
	 IDependency dependencyToDiagram);

  /**
   * Initialize the merge objects.
   *
   * @param dependency The dependency used during the initialization.
   */
  public void
  initDependency(IDependency dependency);

  /**
   * Perform any post-init needed prior to executing matching.
   */
  void
  postInit();

  /**
   * Get an IObjectType representing the type of the merge object.
   *
   * @return An IObjectType representing the type of the merge object.
   */
  public IObjectType
  getType();

  /**
   * Get a vector of all the property types.
   *
   * @return A vector of all the property types.
   */
  public Vector<IPropertyType>
  getAllPropertyTypes();

  /**
   * Retrieve a property value of this merge object.
   *
   * @param pt The property whose value will be returned.
   * @return The specific property value or null if the property is
   * unknown.
   */
  public Object
  getProperty(IPropertyType pt);

  /**
   * Set a merge property.
   *
   * @param pt         The property type whose value is to be set.
   * @param value      The value to be set.
   */
  public void
  setProperty(IPropertyType pt, Object value);

  /**
   * Get a concrete implementation of the matching criteria
   * known only to the derivative of the IMergeObject interface.
   *
   * @param child    The child IMergeObject
   * @param criterion    The criterion whose name is passed in in order
   *                     to get the associated criterion object.
   */
  public IMergeObject matchChild(IMergeObject child, IMatchingCriterion criterion);

  /**
   * Retrieve an MergePair associated with the diagram objects.
   *
   * @return The associated MergePair, if one is associated.
   */
  public IMergePair
  getPair();

  /**
   * Set the association with an MergePair.
   *
   * @param pair The MergePair
   */
  public void
  setPair(IMergePair pair);

  /**
   * Add a child merge object to this merge object.
   *
   * @param newChild               A merge object to add.
   * @return The added merge object.
   */
  public IMergeObject
  mergeAddChild(IMergeObject newChild);

  /**
   * Delete a child merge object from this merge object.
   *
   * @param delChild               A merge object to delete.
   */
  public void
  mergeDeleteChild(IMergeObject delChild);

  /**
   * Get the associated IMergeObject from the MergePair
   *
   * @return An IMergeObject that was extracted from the MergePair.
   */
  public IMergeObject
  getPairedObject();

  /**
   * Get the model Object
   *
   * @return An Object that is a model element or a visual diagrammatic
   *         element.
   */
  public Object
  getObject();

  /**
   * Initialize a merge object that participate in the merge process.
   *
   * @param child      The child of this merge object is to be initialized..
   */
  public void
  initChildMergeObject(IMergeable child);

  /**
   * Determine if the specified merge state exists for the merge object.
   *
   * @param  mergeState The merge state in question.
   * @return True, if the merge object is currently in the specified
   *         merge state.
   */
  public boolean
  isMergeState(MergeState mergeState);

  /**
   * Set the individual merge state.
   *
   * @param mergeState The state will be set.
   * @param set        True, if the state is to be set and false if the
   *                   state is to be reset.
   */
  public void
  setMergeState(MergeState mergeState, boolean set);

  /**
   * Perform any post-merge operations.
   *
   * @param dependencyToDiagram The dependency used to trace the
   *                            set of diagram objects.
   */
  public void
  postMergeProcessing(IDependency dependencyToDiagram);

  /**
   * Return the String to use on the progress monitor before updating
   * the pair.
   *
   * @return The String to use on the progress monitor before updating
   *         the pair.
   */
  public String
  getPreUpdateProgressMonitorMsg();

  /**
   * Return the String to use on the progress monitor after updating
   * the pair.
   *
   * @return The String to use on the progress monitor after updating
   *         the pair.
   */
  public String
  getPostUpdateProgressMonitorMsg();

  /**
   * Return the String to use on the progress monitor before adding a child.
   *
   * @return The String to use on the progress monitor before adding a child.
   */
  public String
  getPreAddChildProgressMonitorMsg(IMergeObject child);

  /**
   * Return the String to use on the progress monitor after adding a child.
   *
   * @return The String to use on the progress monitor after adding a child.
   */
  public String
  getPostAddChildProgressMonitorMsg(IMergeObject child);

  /**
   * Return the String to use on the progress monitor before deleting a child.
   *
   * @return The String to use on the progress monitor before deleting a child.
   */
  public String
  getPreDelChildProgressMonitorMsg(IMergeObject child);

  /**
   * Return the String to use on the progress monitor after deleting a child.
   *
   * @return The String to use on the progress monitor after deleting a child.
   */
  public String
  getPostDelChildProgressMonitorMsg(IObjectType childType);

  /**
   * Is this merge object currently selected?
   *
   * @return True, if this merge object is currently selected.
   */
  public boolean
  isForceSelected();

}
