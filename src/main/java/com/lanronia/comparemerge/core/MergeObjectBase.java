package com.lanronia.comparemerge.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Implements the IMergeObject interfaces and provides dependency related
 * supporting operations
 */
public abstract class MergeObjectBase implements IMergeable, IMergeObject
{

// IMergeObject related attributes
protected IMergePair pair = null;

// IMergeable related attributes
HashMap<IDependency, Vector<IMergeable>> dependencyMap = new HashMap<IDependency, Vector<IMergeable>>();

/**
 * A set, so turning a state on twice has the same effect as once.
 */
private Set<MergeState> mergeStates = new HashSet<MergeState>();

/* (non-Javadoc)
 * @see IMergeObject#init(IDependency, IDependency)
 */
@Override
public void init(IDependency target, IDependency traversal)
{
    // first initDependency so all the recursion will traverse in the correct dependency
    //(the one that we are targeting to init)
    initDependency(target);
    // initDependency(target) runs before the traversal vector is read, so when target and
    // traversal are the same dependency, children built by initDependency are visited too.
    Vector<IMergeable> dependencies = dependencyMap.get(traversal);
    // check all the successors depending on the traversal dependency

    if (dependencies != null)
    {
        for (int i = 0; i < dependencies.size(); ++i)
        {
            // Entries that are not merge objects are skipped.
            if (dependencies.get(i) instanceof IMergeObject)
                ((IMergeObject) dependencies.get(i)).init(target, traversal);
        }
    }
}

/* (non-Javadoc)
 * @see IMergeObject#initDependency(IDependency)
 */
@Override
public void initDependency(IDependency target)
{
    // does nothing here
}

@Override
public void postInit()
{
    // does nothing here. override
}

/* (non-Javadoc)
 * @see IMergeable#addDependency(IDependency, IMergeable)
 */
@Override
public void addDependency(IDependency dependency, IMergeable obj)
{
    // The vector is created on first use. Duplicates are kept.
    Vector<IMergeable> dependencies = dependencyMap.get(dependency);
    if (dependencies == null)
    {
        dependencies = new Vector<IMergeable>();
        dependencyMap.put(dependency, dependencies);
    }
    dependencies.add(obj);
}

/* (non-Javadoc)
 * @see IMergeable#deleteDependency(IDependency, IMergeable)
 */
@Override
public void deleteDependency(IDependency dependency, IMergeable obj)
{
    Vector<IMergeable> dependencies = dependencyMap.get(dependency);
    if (dependencies != null)
    {
        // Vector.remove removes only the first equal occurrence. An unknown dependency is ignored.
        dependencies.remove(obj);
    }
}

/* (non-Javadoc)
 * @see IMergeable#getDependency(IDependency)
 */
@Override
public Vector<IMergeable> getDependency(IDependency dependency)
{
    // A missing dependency yields a new empty vector that is not stored, so additions to it are
    // lost. An existing dependency returns the live vector.
    Vector<IMergeable> dependencies = dependencyMap.get(dependency);
    if (dependencies == null)
    {
        dependencies = new Vector<IMergeable>();
    }
    return dependencies;
}

/* (non-Javadoc)
 * @see IMergeable#getUltimateDependentObject(IDependency)
 */
@Override
public IMergeObject getUltimateDependentObject(IDependency targetDependency)
{
    // Follows the first merge object under targetDependency down the chain. This object is
    // returned when it has no such vector or no merge object entries.
    Vector<IMergeable> dependencies = dependencyMap.get(targetDependency);
    if (dependencies == null)
    {
        return this;
    }
    Iterator iterator = dependencies.iterator();
    while (iterator.hasNext())
    {
        IMergeable mergeable = (IMergeable) iterator.next();
        if (mergeable instanceof IMergeObject)
        {
            return mergeable.getUltimateDependentObject(targetDependency);
        }
    }
    return this;
}

/* (non-Javadoc)
 * @see IMergeObject#matchChild(IMergeObject, IMatchingCriterion)
 */
@Override
public IMergeObject matchChild(IMergeObject otherChild, IMatchingCriterion criterion)
{
    // By default nothing ever matches. Subclasses supply the comparison.
    return null;
}

/* (non-Javadoc)
 * @see IMergeObject#getAllPropertyTypes()
 */
@Override
public Vector<IPropertyType> getAllPropertyTypes()
{
    return new Vector<IPropertyType>();
}

/* (non-Javadoc)
 * @see IMergeObject#getProperty(IPropertyType)
 */
@Override
public Object getProperty(IPropertyType propertyType)
{
    // Every property reads as an empty string by default.
    return "";
}

/* (non-Javadoc)
 * @see IMergeObject#setProperty(IPropertyType, Object)
 */
@Override
public void setProperty(IPropertyType type, Object value)
{
    // doesn't do anything. Override
}

/* (non-Javadoc)
 * @see IMergeObject#getPair()
 */
@Override
public IMergePair getPair()
{
    return pair;
}

/* (non-Javadoc)
 * @see IMergeObject#setPair(IMergePair)
 */
@Override
public void setPair(IMergePair pair)
{
    this.pair = pair;
}

/* (non-Javadoc)
 * @see IMergeObject#mergeAddChild(IMergeObject)
 */
@Override
public IMergeObject mergeAddChild(IMergeObject otherChild)
{
    // By default no child is added and the result is null.
    return null;
    // override
}

/* (non-Javadoc)
 * @see IMergeObject#mergeDeleteChild(IMergeObject)
 */
@Override
public void mergeDeleteChild(IMergeObject thisChild)
{
    // does nothing here
}

/* (non-Javadoc)
 * @see IMergeObject#getPairedObject()
 */
@Override
public IMergeObject getPairedObject()
{
    if (getPair() == null)
    {
        return null;
    }
    else
    {
        // The check is by identity. Any object that is not the primary gets the primary back.
        if (this == getPair().getPrimary())
        {
            return getPair().getSecondary();
        }
        else
        {
            return getPair().getPrimary();
        }
    }
}

@Override
public Object getObject()
{
    return null;
}

@Override
public void initChildMergeObject(IMergeable child)
{
    // does nothing here
}

@Override
public boolean isMergeState(MergeState mergeState)
{
    return mergeStates.contains(mergeState);
}

@Override
public void setMergeState(MergeState mergeState, boolean on)
{
    if (on)
    {
        mergeStates.add(mergeState);
    }
    else
    {
        mergeStates.remove(mergeState);
    }
}

@Override
public String getPreUpdateProgressMonitorMsg()
{
    return "";
}
@Override
public String getPostUpdateProgressMonitorMsg()
{
    return "";
}
@Override
public String getPreAddChildProgressMonitorMsg(IMergeObject otherChild)
{
    return "";
}
@Override
public String getPostAddChildProgressMonitorMsg(IMergeObject otherChild)
{
    return "";
}
@Override
public String getPreDelChildProgressMonitorMsg(IMergeObject thisChild)
{
    return "";
}
@Override
public String getPostDelChildProgressMonitorMsg(IObjectType thisChildObjType)
{
    return "";
}

/*
 * Override this method if necessary to do any fix up after merge is done.
 */
@Override
public void postMergeProcessing(IDependency target) {
	//Override me
}

@Override
public boolean isForceSelected() {
	// Not force-selected by default.
	return false;
}

}
