/*
 * Provides a diagram node that groups other nodes without holding a model element of its own (it
 * reports Nature.NATURELESS), keeps its members in groupChildren and points each member back at
 * itself through setParentEAGroup. Membership is saved as a space-separated list of member ids and
 * rebuilt on restore by looking each id up in the memento. Every membership change sets
 * needUpdateBounds, and updateBounds then fits the group's location and size around its members
 * plus a border gap, after first updating nested groups. The query methods walk nested groups
 * recursively to collect descendant nodes, the connections lying wholly inside the group, and the
 * labels of those connections.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.tools.BoundsCalculator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class EAGroupGM
    extends NodeGM
    implements IEAGroupGM
{
    /**
     * Memento key under which the space-separated member ids are stored.
     */
    public static final String ID_GROUP_CHILDREN = "groupchildren"; //$NON-NLS-1$

    /**
     * Margin added on every side of the members' combined bounds; with 20, a 100x50 box of members
     * gives a 140x90 group shifted 20 up and 20 left.
     */
    protected int groupBorderGap = 20;
    
    /**
     * Members in insertion order, possibly including nested EAGroupGM instances; addGroupChild
     * keeps it free of duplicates.
     */
    protected List<NodeGM> groupChildren = new ArrayList<NodeGM>();

    /**
     * Starts true so the first updateBounds call computes bounds; only updateBounds clears it.
     */
    private boolean needUpdateBounds = true;
    
    public EAGroupGM()
    {
        // Default size of 158x125 used until updateBounds fits the group to its members.
        super(158, 125);
    }

    public Nature getNature()
    {
        return Nature.NATURELESS;
    }

    public void saveState(IDiagramMemento memento, boolean forCopyPaste)
    {
        super.saveState(memento, forCopyPaste);

        memento.putString(ID_GROUP_CHILDREN, getGroupChildrenIds());
    }

    public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
    {
        super.restoreState(memento, forCopyPaste);

        String ChildrenIds = memento.getString(ID_GROUP_CHILDREN);
        // Ids are split on a single space to match getGroupChildrenIds.
        String[] ChildIDs = ChildrenIds.split(" ");//$NON-NLS-1$
        for (String ChildID : ChildIDs)
        {
            NodeGM newChild = (NodeGM) memento.getPersistable(ChildID);
            // Ids the memento cannot resolve to an object are skipped, so a member absent from the
            // saved diagram just drops out of the group.
            if (newChild != null)
                addGroupChild(newChild);
        }
    }
    
    protected String getGroupChildrenIds()
    {
        String ChildrenIds = ""; //$NON-NLS-1$
        for (NodeGM nodeGM : getGroupChildren())
        {
            // Only members whose parent group is still this one are written, so a node since
            // assigned to another group is not restored into this one.
            if (nodeGM.getParentEAGroup() == this)
            {
                // Joins ids with one space and no trailing separator, e.g. members "a" and "b"
                // give "a b".
                if (ChildrenIds.length() == 0)
                    ChildrenIds = nodeGM.getId();
                else
                {
                    ChildrenIds += " "; //$NON-NLS-1$
                    ChildrenIds += nodeGM.getId();
                }
            }
        }
        
        return ChildrenIds;
    }
    
    public List<NodeGM> getGroupChildren()
    {
        // Returns the live list, so callers that change it directly bypass setParentEAGroup and
        // the bounds flag.
        return groupChildren;
    }
    
    public List<NodeGM> getGroupChildrenDescendants()
    {
        List<NodeGM> allGroupChildrenDescendants = new ArrayList<NodeGM>();
        
        for (NodeGM child : groupChildren)
        {
            // Nested groups are not added themselves, only their own descendants; other members
            // are added along with whatever gatherDescendants supplies, with no duplicate check.
            if (child instanceof EAGroupGM)
            {
                List<NodeGM> nestedGroupDescendants = ((EAGroupGM)child).getGroupChildrenDescendants();
                allGroupChildrenDescendants.addAll(nestedGroupDescendants);
            }
            else
            {
                allGroupChildrenDescendants.add(child);

                // Get all the children
                if (child instanceof IParentGM)
                {
                    ((IParentGM)child).gatherDescendants(allGroupChildrenDescendants);
                }
            }
        }
        
        return allGroupChildrenDescendants;
    }
    
    public List<ConnectionGM> getGroupChildrenRelatedConnections()
    {
        List<ConnectionGM> connections = new ArrayList<ConnectionGM>();
        
        List<NodeGM> groupDescendants = getGroupChildrenDescendants();
        
        for (NodeGM child : groupDescendants)
        {
            for (ConnectionGM connectionGM : child.getIncomingConnections())
            {
                // Keeps only connections that isFullyContainedInEAGroup accepts for this group;
                // the contains check stops a connection between two descendants being added twice,
                // once as incoming and once as outgoing.
                if (connectionGM.isFullyContainedInEAGroup(this))
                    if (!connections.contains(connectionGM))
                        connections.add(connectionGM);
            }
            
            for (ConnectionGM connectionGM : child.getOutgoingConnections())
            {
                if (connectionGM.isFullyContainedInEAGroup(this))
                    if (!connections.contains(connectionGM))
                        connections.add(connectionGM);
            }
        }
        
        return connections;
    }
    
    public List<LabelGM> getGroupChildrenRelatedConnectionLabels()
    {
        List<LabelGM> labels = new ArrayList<LabelGM>();
        
        List<ConnectionGM> connections = getGroupChildrenRelatedConnections();

        for (ConnectionGM connectionGM : connections)
        {
            List<LabelGM> labelGMs = connectionGM.getLabels();
            // Connections with a null label list contribute nothing.
            if (labelGMs != null)
                labels.addAll(labelGMs);
        }        
        
        return labels;
    }
    
    public void addGroupChild(NodeGM child)
    {
        // Re-adding an existing member adds no duplicate but still re-points its parent group,
        // dirties the editor and flags the bounds.
        boolean needsAdd = !groupChildren.contains(child);
            
        if (needsAdd)
        {
            groupChildren.add(child);
        }
        
        setChildsParentEAGroup(child);
        
        setEditorDirty();
        
        setNeedUpdateBounds(true);
    }
    
    public void addGroupChildren(List<NodeGM> childGMs)
    {
        for (NodeGM nodeGM : childGMs)
        {
            addGroupChild(nodeGM);
        }
    }
    
    public boolean removeGroupChild(NodeGM child)
    {
        // A null child is ignored and reported as not removed.
        if (child == null)
            return false;
        
        boolean removed = groupChildren.remove(child);

        if (removed)
        {
            // reset the parent if the child is no longer in a group
            if (child.getParentEAGroup() == this)
                child.setParentEAGroup(null);
        
            // flag needs to be set to indicate that all of the group children
            // bounds are to be recalculated
            setNeedUpdateBounds(true);
        }
        
        return removed;
    }

    public boolean removeGroupChildren(List<NodeGM> childGMs)
    {
        // True when at least one of the given nodes was removed.
        boolean removed = false;
        for (NodeGM nodeGM : childGMs)
        {
            if (removeGroupChild(nodeGM))
                removed = true;
        }
        
        return removed;
    }
    
    public void reAssociateAllGroupChildren()
    {
        // Re-points every member at this group; the bounds flag is set only when there is at least
        // one member.
        if (groupChildren.size() > 0)
        {
            for (NodeGM nodeGM : groupChildren)
            {
                setChildsParentEAGroup(nodeGM);
            }
            
            setNeedUpdateBounds(true);
        }
    }

    public void unAssociateAllGroupChildren()
    {
        // Clears the back-links but leaves groupChildren intact, so reAssociateAllGroupChildren
        // can restore them.
        for (NodeGM nodeGM : groupChildren)
        {
            if (nodeGM.getParentEAGroup() == this)
                nodeGM.setParentEAGroup(null);
        }
    }

    protected void setChildsParentEAGroup(NodeGM child)
    {
        child.setParentEAGroup(this);
    }
    
    /**
     * Updates the bounds of this group object to enclose its group children.
     */
    public boolean updateBounds()
    {
        // Returns false with no change when nothing has flagged the bounds as stale.
        if (!isNeedUpdateBounds())
            return false;
        
        // update any EAGroup children before attempting to bound this EAGroup of EAGroups
        for (NodeGM gm : getGroupChildren())
        {
            // Nested groups are updated first so their fresh bounds feed this group's calculation;
            // each still skips the work if its own flag is clear.
            if (gm instanceof EAGroupGM)
            {
                ((EAGroupGM)gm).updateBounds();
            }
        }   
        
        // Needs a diagram model with an editor at this point.
        Rectangle rc = BoundsCalculator.getGroupedChildrenBounds(
                groupChildren,
                getDiagramGM().getDiagramEditor());
        
        // Width and height grow by two gaps while the location moves back by one, e.g. members
        // bounds (50,40,100,60) with gap 20 give location (30,20) and size 140x100.
        rc.resize(groupBorderGap * 2, groupBorderGap * 2);
        
        Dimension d = new Dimension(rc.width, rc.height);
        Point p = new Point(
                rc.x - groupBorderGap,
                rc.y - groupBorderGap);
        
        setLocation(p);
        
        setSize(d);
        
        setNeedUpdateBounds(false);
        
        return true;
    }

    public void markForCopy()
    {
        // The group is marked only when at least two of its members qualify.
        if (isValidToMarkCopy())
            super.markForCopy();
    }
    
    public boolean isValidToMarkCopy()
    {
        boolean valid = false;
        
        List<NodeGM> children = getGroupChildren();
        
        int count = 0;
        
        // A nested group counts when it is itself valid to copy, any other member when it is
        // selected for copy; with three members of which one is selected, the group is not valid.
        for (NodeGM child : children)
        {
            if (child instanceof EAGroupGM)
            {
                if (((EAGroupGM)child).isValidToMarkCopy())
                    count++;
            }
            else
            {
                if (child.getSelectedForCopy())
                    count++;
            }
        }
        
        if (count > 1)
            valid = true;
        
        return valid;
    }
    
    // return the recursive list of child group gm objects
    public List<EAGroupGM> getGroupedChildEAGroups()
    {
        // Depth-first order: each nested group's inner groups come before that group, and this
        // group is not included.
        List<EAGroupGM> groupGMs = new ArrayList<EAGroupGM>();
        
        for (NodeGM child : groupChildren)
        {
            if (child instanceof EAGroupGM)
            {
                EAGroupGM childGroupGM = (EAGroupGM)child;
                List<EAGroupGM> grandChildGroups = childGroupGM.getGroupedChildEAGroups();
                if (grandChildGroups.size() > 0)
                    groupGMs.addAll(grandChildGroups);
                groupGMs.add(childGroupGM);
            }
        }
        
        return groupGMs;
    }

    public List<NodeGM> getGroupedDirectDescendants(boolean includeGroups)
    {
        List<NodeGM> descendants = new ArrayList<NodeGM>();
        
        List<EAGroupGM> groupGMs = getGroupedChildEAGroups();
        
        // This group goes first so its direct members lead the list, followed by members of each
        // nested group in the order above; unlike getGroupChildrenDescendants, IParentGM contents
        // are not gathered.
        groupGMs.add(0, this);
        
        for (EAGroupGM groupGM : groupGMs)
        {
            List<NodeGM> children = groupGM.getGroupChildren();
            for (NodeGM child : children)
            {
                if (!includeGroups && child instanceof EAGroupGM)
                    continue;
                
                descendants.add(child);
            }
        }
        
        return descendants;
    }
    
    public boolean isNeedUpdateBounds()
    {
        return needUpdateBounds;
    }

    
    public void setNeedUpdateBounds(boolean needUpdateBounds)
    {
        this.needUpdateBounds = needUpdateBounds;
    }
}
