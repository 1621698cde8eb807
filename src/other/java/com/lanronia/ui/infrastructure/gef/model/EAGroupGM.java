package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.tools.BoundsCalculator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * The EAGroupGM class groups a set of child nodes and keeps its bounds
 * around all of its children.
 */
public class EAGroupGM extends NodeGM implements IEAGroupGM {

	public static final String ID_GROUP_CHILDREN = "groupchildren"; //$NON-NLS-1$

	/**
	 * The default group border size
	 */
	protected int groupBorderGap = 20;

	/**
	 * The EAGroup children list
	 */
	protected List<NodeGM> groupChildren = new ArrayList<NodeGM>();
	
	/**
	 * The flag indicates whether this EAGroupGM's bounds need update or not
	 */
	private boolean needUpdateBounds = true;
	
	/**
	 * Constructor
	 */
	public EAGroupGM() {
		super( 158, 125 );
	}

	/**
	 * Return the nature (Not Applicable) for this diagram element
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public Nature getNature() {
		return Nature.NATURELESS;
	}

	/**
	 * Save the group and its children id list
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void saveState(IDiagramMemento memento, boolean forCopyPaste) {
		super.saveState(memento, forCopyPaste);
		memento.putString(ID_GROUP_CHILDREN, getGroupChildrenIds());
	}

	/**
	 * Restore the group children
	 * 
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste) {
		super.restoreState(memento, forCopyPaste);
		String ChildrenIds = memento.getString(ID_GROUP_CHILDREN);
		// Ids are joined by single spaces in getGroupChildrenIds. Ids that resolve to no
		// persistable are skipped, so missing children just drop out of the group.
		String[] ChildIDs = ChildrenIds.split(" ");
		for (String ChildID : ChildIDs) {
			NodeGM newChild = (NodeGM) memento.getPersistable(ChildID);
            if (newChild != null) {
                addGroupChild(newChild);
            }
		}
	}

	/**
	 * Returns the ids of this EAGroup children in a space separated list
	 * 
	 * @return group children IDs
	 */
	protected String getGroupChildrenIds() {
		String ChildrenIds = ""; //$NON-NLS-1$
		List<NodeGM> groupChildren = getGroupChildren();
		for (NodeGM nodeGM : groupChildren) {
			// A child that has since been re-associated with another group is still in this list
			// but is not saved here, so it is restored only under that group.
			if (nodeGM.getParentEAGroup() == this) {
				if (ChildrenIds.length() == 0) {
					ChildrenIds = nodeGM.getId();
				} else {
					ChildrenIds += " "; //$NON-NLS-1$
					ChildrenIds += nodeGM.getId();
				}
			}
		}
		return ChildrenIds;
	}

	/**
	 * Returns the direct children of this EA group
	 * 
	 * @return the direct children of this EA group
	 */
	public List<NodeGM> getGroupChildren() {
		// This is the live list. Changes made through it bypass the parent links and the bounds
		// flag.
		return groupChildren;
	}

	/**
	 * Gets all the children inside this EA group including the children of other child EA groups
	 */
	public List<NodeGM> getGroupChildrenDescendants() {
		List<NodeGM> allGroupChildrenDescendants = new ArrayList<NodeGM>();
		for (NodeGM child : groupChildren) {
			// Nested groups contribute their contents but are not listed themselves. Other
			// children bring along their own descendants.
			if (child instanceof EAGroupGM) {
				List<NodeGM> nestedGroupDescendants = ((EAGroupGM) child).getGroupChildrenDescendants();
				allGroupChildrenDescendants.addAll(nestedGroupDescendants);
			} else {
				allGroupChildrenDescendants.add(child);
				if (child instanceof IParentGM) {
					((IParentGM) child).gatherDescendants(allGroupChildrenDescendants);
				}
			}
		}
		return allGroupChildrenDescendants;
	}

	/**
	 * Gets all the the connections which are including by this EA group.
	 * A connection is contained by this group only if connection and its source &
	 * target nodes are also inside this group.
	 * 
	 * @return all the the connections which are including by this EA group
	 */
	public List<ConnectionGM> getGroupChildrenRelatedConnections(){
		List<ConnectionGM> connections = new ArrayList<ConnectionGM>();

		List<NodeGM> groupDescendants = getGroupChildrenDescendants();
		for (NodeGM child : groupDescendants) {
			for (ConnectionGM connectionGM : child.getIncomingConnections()) {
				// A connection between two descendants appears both as outgoing and as incoming,
				// so the contains check keeps each connection once.
				if(connectionGM.isFullyContainedInEAGroup(this) && !connections.contains(connectionGM)){
					connections.add(connectionGM);
				}
			}
			for (ConnectionGM connectionGM : child.getOutgoingConnections()) {
				if(connectionGM.isFullyContainedInEAGroup(this) && !connections.contains(connectionGM)){
					connections.add(connectionGM);
				}
			}
		}
		return connections;
	}
	
	/**
	 * Gets all the the connection labels which are including by this EA group.
	 * A connection label is contained by this group only if its parent connection
	 * is contained by this group.
	 * 
	 * @return all the the connection labels which are including by this EA group
	 */
	public List<LabelGM> getGroupChildrenRelatedConnectionLabels() {
		List<LabelGM> labels = new ArrayList<LabelGM>();

		List<ConnectionGM> connections = getGroupChildrenRelatedConnections();
		for (ConnectionGM connectionGM : connections) {
			List<LabelGM> labelGMs = connectionGM.getLabels();
			if (labelGMs != null) {
				labels.addAll(labelGMs);
			}
		}
		return labels;
	}
	
	/**
	 * Add the specified child into this EA group's children list
	 * Also makes this EA group as the child's parent EA group
	 * 
	 * @param child
	 */
	public void addGroupChild(NodeGM child) {
		// A duplicate is not added twice, but the parent link, dirty flag and bounds flag are
		// still set. Re-adding an existing child therefore re-associates it.
		boolean needsAdd = !groupChildren.contains(child);
		if (needsAdd) {
			groupChildren.add(child);
		}
		setChildsParentEAGroup(child);
		setEditorDirty();
		setNeedUpdateBounds(true);
	}

	/**
	 * Add a bunch of nodes into this EA group's children list
	 * 
	 * @param childGMs
	 */
	public void addGroupChildren(List<NodeGM> childGMs) {
		for (NodeGM nodeGM : childGMs) {
			addGroupChild(nodeGM);
		}
	}

	/**
	 * Remove the specified child from this EA group's children list
	 * 
	 * @param child
	 */
	public boolean removeGroupChild(NodeGM child) {
		if (child == null) {
			return false;
		}
		boolean removed = groupChildren.remove(child);
		if (removed) {
			// The parent link is cleared only if it still points here. A child already claimed by
			// another group keeps that link.
			if (child.getParentEAGroup() == this) {
				child.setParentEAGroup(null);
			}
			setNeedUpdateBounds(true);
		}
		return removed;
	}

	/**
	 * Remove the children of this group
	 * 
	 * @param childGMs the nodes which will be removed from this group
	 * @return true if some nodes removed from this group
	 */
	public boolean removeGroupChildren(List<NodeGM> childGMs) {
		boolean removed = false;		
		for (NodeGM nodeGM : childGMs) {
			if (removeGroupChild(nodeGM)) {
				removed = true;
			}
		}
		return removed;
	}

	/**
	 * Re-makes this EA group as the parent EA group of all its children
	 */
	public void reAssociateAllGroupChildren() {
		// An empty group leaves the bounds flag as it is.
		if (groupChildren.size() > 0) {
			for (NodeGM nodeGM : groupChildren) {
				setChildsParentEAGroup(nodeGM);
			}
			setNeedUpdateBounds(true);
		}
	}

	/**
	 * Un-associates all the children of this EA group
	 */
	public void unAssociateAllGroupChildren() {
		// Only the parent links are cleared. The children stay in the list and the bounds flag is
		// untouched.
		for (NodeGM nodeGM : groupChildren) {
			if (nodeGM.getParentEAGroup() == this) {
				nodeGM.setParentEAGroup(null);
			}
		}
	}

	/**
	 * Sets the given child's parent EA group to this EA group
	 * Makes this EA group as the child's parent EA group
	 */
	protected void setChildsParentEAGroup(NodeGM child) {
		child.setParentEAGroup(this);
	}

	/**
	 * Make the EA group's bounds follow its children.
	 */
	public boolean updateBounds() {
		// Bounds are recomputed only when flagged. Code that moves or resizes a child must set the
		// flag, or the frame stays stale.
		if (!isNeedUpdateBounds()) {
			return false;
		}
		// Nested groups are brought up to date first so the union below sees their current bounds.
		// A nested group whose flag is clear keeps its old bounds.
		for (NodeGM gm : getGroupChildren()) {
			if (gm instanceof EAGroupGM) {
				((EAGroupGM) gm).updateBounds();
			}
		}
		Rectangle bounds = BoundsCalculator.getGroupedChildrenBounds(groupChildren, getDiagramGM().getDiagramEditor());
		// Grow the children's union by the gap on every side. For example, children bounds
		// (100,50,200,80) with a gap of 20 give location (80,30) and size 240x120. resize only
		// adds to width and height, so the origin is moved back by the gap separately.
		bounds.resize(groupBorderGap * 2, groupBorderGap * 2);
		Dimension d = new Dimension(bounds.width, bounds.height);
		Point p = new Point(bounds.x - groupBorderGap, bounds.y - groupBorderGap);
		setLocation(p);
		setSize(d);
		
		setNeedUpdateBounds(false);
		return true;
	}

	@Override
	public void markForCopy() {
		if (isValidToMarkCopy()){
			super.markForCopy();
		}
	}

	/**
	 * Checks whether this group node is valid to mark copy or not
	 * 
	 * @return true if its valid to mark copy
	 */
	public boolean isValidToMarkCopy() {
		boolean valid = false;
		List<NodeGM> children = getGroupChildren();
		int count = 0;
		// A nested group counts as one copied child when it is itself valid to copy. The group
		// needs at least two such children.
		for (NodeGM child : children) {
			if (child instanceof EAGroupGM) {
				if (((EAGroupGM)child).isValidToMarkCopy()) {
					count++;
				}
			} else if (child.getSelectedForCopy()) {
				count++;
			}
		}
		// At least there must be 2 children which will be copied
		if (count > 1) {
			valid = true;
		}
		return valid;
	}

	/**
	 * Gets the list of EA group children which are also EA groups
	 * 
	 * @return the list of EA group children which are also EA groups
	 */
	public List<EAGroupGM> getGroupedChildEAGroups() {
		List<EAGroupGM> groupGMs = new ArrayList<EAGroupGM>();
		for (NodeGM child : groupChildren) {
			if (child instanceof EAGroupGM) {
				EAGroupGM childGroupGM = (EAGroupGM) child;
				List<EAGroupGM> grandChildGroups = childGroupGM.getGroupedChildEAGroups();
				// Deeper groups are listed before their parent group.
				if (grandChildGroups.size() > 0) {
					groupGMs.addAll(grandChildGroups);
				}
				groupGMs.add(childGroupGM);
			}
		}
		return groupGMs;
	}

	/**
	 * Gets all the direct descendants of all the groups included in this group
	 * For {@code includeGroups} equals true this method also includes the other group EA nodes.
	 * 
	 * @param includeGroups should this method include other group EA nodes in the list if it present
	 * 
	 * @return all the direct descendants of this group
	 */
	public List<NodeGM> getGroupedDirectDescendants( boolean includeGroups) {
		List<NodeGM> descendants = new ArrayList<NodeGM>();
		List<EAGroupGM> groupGMs = getGroupedChildEAGroups();
		// This list is built fresh by the call above, so inserting here is local. Putting this
		// group first lists its own direct children before those of nested groups.
		groupGMs.add(0, this);// Add this group at the 0 index
		for (EAGroupGM groupGM : groupGMs) {
			List<NodeGM> children = groupGM.getGroupChildren();
			for (NodeGM child : children) {
				if ((includeGroups == false) && child instanceof EAGroupGM) {
					continue;
				}
				descendants.add(child);
			}
		}
		return descendants;
	}

	/**
	 * Gets the needUpdateBounds flag value
	 * 
	 * @return the needUpdateBounds
	 */
	public boolean isNeedUpdateBounds() {
		return needUpdateBounds;
	}

	/**
	 * Sets the needUpdateBounds flag value
	 * 
	 * @param needUpdateBounds the needUpdateBounds to set
	 */
	public void setNeedUpdateBounds(boolean needUpdateBounds) {
		this.needUpdateBounds = needUpdateBounds;
	}
}
