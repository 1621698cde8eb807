package com.lanronia.comparemerge.core;

/**
 * Directs the general matching, difference detection and merge
 * processes.  The director is specific to an IMergeObject type
 * and would be extended to specify how to traverse and merge the
 * children of an IMergeObject.
 */
public interface IMergeDirector
{
  /**
   * Set the primary merge object.
   *
   * @param primary  The primary merge object.
   */
  public void setPrimary(IMergeObject primary);

  /**
   * Set the secondary merge object.
   *
   * @param secondary  The secondary merge object.
   */
  public void setSecondary(IMergeObject secondary);

  /**
   * Initialize the merge objects.
   *
   * @param dependencyToModel A dependency used to trace the model
   *                          element to be merged.
   * @param dependencyToDiagram A dependency used to trace all additional
   *                            diagram objects to be merged.
   */
  public void initParticipants(IDependency dependencyToModel,
			 IDependency dependencyToDiagram);

  /**
   * Perform any post initialization needed prior to executing matching.
   *
   * @param dependency The dependency to be used during post initialization
   *                   if needed.
   */
  public void postInitParticipants(IDependency dependency);

  /**
   * Describe how the merge objects are going to be
   * compared/difference-detected/merged. The matching travels down the hierarchy
   * in the order it finds the child type in the rule set.
   *
   * @param dependencyToModel A dependency used to trace the model
   *                          element to be merged.
   * @param rule                A representation of the matching criteria to be
   *                            used during tree creation.
   * @return An IMergePair which can be queried for an MergePairs using pri, sec or
   * merged.
   */
  public IMergePair match(IDependency dependencyToModel,
			 IMatchingDirective rule);

  /**
   * Describe how the merge objects are going to be
   * compared/difference-detected/merged. The matching travels down the hierarchy
   * in the order it finds the child type in the rule set.
   *
   * @param rootPair The pair created at match time against
   * which match directives (ala rules) will be applied.
   * @param dependencyToModel A dependency used to trace the model
   *                          element to be merged.
   * @param rule                A representation of the matching criteria to be
   *                            used during the match process.
   */
  public void match(IMergePair rootPair, 
      IDependency dependencyToModel,
			IMatchingDirective rule);

  /**
   * Compare the primary/secondary pairs of merge objects produced
   * by the matching stage.
   *
   * @param rootPair The pair against which the differences will be
   * detected.
   * @param dependencyToModel A dependency used to trace the model
   *                          element to be merged.
   */
  public void detectDifferences(IMergePair rootPair,
                          IDependency dependencyToModel);

  /**
   * Invoke and drive the merge process.
   *
   * @param rootPair The pair against which the merge will be
   * executed.
   * @param dependencyToModel A dependency used to trace the model
   *                          element to be merged.
   */
  public void executeMerge(IMergePair rootPair,
               IDependency dependencyToModel);

  /**
   * Perform any post-merge processing.
   *
   * @param dependencyToModel A dependency used to trace the model
   *                          element that will have it's position
   *                          on the diagram re-generated.
   * @param dependencyToDiagram A dependency used to trace all of the
   *                            diagram objects so that corrections
   *                            can be made on the bounds of the
   *                            merged inner classes.
   */
  public void postMergeProcessing(IDependency dependencyToModel,
                      IDependency dependencyToDiagram);

}
