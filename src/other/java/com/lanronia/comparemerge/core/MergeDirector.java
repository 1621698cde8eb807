/*
 * Drives a compare-and-merge over two trees of merge objects. setPrimary and setSecondary give the
 * roots, and initParticipants initialises them. match then builds a tree of IMergePair nodes from
 * an IMatchingDirective: it pairs children criterion by criterion, turns leftover children into
 * one-sided pairs, and recurses into the new pairs. executeMerge flattens that tree and runs
 * delete and add pairs in serial-number order before the two-sided pairs. A static id registry and
 * a static serial counter are shared by every instance and reset whenever a director is
 * constructed.
 */
package com.lanronia.comparemerge.core;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The static registry and serial counter below belong to the class, not to an instance, so every
 * director reads and resets the same values.
 */
public class MergeDirector implements IMergeDirector
{
  /**
   * Roots of the two trees being compared; initParticipants and match accept a null root and then
   * treat the comparison as one-sided.
   */
  protected IMergeObject primaryRoot =   null; 
  protected IMergeObject secondaryRoot = null;

  /**
   * Registry of mergeable objects keyed by their XMI id.
   */
  public static Map<String, IMergeable> mergeObjectMap = new HashMap<String, IMergeable>();

  /**
   * This serial number controls the order in which merge-add, -delete and
   * -update pairs are executed.
   */
  public static int mergePairSerialNo = 1;

  /**
   * Construct a MergeDirector.
   */
  public MergeDirector()
  {
    // Clears the static id registry and restarts the static serial counter at 1, so constructing a
    // director discards registrations and serial numbers left by any earlier or still-live
    // director.
    init();
  }

  /**
   * Debug output hook; discards the output string by default.
   *
   * @param s  The output string.
   */
  public static void
  debugPrint(String s)
  {
  }


  /**
   * Prints each parent type key of the directive, then for each of its criteria groups the child
   * type the group targets and its criterion names in the priority order matchObjects tries them.
   * Keys are cast to String, and all text goes through debugPrint(String).
   */
  public static void
  debugPrint(IMatchingDirective bible)
  {
    debugPrint(" \n*** START MATCHING BIBLE PRINT");

    for (Iterator iter = bible.getKeySetIterator(); iter.hasNext(); )
    {
      // MergeObject ~ the key
      String mergeObjType = (String)iter.next();
      Vector<IMatchingCriteria> criteriaVector = bible.getCriteriaVector(mergeObjType);

      debugPrint("Encounter a [" + mergeObjType + "]");

      for (int i = 0; i < criteriaVector.size(); i++)
      {
        IMatchingCriteria cs = criteriaVector.get(i);

        if (cs != null)
        {
          IObjectType co = cs.getMergeObjectType();
          Vector<IMatchingCriterion> criterionVector = cs.getCriterionVector();

          debugPrint("\trun these criteria in this order against ["
            + co.getName() + "]");

          for (IMatchingCriterion c : criterionVector)
          {
            debugPrint("\t\tcriterion = " + c.getName());
          }
        }
      }
    }

    debugPrint("***END MATCHING BIBLE PRINT");
  }

  /**
   * Wraps an indented dump of the merge-object tree between start and end markers labelled with
   * the caller's text.
   */
  public static void
  debugPrint(IMergeObject mergeObj, String whatever, IDependency dependency)
  {
    debugPrint("\n" + whatever + " *** START MERGE OBJECT PRINT");
    debugPrintHelper(mergeObj, 0, dependency);
    debugPrint(whatever + " *** END MERGE OBJECT PRINT");
  }

  protected static void
  debugPrintHelper(IMergeObject parent, int nestingLevel, IDependency dependency)
  {
    // The indent has one tab per nesting level, so a grandchild of the root (level 2) is prefixed
    // by two tabs.
    String tab =  "";

    for (int i = 0; i < nestingLevel; i++)
    {
      tab += "\t";
    }

    debugPrint(tab + "[" + parent.getType().getName() + "] = "
               + parent.getProperty(PropertyType.NAME) );

    // Every object passed here must also implement IMergeable; children come from the given
    // dependency, and only those that are IMergeObject instances are descended into.
    IMergeable mergeableParent = (IMergeable)parent;
    Vector<IMergeable> mergeableChildVector = mergeableParent.getDependency(dependency);

    if (mergeableChildVector != null)
    {
      Iterator iter = mergeableChildVector.iterator();
      while (iter.hasNext())
      {
        IMergeable x = (IMergeable)iter.next();

        if (IMergeObject.class.isInstance(x))
        {
          debugPrintHelper((IMergeObject)x, nestingLevel + 1, dependency);
        }
      }
    }

  }

  /**
   * Dumps the pair tree; with includeDecision each line also shows whether the pair is flagged
   * primary-to-secondary (">"), secondary-to-primary ("<") or neither ("0").
   */
  public static void
  debugPrint(IMergePair pair, boolean includeDecision)
  {
    if (includeDecision)
    {
      debugPrint("\n*** START MergePair + Decision PRINT");
    }
    else
    {
      debugPrint("\n*** START MERGE PAIR PRINT");
    }

    debugPrintHelper(pair, 0, includeDecision);

    if (includeDecision)
    {
      debugPrint("*** END MergePair + Decision PRINT");
    }
    else
    {
      debugPrint("*** END MERGE PAIR PRINT");
    }
  }

  protected static void
  debugPrintHelper(IMergePair parent, int nestingLevel, boolean includeDecision)
  {
    String tab =  "";

    for (int i = 0; i < nestingLevel; i++)
    {
      tab += "\t";
    }

    IMergeObject primary = parent.getPrimary();
    IMergeObject secondary = parent.getSecondary();
    // A missing side prints as "null" for both type and name, so one-sided pairs can be dumped;
    // the NAME property is cast to String, so it must hold a String or null.
    String priType = ((primary != null)?primary.getType().getName():"null");
    String secType = ((secondary != null)?secondary.getType().getName():"null");
    String priName = (primary != null)?(String)primary.getProperty(PropertyType.NAME):"null";
    String secName = (secondary != null)?(String)secondary.getProperty(PropertyType.NAME):"null";

    if (includeDecision)
    {
      String decision = "0";  // no decision flag set

      // The primary-to-secondary flag is tested first, so a pair with both decision flags set
      // prints ">".
      if (parent.isFlagOn(IMergePair.MPF_DECISION_PRI_TO_SEC))
      {
        decision = ">";
      }
      else if (parent.isFlagOn(IMergePair.MPF_DECISION_SEC_TO_PRI))
      {
        decision = "<";
      }

      debugPrint(tab + "[" + priType + " : " + priName + "]"
                 + " [D : " + decision +"]"
                 + " [" + secType + " : " + secName + "]");
    }
    else
    {
      debugPrint(tab + "[" + priType + " : " + priName + "]"
                 + " - "
                 + "[" + secType + " : " + secName + "]");
    }

    // Children print grouped by type key in HashMap iteration order, which need not match the
    // order they were added.
    HashMap<String, Vector<IMergePair>> childMap = parent.getChildMap();

    // now loop through the keys
    for (Iterator iter = childMap.keySet().iterator(); iter.hasNext(); )
    {
      String key = (String)iter.next();

      Vector<IMergePair> childPairVector = childMap.get(key);

      if (childPairVector != null)
      {
        for (IMergePair child : childPairVector)
        {
          debugPrintHelper(child, nestingLevel + 1, includeDecision);
        }
      }
    }

  }

  /**
   * Initialises each root with both dependencies; initParticipant skips a null root, so a
   * one-sided comparison can still be set up.
   */
  public  void initParticipants(IDependency target, IDependency traversal)
  {
    initParticipant(primaryRoot, target, traversal);
    initParticipant(secondaryRoot, target, traversal);
  }

  /**
   * No-op by default; a subclass can override it to prepare the roots before matching.
   */
  public  void postInitParticipants(IDependency dependency)
  {
  }

  @Override
  public IMergePair match(IDependency traversalDependency, IMatchingDirective matchDirective)
  {
    // Builds a fresh root pair from whatever roots were set beforehand, so setPrimary and
    // setSecondary must be called first; the whole pair tree grows beneath this root.
    IMergePair rootPair = new MergePairBase(primaryRoot, secondaryRoot);
    recursiveMatchChildObjects(rootPair, traversalDependency, matchDirective);
    return rootPair;
  }

  /**
   * Continues matching beneath a pair the caller already holds, for example with a second
   * directive; children whose getPair() is already non-null are not paired again.
   */
  public void match(IMergePair rootPair, IDependency traversalDependency, IMatchingDirective matchDirective)
  {
    recursiveMatchChildObjects(rootPair, traversalDependency, matchDirective);
  }

  protected void recursiveMatchChildObjects(IMergePair parentPair, IDependency traversalDependency,
                                                IMatchingDirective matchingBible)
  {  
    // The parent type comes from the primary side when present, otherwise from the secondary, so a
    // one-sided pair still finds its criteria; with both sides missing the lookup is made with a
    // null type.
    IMergeObject primary = parentPair.getPrimary();
    IMergeObject secondary = parentPair.getSecondary();
    IObjectType parentType = null;

    if (primary != null)
    {
      parentType = primary.getType();
    }
    else if (secondary != null)
    {
      parentType = secondary.getType();
    }

    Vector<IMatchingCriteria> criteriaVector =
      matchingBible.getCriteriaVector(parentType);

    //
    // two loops through - 1st one matches the children of this pair and
    // the 2nd loop recursively matches the resulting child pairs
    //
    for (int i = 0; i < criteriaVector.size(); i++)
    {
      // All child pairs of this parent, for every child type, are created before any recursion
      // starts, so this level is fully matched before descending.
      IMatchingCriteria criteria = criteriaVector.get(i);

      matchObjects(parentPair, criteria, traversalDependency);
    }

    // now, do we iterate through the children
    for (int i = 0; i < criteriaVector.size(); i++)
    {
      IMatchingCriteria criteria = criteriaVector.get(i);

      IObjectType childType = criteria.getMergeObjectType();

      // Recursion follows only child pairs filed under a type named by one of this parent's
      // criteria, and getChildOfType may return null when none were made. Example: criteria for
      // types A then B recurse into every A pair, then every B pair.
      Vector<IMergePair> childVector = parentPair.getChildOfType(childType);

      if (childVector != null)
      {
        for (IMergePair childPair : childVector)
        {
          recursiveMatchChildObjects(childPair, traversalDependency, matchingBible);
        }
      }
    }

    return;
  }

  /**
   * Creates child pairs under parentPair for the one child type named by criteria. With both
   * parents present, it first pairs primary and secondary children through the criteria. It then
   * gives leftover primary children a (child, null) pair and leftover secondary children a (null,
   * child) pair. With only one parent present, every unpaired child of that type gets a pair on
   * that parent's side. Both parents must implement IMergeable.
   */
  protected void matchObjects(IMergePair parentPair, IMatchingCriteria criteria,
              IDependency traversalDependency)
  {
    IMergeObject primaryParent = parentPair.getPrimary();
    IMergeObject secondaryParent = parentPair.getSecondary();

    IMergeable primaryParentMergeable = (IMergeable)parentPair.getPrimary();
    IMergeable secondaryParentMergeable = (IMergeable)parentPair.getSecondary();

    IObjectType childType = criteria.getMergeObjectType();

    // the criteria for doing the match
    Vector<IMatchingCriterion> criterionVector = criteria.getCriterionVector();

    // loop through and compare the child primary to the secondary's children
    if ((primaryParentMergeable != null) && (secondaryParentMergeable != null))
    {
      // create matching through criteria
      for (int i = 0; i < criterionVector.size(); i++)
      {
        IMatchingCriterion criterion = criterionVector.get(i);

        // Each criterion makes a full pass over the primary children in priority order, and
        // children whose getPair() is non-null or whose type name differs are skipped.
        Vector<IMergeable> primaryChildVector = primaryParentMergeable.getDependency(traversalDependency);

        for (IMergeable primaryChildMergeable : primaryChildVector)
        {
          if (IMergeObject.class.isInstance(primaryChildMergeable))
          {
            IMergeObject priChild = (IMergeObject)primaryChildMergeable;

            // if this pri object doesn't already have a pair
            if ((priChild.getPair() == null)
                 && priChild.getType().getName().equals(childType.getName()))
            {
              // The secondary parent decides the match: matchChild returns its child that meets
              // the criterion for priChild, or null, leaving priChild for the next criterion or
              // the leftover pass.
              IMergeObject secChild = secondaryParent.matchChild(priChild, criterion);

              if (secChild != null)
              {
                IMergePair childPair = new MergePairBase(priChild, secChild);
                // Pairs are filed in the parent's child map under the child's type name, the key
                // getChildOfType uses later.
                parentPair.addChild(priChild.getType().getName(), childPair);
              }
            }
          }
        }
      }  // for (int i = 0; i < criterionVector.size(); i++)

      // create add pairs
      Vector<IMergeable> primaryChildVector = primaryParentMergeable.getDependency(traversalDependency);

      for (IMergeable primaryChildMergeable : primaryChildVector)
      {
        if (IMergeObject.class.isInstance(primaryChildMergeable))
        {
          IMergeObject priChild = (IMergeObject)primaryChildMergeable;

          // if the type matches the childType and this pri object doesn't already have a pair
          if ((priChild.getType().getName().equals(childType.getName()))
               && (priChild.getPair() == null))
          {
            // A primary child still unpaired after every criterion gets a pair with no secondary
            // side.
            IMergePair childPair =
              new MergePairBase(priChild, null);

            parentPair.addChild(priChild.getType().getName(), childPair);
          }
        }
      }  // for (IMergeable primaryChildMergeable : primaryChildVector)

      // create the del pairs
      Vector<IMergeable> secChildVector = secondaryParentMergeable.getDependency(traversalDependency);

      for (IMergeable secChildMergeable : secChildVector)
      {
        if (IMergeObject.class.isInstance(secChildMergeable))
        {
          IMergeObject secChild = (IMergeObject)secChildMergeable;

          // if the type matches the childType and
          // this sec object doesn't already have a pair
          if ( (secChild.getType().getName().equals(childType.getName()))
               && (secChild.getPair() == null))
          {
            // A secondary child that no criterion matched gets a pair with no primary side.
            IMergePair childPair =
              new MergePairBase(null, secChild);

            parentPair.addChild(secChild.getType().getName(), childPair);
          }
        }
      }  // for (IMergeable secChildMergeable : secChildVector)
    }

    // only one side of the pair is present
    else if ((primaryParent != null) || (secondaryParent != null))
    {
      // With only one side present, the reference check below keeps each child on its parent's
      // side. A primary-only parent gives (child, null) pairs and a secondary-only parent gives
      // (null, child); with both parents null nothing is created.
      IMergeable validParentMergeable =
        (primaryParentMergeable != null)
        ?primaryParentMergeable
        :secondaryParentMergeable;

      Vector<IMergeable> childMergeableVector =
        validParentMergeable.getDependency(traversalDependency);

      for (IMergeable childMergeable : childMergeableVector)
      {
        if (IMergeObject.class.isInstance(childMergeable))
        {
          IMergeObject childMergeObj = (IMergeObject)childMergeable;

          if ((childMergeObj.getPair() == null)
               && (childMergeObj.getType().getName().equals(childType.getName())))
          {
            if (validParentMergeable == primaryParentMergeable)
            {
              IMergePair childPair = new MergePairBase(childMergeObj, null);
              parentPair.addChild(childMergeObj.getType().getName(), childPair);
            }
            else
            {
              IMergePair childPair = new MergePairBase(null, childMergeObj);
              parentPair.addChild(childMergeObj.getType().getName(), childPair);
            }
          }
        }
      }
    }

    return;
  }

  /**
   * No-op by default; the pair tree is left as match built it unless a subclass overrides this.
   */
  @Override
  public void detectDifferences(IMergePair rootPair,
                         IDependency traversalDependency)
  {
  }

  /**
   * Depth-first walk that visits every child pair in child-map key order and does nothing else,
   * leaving per-pair work to an override.
   */
  protected void recursiveDetectDifferences(IMergePair parent,
                              IDependency traversalDependency)
  {
    // This method may be overridden by implementers.

    // now, do we iterate through the children
    HashMap<String, Vector<IMergePair>> childMap = parent.getChildMap();

    Iterator iterator = childMap.keySet().iterator();

    while (iterator.hasNext())
    {
      String mergeObjType = (String)iterator.next();

      Vector<IMergePair> childPairVector = childMap.get(mergeObjType);

      for (IMergePair childPair : childPairVector)
      {
        recursiveDetectDifferences(childPair, traversalDependency);
      }
    }
  }

  /**
   * Flattens the pair tree into three buckets and calls each gathered pair's executeMerge once.
   * Delete-bucket pairs run first by descending serial number, then add-bucket pairs by ascending
   * serial, then the rest in gather order. Example: delete pairs with serials 3, 7, 5 run as 7, 5,
   * 3, while add pairs with those serials run as 3, 5, 7.
   */
  @Override
  public void executeMerge(IMergePair rootPair, IDependency traversalDependency)
  {
    // this method may be overridden by derivatives but by default, we will
    // attempt to provide an implementation suitable for most scenarios
    Vector<IMergePair> delVector = new Vector<IMergePair> ();
    Vector<IMergePair> addVector = new Vector<IMergePair> ();
    Vector<IMergePair> modVector = new Vector<IMergePair> ();

    recursiveGatherMergePairs(rootPair, traversalDependency, delVector, addVector, modVector);
    IMergePair[] delPairArray = null;
    IMergePair[] addPairArray = null;

    // Arrays.sort on objects is stable, so pairs with equal serial numbers keep the order in which
    // they were gathered.
    delPairArray = delVector.toArray(new IMergePair[delVector.size()]);
    addPairArray = addVector.toArray(new IMergePair[addVector.size()]);

    // create the comparator
    Comparator c = null;

    // to be precise, delete the objects in LIFO order
    c = new DelMergePairSerialNoComparator();
    // sort
    Arrays.sort(delPairArray,  c);

    // to be precise, add the objects in FIFO order
    c = new AddMergePairSerialNoComparator();
    // sort
    Arrays.sort(addPairArray,  c);

    // invoke the delete first
    for (IMergePair delPair : delPairArray)
    {
      delPair.executeMerge();
    }

    // invoke the add next
    for (IMergePair addPair : addPairArray)
    {
      addPair.executeMerge();
    }

    // invoke the modification
    for (IMergePair modPair : modVector)
    {
      // Two-sided pairs run last and in pre-order, each parent before its children, after all adds
      // have run.
      modPair.executeMerge();
    }
  }

  /**
   * Collects in pre-order, including the root pair itself. isAnAddPair is tested first, so a pair
   * reporting both add and delete lands in the add bucket.
   */
  protected void recursiveGatherMergePairs(
    IMergePair parent,
    IDependency traversalDependency,
    Vector<IMergePair> delVector,
    Vector<IMergePair> addVector,
    Vector<IMergePair> modVector)
  {
    // sort according to add and del (which will be done in reverse order)
    // and the modification will be done after the add since the add may reference
    // something that needs to actually come into existence
    if (parent.isAnAddPair())
    {
      addVector.add(parent);
    }
    else if (parent.isADelPair())
    {
      delVector.add(parent);
    }
    else
    {
      modVector.add(parent);
    }

    HashMap<String, Vector<IMergePair>> childMap = parent.getChildMap();

    Iterator iterator = childMap.keySet().iterator();

    while (iterator.hasNext())
    {
      String mergeObjType = (String)iterator.next();

      Vector<IMergePair> childPairVector = childMap.get(mergeObjType);

      for (IMergePair childPair : childPairVector)
      {
        recursiveGatherMergePairs(childPair, traversalDependency, delVector, addVector, modVector);
      }
    }
  }

  protected void initParticipant(IMergeObject mergeObj, IDependency target, IDependency traversal)
  {
    // Skipping null lets a missing root through initParticipants without error.
    if (mergeObj != null)
    {
      mergeObj.init(target, traversal);
    }
  }

  /**
   * Get the primary IMergeObject.
   *
   * @return The primary IMergeObject.
   */
  public IMergeObject
  getPrimary()
  {
    return primaryRoot;
  }

  /**
   * Set the primary IMergeObject.
   */
  public void
  setPrimary(IMergeObject primary)
  {
    primaryRoot = primary;
  }

  /**
   * Get the secondary IMergeObject.
   *
   * @return The secondary IMergeObject.
   */
  public IMergeObject
  getSecondary()
  {
    return secondaryRoot;
  }

  /**
   * Set the secondary IMergeObject.
   */
  public void
  setSecondary(IMergeObject secondary)
  {
    secondaryRoot = secondary;
  }

  public static IMergeable
  getMergeObject(String xmiid)
  {
    // Returns the mergeable registered under that id, or null when none was registered since the
    // last reset.
    return mergeObjectMap.get(xmiid);
  }

  public static void
  addMergeObject(IMergeable mergeObject, String xmiid)
  {
    // Registers under the id, replacing any earlier entry with the same id.
    mergeObjectMap.put(xmiid, mergeObject);
  }

  private static void
  clearMergeObjectMap()
  {
    mergeObjectMap.clear();
  }

  public static void
  resetMergePairSerialNo()
  {
    mergePairSerialNo = 1;
  }

  public static int
  getNextMergePairSerialNo()
  {
    // Post-increment: returns the current value and then advances it, so the first call after a
    // reset returns 1 and the next returns 2.
    return mergePairSerialNo++;
  }

  /**
   * Sorts a larger serial number first; equal serials compare as equal.
   */
  private class DelMergePairSerialNoComparator implements Comparator
  {
    public int compare(Object o1, Object o2)
    {
      IMergePair pair1 = (IMergePair)o1;
      IMergePair pair2 = (IMergePair)o2;

      if (pair1.getSerialNo() > pair2.getSerialNo())
      {
        return (-1);
      }
      else if (pair1.getSerialNo() < pair2.getSerialNo())
      {
        return (1);
      }

      return 0;
    }

  }

  /**
   * Sorts a smaller serial number first; equal serials compare as equal.
   */
  private class AddMergePairSerialNoComparator implements Comparator
  {
    public int compare(Object o1, Object o2)
    {
      IMergePair pair1 = (IMergePair)o1;
      IMergePair pair2 = (IMergePair)o2;

      if (pair1.getSerialNo() < pair2.getSerialNo())
      {
        return (-1);
      }
      else if (pair1.getSerialNo() > pair2.getSerialNo())
      {
        return (1);
      }

      return 0;
    }

  }

  /**
   * Resets the static state shared by all directors; the constructor calls it, and it can be
   * called again to start a new run.
   */
  public void init()
  {
    MergeDirector.clearMergeObjectMap();
    MergeDirector.resetMergePairSerialNo();
  }

  /**
   * Post-processes every object in both trees; unlike initParticipants it calls each root
   * directly, so both roots must be set.
   */
  @Override
  public void
  postMergeProcessing(IDependency target, IDependency traversal)
  {
    postMergeProcessing(primaryRoot, target, traversal);
    postMergeProcessing(secondaryRoot, target, traversal);
  }

  /**
   * Pre-order: the parent is post-processed before the children found through traversal. Each
   * child is cast to IMergeObject, so the traversal dependency must yield only merge objects.
   */
  private void
  postMergeProcessing(IMergeObject mergeParent, IDependency target, IDependency traversal)
  {
    mergeParent.postMergeProcessing(target);

    IMergeable mergeableParent = (IMergeable)mergeParent;
    Vector<IMergeable> mergeVector = mergeableParent.getDependency(traversal);
    if (mergeVector != null)
    {
      for (IMergeable mergeableChild : mergeVector)
      {
        postMergeProcessing((IMergeObject)mergeableChild, target, traversal);
      }
    }
  }
}
