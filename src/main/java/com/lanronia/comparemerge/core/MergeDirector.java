/*
 * Drives a compare-and-merge of a primary and a secondary object tree. Set the roots with
 * setPrimary and setSecondary, then initParticipants walks both trees. match builds a tree of
 * merge pairs from the root pair downward, using a matching directive. executeMerge flattens that
 * pair tree and runs each pair's merge: deletions first in descending serial order, then additions
 * in ascending order, then all other pairs. The id-to-object map and the serial counter are
 * static, so all directors share them, and each constructor call clears the map and restarts the
 * counter at 1.
 */
package com.lanronia.comparemerge.core;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * @see IMergeDirector
 */
public class MergeDirector implements IMergeDirector
{
    /**
     * Either root may be null. initParticipant then skips it, and match builds a one-sided root
     * pair.
     */
    protected IMergeObject primaryRoot = null;
    protected IMergeObject secondaryRoot = null;
    //map of <xmiid, IMergeable>
    public static Map<String, IMergeable> mergeObjectMap = new HashMap<String, IMergeable>();
    /**
     * Next value handed out by getNextMergePairSerialNo. It is shared by all instances and set
     * back to 1 by init.
     */
    public static int mergePairSerialNo = 1;

    /**
     * Puts higher serials first, for example serials 3, 7, 5 become 7, 5, 3. It compares with <
     * and > instead of subtracting, so large serials cannot overflow the result.
     */
    private class DelMergePairSerialNoComparator implements Comparator
    {
        /*
         * orders merge pairs by descending serial number
         */
        @Override
        public int compare(Object o1, Object o2)
        {
            IMergePair pair1 = (IMergePair)o1;
            IMergePair pair2 = (IMergePair)o2;
            if (pair1.getSerialNo() > pair2.getSerialNo()) return -1;
            if (pair1.getSerialNo() < pair2.getSerialNo()) return 1;
            return 0;
        }
    }

    /**
     * Puts lower serials first, for example serials 3, 7, 5 become 3, 5, 7.
     */
    private class AddMergePairSerialNoComparator implements Comparator
    {
        /*
         * orders merge pairs by ascending serial number
         */
        @Override
        public int compare(Object o1, Object o2)
        {
            IMergePair pair1 = (IMergePair)o1;
            IMergePair pair2 = (IMergePair)o2;
            if (pair1.getSerialNo() < pair2.getSerialNo()) return -1;
            if (pair1.getSerialNo() > pair2.getSerialNo()) return 1;
            return 0;
        }
    }


    /**
     * Constructor
     */
    public MergeDirector()
    {
        // Constructing a director wipes objects registered earlier through addMergeObject and
        // restarts serial numbering.
        init();
    }



/**
*  for debug use; output is currently disabled
*/
public static void debugPrint(String s)
{
}

/**
 * Walks each parent type name in the directive and, for each non-null criteria set under it, lists
 * the child type and then its criterion names in run order. Because debugPrint(String) has an
 * empty body, none of these printers produce output, but they still traverse the structures and
 * call their getters.
 */
public static void debugPrint(IMatchingDirective bible)
{
    debugPrint(" \n*** START MATCHING BIBLE PRINT");
    Iterator iter = bible.getKeySetIterator();
    while (iter.hasNext())
    {
        String mergeObjType = (String)iter.next();
        Vector<IMatchingCriteria> criteriaVector = bible.getCriteriaVector(mergeObjType);
        debugPrint("Encounter a [" + mergeObjType + "]");
        for (int i = 0; i < criteriaVector.size(); ++i)
        {
            IMatchingCriteria cs = criteriaVector.get(i);
            if (cs != null)
            {
                IObjectType co = cs.getMergeObjectType();
                Vector<IMatchingCriterion> criterionVector = cs.getCriterionVector();
                debugPrint("\trun these criteria in this order against [" + co.getName() + "]");
                Iterator<IMatchingCriterion> itMatchCri = criterionVector.iterator();
                while (itMatchCri.hasNext())
                {
                    IMatchingCriterion c = itMatchCri.next();
                    debugPrint("\t\tcriterion = " + c.getName());
                }
            }
        }
    }
    debugPrint("***END MATCHING BIBLE PRINT");
}

public static void debugPrint(IMergeObject obj, String title, IDependency dependency)
{
    debugPrint("\n" + title + " *** START MERGE OBJECT PRINT");
    debugPrintHelper(obj, 0, dependency);
    debugPrint(title + " *** END MERGE OBJECT PRINT");
}

/**
 * Indents by one tab per nesting level, for example level 2 gives two tabs. It then recurses
 * through the children reached by the given dependency, skipping any child that is not an
 * IMergeObject. The parent must also implement IMergeable for the cast to succeed.
 */
protected static void debugPrintHelper(IMergeObject parent, int nestingLevel, IDependency dependency)
{
    String tab = "";
    for (int i = 0; i < nestingLevel; ++i)
    {
        tab = tab + "\t";
    }
    debugPrint(tab + "[" + parent.getType().getName() + "] = " + parent.getProperty(PropertyType.NAME));
    IMergeable mergeableParent = (IMergeable) parent;
    Vector<IMergeable> mergeableChildVector = mergeableParent.getDependency(dependency);
    if (mergeableChildVector != null)
    {
        Iterator<IMergeable> iter = mergeableChildVector.iterator();
        while (iter.hasNext())
        {
            Object x = iter.next();
            if (x instanceof IMergeObject)
            {
                debugPrintHelper((IMergeObject)x, nestingLevel + 1, dependency);
            }
        }
    }
}

public static void debugPrint(IMergePair pair, boolean includeDecision)
{
    if(includeDecision)
        debugPrint("\n*** START MergePair + Decision PRINT");
    else
        debugPrint("\n*** START MERGE PAIR PRINT");

    debugPrintHelper(pair, 0, includeDecision);

    if(includeDecision)
        debugPrint("*** END MergePair + Decision PRINT");
    else
        debugPrint("*** END MERGE PAIR PRINT");
}

/**
 * Prints a pair as its primary type and name, then its secondary type and name, showing "null" for
 * a missing side, and then recurses into every child pair one level deeper.
 */
protected static void debugPrintHelper(IMergePair parent, int nestingLevel, boolean includeDecision)
{
    String tab = "";
    for (int i = 0; i < nestingLevel; ++i)
    {
        tab = tab + "\t";
    }
    String priType,secType,priName,secName;
    IMergeObject primary = parent.getPrimary();
    IMergeObject secondary = parent.getSecondary();

    priType = primary != null? primary.getType().getName() : "null";
    secType = secondary != null? secondary.getType().getName() : "null";
    // The NAME property is cast to String, so on a present side it must hold a String or null.
    priName = primary != null? (String)primary.getProperty(PropertyType.NAME) : "null";
    secName = secondary != null? (String)secondary.getProperty(PropertyType.NAME) : "null";

    if(includeDecision)
    {
        // Primary-to-secondary is checked first, so if both flags were on the pair shows ">". With
        // neither flag on it shows "0".
        String decision = "0";
        if(parent.isFlagOn(IMergePair.MPF_DECISION_PRI_TO_SEC))decision = ">";
        else if(parent.isFlagOn(IMergePair.MPF_DECISION_SEC_TO_PRI))decision = "<";

        debugPrint(tab + "[" + priType + " : " + priName + "] [D : " + decision + "] [" + secType + " : " + secName + "]");
    }
    else
    {
        debugPrint(tab + "[" + priType + " : " + priName + "] - [" + secType + " : " + secName + "]");
    }

    HashMap<String, Vector<IMergePair>> childMap = parent.getChildMap();

    // Iteration order of HashMap keys is unspecified, so groups of child pairs of different types
    // print in no fixed order.
    Iterator iter = childMap.keySet().iterator();
    while (iter.hasNext())
    {
        String key = (String)iter.next();
        Vector<IMergePair> childPairVector = childMap.get(key);
        Iterator<IMergePair> mergePairVectorIter;
        if (childPairVector != null)
        {
            mergePairVectorIter = childPairVector.iterator();
            while (mergePairVectorIter.hasNext())
            {
                IMergePair child = mergePairVectorIter.next();
                debugPrintHelper(child, nestingLevel + 1, includeDecision);
            }
        }
    }
}
    
    
    /**
     * Primary is initialised before secondary, and each root walks its own tree through
     * MergeObjectBase.init.
     */
    @Override
    public void initParticipants(IDependency target, IDependency traversal)
    {
        initParticipant(primaryRoot, target, traversal);
        initParticipant(secondaryRoot, target, traversal);
    }

    /* (non-Javadoc)
	 * @see IMergeDirector#postInitParticipants(IDependency)
	 */
	@Override
	public void postInitParticipants(IDependency dependency) {
	}
    /**
     * Both roots go into a new root pair, and then the whole child pair tree is built beneath it.
     */
    @Override
    public IMergePair match(IDependency traversalDependency, IMatchingDirective matchDirective)
    {
        IMergePair rootPair = new MergePairBase(primaryRoot, secondaryRoot);
        recursiveMatchChildObjects(rootPair, traversalDependency, matchDirective);
        return rootPair;
    }

    /**
     * This overload reuses a root pair the caller already holds instead of creating one from the
     * stored roots.
     */
    @Override
    public void match(IMergePair rootPair, IDependency traversalDependency, IMatchingDirective matchDirective)
    {
        recursiveMatchChildObjects(rootPair, traversalDependency, matchDirective);
    }

    /**
     * recursively match children starting from the root pair
     * @param parentPair - the root or parent merge pair of children
     */
    protected void recursiveMatchChildObjects(IMergePair parentPair, IDependency traversalDependency, IMatchingDirective matchingBible)
    {
        IMergeObject primary = parentPair.getPrimary();
        IMergeObject secondary = parentPair.getSecondary();
        // The parent type comes from the primary side when present, otherwise from the secondary
        // side. If both are null it stays null, and getCriteriaVector(IObjectType) still accepts
        // that.
        IObjectType parentType = null;
        if (primary != null)
        {
            parentType = primary.getType();
        }
        else if (secondary != null)
        {
            parentType = secondary.getType();
        }
        Vector<IMatchingCriteria> criteriaVector = matchingBible.getCriteriaVector(parentType);
        // First pass: every criteria set for this parent type creates child pairs of its own child
        // type. Only after all child types here are paired does the second loop recurse into them.
        for (int i = 0; i < criteriaVector.size(); ++i)
        {
            IMatchingCriteria criteria = criteriaVector.get(i);
            matchObjects(parentPair, criteria, traversalDependency);
        }
        // now recursively try to match each match pair
        for (int i = 0; i < criteriaVector.size(); ++i)
        {
            IMatchingCriteria criteria = criteriaVector.get(i);
            // find all the children of this matchPair of this merge object type and try to see if
            // they can be matched
            IObjectType childType = criteria.getMergeObjectType();
            // One-sided child pairs are recursed into as well. For those, matchObjects takes the
            // branch that pairs every unpaired child with nothing.
            Vector<IMergePair> childVector = parentPair.getChildOfType(childType);
            if (childVector != null)
            {
                Iterator<IMergePair> iter = childVector.iterator();
                while (iter.hasNext())
                {
                    IMergePair childPair = iter.next();
                    recursiveMatchChildObjects(childPair, traversalDependency, matchingBible);
                }
            }
        }
    }

    /**
     * Adds child pairs of one child type under parentPair. When only one side exists, each
     * unpaired child of that type on that side becomes a one-sided pair. When both sides exist,
     * each criterion in turn looks for a secondary match for each still-unpaired primary child.
     * Primary children left over then become deletion pairs (secondary null), and secondary
     * leftovers become addition pairs (primary null).
     */
    protected void matchObjects(IMergePair parentPair, IMatchingCriteria criteria, IDependency traversalDependency)
    {
        IMergeObject primaryParent = parentPair.getPrimary();
        IMergeObject secondaryParent = parentPair.getSecondary();
        IMergeable primaryParentMergeable = (IMergeable)parentPair.getPrimary();
        IMergeable secondaryParentMergeable = (IMergeable)parentPair.getSecondary();
        IObjectType childType = criteria.getMergeObjectType();
        Vector<IMatchingCriterion> criterionVector = criteria.getCriterionVector();


        if (primaryParentMergeable == null || secondaryParentMergeable == null)
        {
            // if a dangling addition or dangling deletion
            if (primaryParent != null || secondaryParent != null)
            {
                // The present side is chosen. Comparing it by identity with primaryParentMergeable
                // then decides which slot of the new pair the child fills.
                IMergeable validParentMergeable = primaryParentMergeable != null ? primaryParentMergeable : secondaryParentMergeable;
                Vector<IMergeable> childMergeableVector = validParentMergeable.getDependency(traversalDependency);

                Iterator<IMergeable> it = childMergeableVector.iterator();
                while (it.hasNext())
                {
                    IMergeObject childMergeObj;
                    IMergeable childMergeable = it.next();
                    if (childMergeable instanceof IMergeObject)
                    {
                        childMergeObj = (IMergeObject)childMergeable;
                        // Children are skipped if they already have a pair or if their type name
                        // differs from the criteria's child type. Types are compared by name, not
                        // identity.
                        if ((childMergeObj.getPair() != null) || (!childMergeObj.getType().getName().equals(childType.getName()))) continue;
    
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
        else
        {
            // Each criterion rescans the full primary child list. The getPair() check below is
            // what lets a later criterion consider only the primary children that are still
            // unpaired. For example, with criteria [A, B], a child left unmatched by A is then
            // tried with B.
            for (int i = 0; i < criterionVector.size(); ++i)
            {
                // match each unpaired primary child of the child type against the secondary parent
                IMatchingCriterion criterion = criterionVector.get(i);
                Vector<IMergeable> primaryChildVector = primaryParentMergeable.getDependency(traversalDependency);
                Iterator<IMergeable> iter = primaryChildVector.iterator();
                IMergePair childPair = null;
                while (iter.hasNext())
                {
                    IMergeObject priChild;
                    IMergeable primaryChildMergeable = iter.next();
                    if (primaryChildMergeable instanceof IMergeObject)
                    {
                        priChild = (IMergeObject)primaryChildMergeable;
                        if ((priChild.getPair() != null) || (!priChild.getType().getName().equals(childType.getName()))) continue;
                        // Matching is delegated to the secondary parent.
                        // MergeObjectBase.matchChild returns null, so unless a subclass overrides
                        // it, no two-sided pairs are formed and every child ends up one-sided.
                        IMergeObject secChild = secondaryParent.matchChild(priChild, criterion);
                        if (secChild != null)
                        {
                            childPair = new MergePairBase(priChild, secChild);
                            parentPair.addChild(priChild.getType().getName(), childPair);
                        }
                    }
                }
            }
            // if a dangling deletion
            Vector<IMergeable> primaryChildVector = primaryParentMergeable.getDependency(traversalDependency);
            // This runs after all criteria, so only primary children that no criterion matched
            // become deletion pairs.
            Iterator<IMergeable> iter = primaryChildVector.iterator();
            while (iter.hasNext())
            {
                IMergeObject priChild;
                IMergeable primaryChildMergeable = iter.next();
                if (primaryChildMergeable instanceof IMergeObject)
                {
                    priChild = (IMergeObject)primaryChildMergeable;
                    if ((priChild.getType().getName().equals(childType.getName())) && (priChild.getPair() == null))
                    {
                        IMergePair childPair = new MergePairBase(priChild, null);
                        parentPair.addChild(priChild.getType().getName(), childPair);
                    }
                }
            }
            // if a dangling addition
            Vector<IMergeable> secChildVector = secondaryParentMergeable.getDependency(traversalDependency);
            // Secondary children of the type still unpaired after matching become addition pairs.
            iter = secChildVector.iterator();
            while (iter.hasNext())
            {
                IMergeObject secChild;
                IMergeable secChildMergeable = iter.next();
                if (secChildMergeable instanceof IMergeObject)
                {
                    secChild = (IMergeObject)secChildMergeable;
                    if ((secChild.getType().getName().equals(childType.getName())) && (secChild.getPair() == null))
                    {
                        IMergePair childPair = new MergePairBase(null, secChild);
                        parentPair.addChild(secChild.getType().getName(), childPair);
                    }
                }
            }

        }
    }

    @Override
    public void detectDifferences(IMergePair rootPair, IDependency traversalDependency)
    {
    }

    protected void recursiveDetectDifferences(IMergePair parent, IDependency traversalDependency)
    {
        HashMap<String, Vector<IMergePair>> childMap = parent.getChildMap();

        Iterator iterator = childMap.keySet().iterator();
        while (iterator.hasNext())
        {
            String mergeObjType = (String)iterator.next();
            Vector<IMergePair> childPairVector = childMap.get(mergeObjType);
            Iterator<IMergePair> mergePairVectorIter;
            mergePairVectorIter = childPairVector.iterator();
            while (mergePairVectorIter.hasNext())
            {
                IMergePair childPair = mergePairVectorIter.next();
                recursiveDetectDifferences(childPair, traversalDependency);
            }
        }
    }

    @Override
    public void executeMerge(IMergePair rootPair, IDependency traversalDependency)
    {
        // The lists are filled in depth-first order. Only deletions and additions are sorted
        // afterwards.
        Vector<IMergePair> delVector = new Vector<IMergePair>();
        Vector<IMergePair> addVector = new Vector<IMergePair>();
        Vector<IMergePair> modVector = new Vector<IMergePair>();
        recursiveGatherMergePairs(rootPair, traversalDependency, delVector, addVector, modVector);

        IMergePair[] delPairArray = null;
        IMergePair[] addPairArray = null;

        // convert Vector to array to allow Arrays.sort to sort it in place
        delPairArray = delVector.toArray(new IMergePair[delVector.size()]);
        addPairArray = addVector.toArray(new IMergePair[addVector.size()]);

        Comparator c = null;
        // sort the deletions by descending serial number
        c = new DelMergePairSerialNoComparator();
        // Deletions run from highest serial to lowest, for example serials 2, 9, 4 run as 9, 4, 2.
        Arrays.sort(delPairArray, c);
        // sort the additions by ascending serial number
        c = new AddMergePairSerialNoComparator();
        // Additions run from lowest serial to highest, for example serials 2, 9, 4 run as 2, 4, 9.
        Arrays.sort(addPairArray, c);

        //=====================
        // DEL and ADD objects
        //=====================
        // all delete operations first
        for (IMergePair delPair : delPairArray)
        {
            delPair.executeMerge();
        }

        // and then add operations, in serial number order
        for (IMergePair addPair : addPairArray)
        {
            addPair.executeMerge();
        }

        // process all modify operations
        for (IMergePair modPair : modVector)
        {
            // Modify pairs are not sorted. They run in gather order, where a parent always comes
            // before its children.
            modPair.executeMerge();
        }
    }

    /**
     * gather all merge pairs and arrange them in 3 different vectors based on their nature of ADD, DEL, or MODIFY
     */
    protected void recursiveGatherMergePairs(IMergePair parent, IDependency traversalDependency, Vector<IMergePair> delVector, Vector<IMergePair> addVector, Vector<IMergePair> modVector)
    {
        // Add is tested before delete, so a pair reporting both is filed only as an addition.
        // Every other pair, the root included, goes to modVector.
        if (parent.isAnAddPair())
        {
            addVector.add(parent);
        }
        else if (parent.isADelPair())
        {
            delVector.add(parent);
        }
        else // modify
        {
            modVector.add(parent);
        }
        // The pair itself is filed before its children, giving a pre-order walk. Across child
        // types the order follows HashMap key iteration, which is unspecified.
        HashMap<String, Vector<IMergePair>> childMap = parent.getChildMap();

        Iterator iterator = childMap.keySet().iterator();
        while (iterator.hasNext())
        {
            String mergeObjType = (String)iterator.next();
            Vector<IMergePair> childPairVector = childMap.get(mergeObjType);
            Iterator<IMergePair> mergePairVectorIter;

            mergePairVectorIter = childPairVector.iterator();
            while (mergePairVectorIter.hasNext())
            {
                IMergePair childPair = mergePairVectorIter.next();
                recursiveGatherMergePairs(childPair, traversalDependency, delVector, addVector, modVector);
            }
        }
    }

    /**
     * initializes one of the roots (either primary or secondary), if it is set.
     * @param mergeObj the root to initialize
     * @param target the dependency to initialize
     * @param traversal the dependency to traverse
     */
    protected void initParticipant(IMergeObject mergeObj, IDependency target, IDependency traversal)
    {
        // A null root is allowed here and is simply not initialised.
        if (mergeObj != null)
            mergeObj.init(target, traversal);
    }

public IMergeObject getPrimary()
{
    return primaryRoot;
}
@Override
public void setPrimary(IMergeObject primary)
{
    this.primaryRoot = primary;
}
public IMergeObject getSecondary()
{
    return secondaryRoot;
}
@Override
public void setSecondary(IMergeObject secondary)
{
    this.secondaryRoot = secondary;
}

/**
 * Looks the id up in the static map shared by every director. An unknown id returns null.
 */
public static IMergeable getMergeObject(String xmiid)
{
    return mergeObjectMap.get(xmiid);
}
/**
 * Registering a second object under an existing id replaces the first.
 */
public static void addMergeObject(IMergeable mergeObject, String xmiid)
{
    mergeObjectMap.put(xmiid, mergeObject);
}
private static void clearMergeObjectMap()
{
    mergeObjectMap.clear();
}

public static void resetMergePairSerialNo()
{
	mergePairSerialNo = 1;
}
/**
 * Post-increment returns the current value and then advances it. For example, right after a reset,
 * calls return 1, then 2, then 3.
 */
public static int getNextMergePairSerialNo()
{
	return mergePairSerialNo++;
}
/**
 * Resets all shared state. If called in the middle of a merge, later serials restart at 1 and
 * repeat ones already issued, and earlier registrations are lost.
 */
public void init() {
		clearMergeObjectMap();
		resetMergePairSerialNo();
}

/*
 * (non-Javadoc)
 * 
 * @see IMergeDirector#postMergeProcessing(IDependency, IDependency)
 */
@Override
public void postMergeProcessing(IDependency target, IDependency traversal) {
	// The whole primary tree is processed before the secondary tree. Both roots must be non-null
	// here, unlike in initParticipants.
	postMergeProcessing(primaryRoot, target, traversal);
	postMergeProcessing(secondaryRoot, target, traversal);
}

/**
 * Pre-order walk: each object is processed before its children. Every child in the traversal
 * dependency is cast to IMergeObject, so that dependency must hold only IMergeObject instances.
 */
private void postMergeProcessing(IMergeObject mergeParent, IDependency target, IDependency traversal) {
	// first process parent
	mergeParent.postMergeProcessing(target);
	// now iterate through all the children
	IMergeable mergeableParent = (IMergeable)mergeParent;
	Vector<IMergeable> mergeVector = mergeableParent.getDependency(traversal);
	if (mergeVector != null) {
		Iterator<IMergeable> iter = mergeVector.iterator();
		while (iter.hasNext()) {
			postMergeProcessing((IMergeObject) iter.next(), target, traversal);
		}
	}
}


}
