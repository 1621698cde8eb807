/*
 * Shared base for pools and lanes: it inherits element ownership from ActivityPartition and
 * delegates flow-object behavior (categories, incoming and outgoing connections, the typed flow
 * lists) to a BPFlowObject whose aggregate is this swimlane. It also manages child lanes: it
 * creates them through the factory, appends, inserts before or after a given lane, and removes
 * them. After each change it fires BPSwimlaneEventDispatcher events, so listeners see the model
 * already updated.
 */
package com.lanronia.infrastructure.bp.swimlane.internal;

import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPConversationLink;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.internal.BPFlowObject;
import com.lanronia.infrastructure.bp.internal.BPRootType;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.bp.swimlane.IBPSwimlane;
import com.lanronia.infrastructure.bp.swimlane.modelEvent.BPSwimlaneEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.common.commonactivities.ActivityPartition;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamespaceModifiedEventDispatcher;

import java.util.List;

/**
 * Base class for methods shared between BPLane and BPPool.
 * Note that this implementation hierarchy means that both
 * IBPLane and IBPPool have been mixed in here.
 * 
 * @see BPPool, BPLane
 * 
 */
public class BPSwimlane extends ActivityPartition implements IBPSwimlane {

	/**
	 * Delegate that holds this swimlane's connections and categories. Subclasses may repoint its
	 * aggregate but rely on it being set in the constructor.
	 */
	protected BPRootType mBPMType;
	
	public BPSwimlane() {
		mBPMType = new BPFlowObject();
		mBPMType.setAggregateClass(this);
	}

	/**
	 * Pools read their own flag. Any other swimlane is treated as a lane and asks its parent pool,
	 * so a lane must have a parent pool.
	 */
	public boolean isHorizontal() {
		if (this instanceof IBPPool) {
			return ((IBPPool)this).isDefaultHorizontalOrientation();
		}
		else {
			return ((IBPLane)this).getParentPool().isDefaultHorizontalOrientation();
		}
	}
	
	/**
	 * returns true if the parent is a BPLane
	 */
	public boolean isNestedLane() {
		// False when the owner is a pool, so only lanes nested inside lanes count.
		IBPSwimlane parent = getParentSwimlane();
		return (parent instanceof IBPLane) ? true : false;	
	}

    public void addCategory(String category) {
        mBPMType.addCategory(category);
    }

	public void addSource(IBPConnectingObject connection) {
		mBPMType.addSource(connection);
	}

	public void addTarget(IBPConnectingObject connection) {
		mBPMType.addTarget(connection);
	}

	@SuppressWarnings("unchecked")
	public List<IBPConnectingObject> getAllIncomingRelationships() {
		return mBPMType.getAllIncomingRelationships();
	}

	@SuppressWarnings("unchecked")
	public List<IBPConnectingObject> getAllOutgoingRelationships() {
		return mBPMType.getAllOutgoingRelationships();
	}

	@SuppressWarnings("unchecked")
	public List<IBPAssociation> getBPAssociations() {
		return mBPMType.getBPAssociations();
	}

	@SuppressWarnings("unchecked")
	public List<IBPMessageFlow> getMessageFlows() {
		return mBPMType.getMessageFlows();
	}

	@SuppressWarnings("unchecked")
	public List<IBPSequenceFlow> getSequenceFlows() {
		return mBPMType.getSequenceFlows();
	}

	public List<IBPConversationLink> getConversationLink() {
		return mBPMType.getConversationLink();
	}

    public List<String> getCategories() {
    	return mBPMType.getCategories();
    }

    public void removeCategory(String category) {
        mBPMType.removeCategory(category);
    }

	public void removeSource(IBPConnectingObject connection) {
		mBPMType.removeSource(connection);
	}

	public void removeTarget(IBPConnectingObject connection) {
		mBPMType.removeTarget(connection);
	}
	
	/**
	 * Retrieves the lanes owned by this swimlane.
	 * 
	 * @return List of IBPLane
	 */
	@SuppressWarnings("unchecked")
	public List<IBPLane> getLanes() {
		// Returns only direct child lanes, in the order ElementCollector yields them.
		return new ElementCollector<IBPLane>().retrieveChildrenOfTypeAsCollection(this, IBPLane.class);
	}

	public IBPSwimlane getParentSwimlane() {
		// Casts the owner, so callers rely on the owner being a swimlane.
		return (IBPSwimlane)getOwner();
	}
	
    /**
     * Returns null when the factory result is not an IBPLane. The new lane takes this swimlane's
     * nature.
     */
    public IBPLane createLane() {
        IBPLane lane = null; 
        FactoryRetriever ret = FactoryRetriever.instance();
        Object obj = ret.createType("BPLane",null);
        if (obj instanceof IBPLane) {
            lane = (IBPLane)obj;
            lane.setNature(getNature());
        }
        return lane;
    }

	public void addLane(IBPLane lane) {
		addElement(lane);
		BPSwimlaneEventDispatcher.INSTANCE.fireLaneAdded(this, lane);
	}
	
	public void insertLaneBefore(IBPLane beforeLane, IBPLane newLane) {
		// The owner is then copied from beforeLane, so the new lane joins beforeLane's parent.
		// With a null beforeLane, no owner is set. Three events then fire in order: element
		// modified, added to namespace, lane added.
		super.insertNode(beforeLane, newLane);
		if(beforeLane != null) {
			newLane.setOwner((IElement)beforeLane.getOwner());
		}
		ElementModifiedEventDispatcher.INSTANCE.fireModified(this, null);
		NamespaceModifiedEventDispatcher.INSTANCE.fireElementAddedToNamespace(this, newLane);
		BPSwimlaneEventDispatcher.INSTANCE.fireLaneAdded(this, newLane);		
	}
	
	
	/**
	 * With lanes [A, B], inserting after A inserts before B, giving [A, new, B]. Inserting after B
	 * finds no following lane and appends. When the following lane has a different owner, the new
	 * lane is added to existingLane's owner, which must then be a BPLane.
	 */
	public void insertLaneAfter(IBPLane existingLane, IBPLane newLane) {
	    IBPLane before = getLaneAfter(existingLane);
	    IVersionableElement existingLaneOwner = existingLane.getOwner();
	    if ((before != null) && !existingLaneOwner.equals(before.getOwner())) {
            BPLane lane = (BPLane) existingLaneOwner;
            lane.addLane(newLane);
	    } else if(before == null) {
            addLane(newLane);
        }else {
            insertLaneBefore(before, newLane);
        }
	}
	
	/**
	 * Returns null for a null input or when existingLane is the last lane.
	 */
	private IBPLane getLaneAfter(IBPLane existingLane) {
	    IBPLane retVal = null;
        if(existingLane != null) {
            List<IBPLane> lanes = getLanes();
            int nextLaneIndex = lanes.indexOf(existingLane) + 1;
            if(nextLaneIndex < lanes.size()) {
                retVal = lanes.get(nextLaneIndex);
                return retVal;
            }
        }
        return retVal;
	}

    /**
     * Drops ownership and fires the removal event; the lane itself is not deleted.
     */
    public void removeLane(IBPLane lane) {
		removeElement(lane);
		BPSwimlaneEventDispatcher.INSTANCE.fireLaneRemoved(this, lane);
	}
		
}
