/*
 * Pairs a primary and a secondary merge object and applies a merge decision kept as bit flags. The
 * constructor takes a serial number from MergeDirector and links each non-null object back to this
 * pair, and addChild builds a tree of pairs grouped by object type name. executeMerge branches on
 * which sides exist: with both, it copies properties in the flagged direction; with one, it either
 * adds a counterpart under the parent pair's other object and then copies properties, or deletes
 * the lone object. Force-selected objects block these changes, except some involving the
 * "CMRelationship" type.
 */
package com.lanronia.comparemerge.core;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.events.ProgressMonitorManager;

import java.util.HashMap;
import java.util.Vector;

public class MergePairBase implements IMergePair {
    @Override
	public int getSerialNo() {
		return serialNo;
	}

	protected int serialNo = 0;
    protected IMergePair parent = null;
    /**
     * Keys are the type names passed to addChild, and getChildOfType looks them up by
     * IObjectType.getName(), so the two must use matching names.
     */
    protected HashMap<String, Vector<IMergePair>> childMap = new HashMap<String, Vector<IMergePair>>();

    public MergePairBase(IMergeObject pri, IMergeObject sec) {
        serialNo = MergeDirector.getNextMergePairSerialNo();
        setPrimary(pri);
        setSecondary(sec);
    }

    protected IMergeObject primary = null;
    protected IMergeObject secondary = null;
    /**
     * Decision bits set through flagOn; if both directions are set, the two-sided and primary-only
     * paths favour MPF_DECISION_PRI_TO_SEC, while the secondary-only path checks
     * MPF_DECISION_SEC_TO_PRI first.
     */
    protected int flags = 0;

    @Override
	public void flagOn(int flag) {
        flags |= flag;
    }

    @Override
	public void flagOff(int flag) {
        flags &= ~flag;
    }

    @Override
	public boolean isFlagOn(int flag) {
        // True when any bit of the mask is set, e.g. flags 0b0101 tested with 0b0110 shares bit
        // 0b0100 and returns true.
        if((flags & flag) != 0) {
            return true;
        }

        return false;
    }

    @Override
	public IMergeObject getPrimary() {
        return primary;
    }

    @Override
	public void setPrimary(IMergeObject pri) {
        primary = pri;
        if(pri != null) {
            // The back-link lets the object reach its pair; passing null clears the field but
            // leaves the old object's link untouched.
            pri.setPair(this);
        }
    }

    @Override
	public IMergeObject getSecondary() {
        return secondary;
    }

    @Override
	public void setSecondary(IMergeObject sec) {
        secondary = sec;
        if(sec != null) {
            sec.setPair(this);
        }
    }

    @Override
	public void addChild(String mergeObjType, IMergePair child) {
        Vector<IMergePair> childVector = childMap.get(mergeObjType);

        if(childVector == null) {
            childVector = new Vector<IMergePair>();
            childMap.put(mergeObjType, childVector);
        }

        childVector.add(child);
        // The parent link is what the one-sided merge paths use to find where to add or delete.
        child.setParent(this);
    }

    @Override
	public HashMap<String, Vector<IMergePair>> getChildMap() {
        return childMap;
    }

    @Override
	public Vector<IMergePair> getChildOfType(IObjectType type) {
        Vector<IMergePair> childVector = null;

        if(childMap != null) {
            childVector = childMap.get(type.getName());
        }

        // A missing type yields a new empty vector that is not stored, so adding to it does not
        // register children.
        if(childVector == null) {
            childVector = new Vector<IMergePair>();
        }

        return childVector;
    }

    @Override
	public void executeMerge() {

        // With both sides null the pair does nothing.
        if(getPrimary() != null && getSecondary() != null) {
            executeMergeWithPriAndSec();
        }
        else if(getPrimary() != null) {
            executeMergeWithPriAndNoSec();
        }
        else if(getSecondary() != null) {
            executeMergeWithSecAndNoPri();
        }

        return;
    }

    // Pri and Sec both non-null
    protected void executeMergeWithPriAndSec() {
    	// Also reached after an add has filled the missing side, so both sides are checked again
    	// here.
    	if(getPrimary() == null || getSecondary() == null) {
    		return;
    	}

        ProgressMonitorManager progressMon = getProgressMonitorManager();
        String preUpdateProgressMsg = getPrimary().getPreUpdateProgressMonitorMsg();
        String postUpdateProgressMsg = getPrimary().getPostUpdateProgressMonitorMsg();

        // Progress is shown only when a manager exists and both messages are non-empty; the same
        // test guards the closing message so start and end stay paired.
        if(progressMon != null && !StringUtilities.isNullOrEmpty(preUpdateProgressMsg) && !StringUtilities.isNullOrEmpty(postUpdateProgressMsg)) {
            progressMon.popToMain();
            progressMon.addSubData(preUpdateProgressMsg, 0);
        }

        // && binds tighter than ||: copying happens when neither side is force-selected, or, for a
        // primary of type "CMRelationship", when at most one side is; e.g. only the primary forced
        // on a relationship still copies, both forced does not.
        if(!getPrimary().isForceSelected() && !getSecondary().isForceSelected() ||
        		"CMRelationship".equals(getPrimary().getType().getName()) && (!getPrimary().isForceSelected() || !getSecondary().isForceSelected())) {
	        if(isFlagOn(MPF_DECISION_PRI_TO_SEC) == true) {
	            // Property types come from the source side, and each one is written onto the
	            // target.
	            Vector<IPropertyType> propertyTypeVector = getPrimary().getAllPropertyTypes();

	            for(IPropertyType propertyType : propertyTypeVector) {
	                getSecondary().setProperty(propertyType, getPrimary().getProperty(propertyType));
	            }
	        }
	        else if(isFlagOn(MPF_DECISION_SEC_TO_PRI) == true) {
	            Vector<IPropertyType> propertyTypeVector = getSecondary().getAllPropertyTypes();

	            for(IPropertyType propertyType : propertyTypeVector) {
	                getPrimary().setProperty(propertyType, getSecondary().getProperty(propertyType));
	            }
	        }
        }

        if(progressMon != null && !StringUtilities.isNullOrEmpty(preUpdateProgressMsg) && !StringUtilities.isNullOrEmpty(postUpdateProgressMsg)) {
            progressMon.addSubData(postUpdateProgressMsg, 0, false);
        }
    }

    protected void executeMergeWithPriAndNoSec() {

        // A pair with no parent, such as a root, cannot add or delete and does nothing here.
        if(getParent() != null) {
            if(isFlagOn(MPF_DECISION_PRI_TO_SEC) == true) {
                IMergeObject secParent = getParent().getSecondary();
                IMergeObject secChild = executeMergeAdd(secParent, getPrimary());

                if(secParent != null && secChild != null) {
                    // setSecondary links the new object to this pair, and the property copy that
                    // follows runs because the pair still holds MPF_DECISION_PRI_TO_SEC.
                    setSecondary(secChild);
                    executeMergeWithPriAndSec();
                }
            }
            else if(isFlagOn(MPF_DECISION_SEC_TO_PRI) == true) {
                IMergeObject priParent = getParent().getPrimary();
                // Copying from a side that lacks this object means removing the primary from the
                // parent pair's primary.
                executeMergeDel(priParent, getPrimary());
            }
        }
    }

    protected void executeMergeWithSecAndNoPri() {

        if(getParent() != null) {
            if(isFlagOn(MPF_DECISION_SEC_TO_PRI) == true) {
                IMergeObject priParent = getParent().getPrimary();
                IMergeObject priChild = executeMergeAdd(priParent, getSecondary());

                if(priParent != null && priChild != null) {
                    setPrimary(priChild);
                    executeMergeWithPriAndSec();
                }
            }
            else if(isFlagOn(MPF_DECISION_PRI_TO_SEC) == true) {
                IMergeObject secParent = getParent().getSecondary();
                // Mirror case: the secondary is removed from the parent pair's secondary.
                executeMergeDel(secParent, getSecondary());
            }
        }
    }

    protected IMergeObject executeMergeAdd(IMergeObject theParent, IMergeObject theOtherChild) {
    	if(theParent == null || theOtherChild == null) {
    		return null;
    	}

        // A forced parent or child stops the add unless the child's type name is "CMRelationship".
        if(theParent.isForceSelected() || theOtherChild.isForceSelected()) {
            if (!"CMRelationship".equals(theOtherChild.getType().getName()))
            	return null;
        }

        ProgressMonitorManager progressMon = getProgressMonitorManager();
        String preAddProgressMsg = theParent.getPreAddChildProgressMonitorMsg(theOtherChild);
        String postAddProgressMssg = theParent.getPostAddChildProgressMonitorMsg(theOtherChild);

        if(progressMon != null && !StringUtilities.isNullOrEmpty(preAddProgressMsg) && !StringUtilities.isNullOrEmpty(postAddProgressMssg)) {
            progressMon.popToMain();
            progressMon.addSubData(preAddProgressMsg, 0);
        }

        // A null result leaves the pair one-sided, since the callers only continue when a child
        // came back.
        IMergeObject thisChild = theParent.mergeAddChild(theOtherChild);

        if(progressMon != null && !StringUtilities.isNullOrEmpty(preAddProgressMsg) && !StringUtilities.isNullOrEmpty(postAddProgressMssg)) {
            progressMon.addSubData(postAddProgressMssg, 0, false);
        }

        return thisChild;
    }

    protected void executeMergeDel(IMergeObject theParent, IMergeObject theChild) {
    	if(theParent == null || theChild == null) {
    		return;
    	}

        // Unlike adds, deletes have no relationship exception: any force-selected parent or child
        // stops them.
        if(theParent.isForceSelected() || theChild.isForceSelected()) {
            return;
        }

        ProgressMonitorManager progressMon = getProgressMonitorManager();
        String preDelProgressMsg = theParent.getPreDelChildProgressMonitorMsg(theChild);
        String postDelProgressMsg = theParent.getPostDelChildProgressMonitorMsg(theChild.getType());

        if(progressMon != null && !StringUtilities.isNullOrEmpty(preDelProgressMsg) && !StringUtilities.isNullOrEmpty(postDelProgressMsg)) {
            progressMon.popToMain();
            progressMon.addSubData(preDelProgressMsg, 0);
        }

        theParent.mergeDeleteChild(theChild);

        if(progressMon != null && !StringUtilities.isNullOrEmpty(preDelProgressMsg) && !StringUtilities.isNullOrEmpty(postDelProgressMsg)) {
            progressMon.addSubData(postDelProgressMsg, 0, false);
        }
    }

    public IMergePair getParent() {
        return parent;
    }

    @Override
	public void setParent(IMergePair parent) {
        this.parent = parent;
    }

    //---------------------
    // Query Methods
    //---------------------
    @Override
	public boolean isAnAddPair() {

        // An add pair has one side present and the decision flag pointing from it toward the
        // missing side, matching the add branches of executeMerge.
        if(getPrimary() != null && getSecondary() == null && isFlagOn(MPF_DECISION_PRI_TO_SEC)) {
            return true;
        }

        if(getSecondary() != null && getPrimary() == null && isFlagOn(MPF_DECISION_SEC_TO_PRI)) {
            return true;
        }

        return false;
    }

    @Override
	public boolean isADelPair() {

        // A delete pair is the reverse: the flag points from the missing side, so the present
        // object is removed.
        if(getPrimary() == null && getSecondary() != null && isFlagOn(MPF_DECISION_PRI_TO_SEC)) {
            return true;
        }

        if(getSecondary() == null && getPrimary() != null && isFlagOn(MPF_DECISION_SEC_TO_PRI)) {
            return true;
        }

        return false;
    }
    
    /**
     * Looked up again on each call; callers handle a null result by skipping progress messages.
     */
    private ProgressMonitorManager getProgressMonitorManager() {
    	return InfrastructurePlugin.getProgressMonitorManager();
    }
}
