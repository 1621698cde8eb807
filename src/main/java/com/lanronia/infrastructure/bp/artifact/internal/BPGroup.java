/*
 * Implements the business process group as a Graphic, forwarding category, connection, lane and
 * pool calls to a BPArtifact helper held in mArtifact. addElement sorts incoming elements by kind.
 * Associations go to the helper only. Conceptual and usage links are first attached as owned
 * elements of this group, with a pre-add event that can veto, a project dirty flag and a
 * child-added event, and are then passed to the Graphic superclass, as all other elements are.
 */
package com.lanronia.infrastructure.bp.artifact.internal;

import com.lanronia.general.infrastructure.core.ConceptualLink;
import com.lanronia.general.infrastructure.core.UsageLink;
import com.lanronia.infrastructure.bp.artifact.IBPGroup;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPConversationLink;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Graphic;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IBackPointer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.util.List;

/** An artifact that provides a visual mechanism to categorize activities. */
public class BPGroup extends Graphic implements IBPGroup {

	/**
	 * Helper that supplies artifact behaviour, since this class extends Graphic rather than
	 * BPArtifact.
	 */
	protected BPArtifact mArtifact = new BPArtifact();
	
	public BPGroup() {
		// Hands this group to the helper before any delegated call runs.
		mArtifact.setAggregateClass(this);
	}
	
	public void addCategory(String value) {
		mArtifact.addCategory(value);
	}

	public void addSource(IBPConnectingObject connectingObject) {
		mArtifact.addSource( connectingObject);
	}

	public void addTarget(IBPConnectingObject connectingObject) {
		mArtifact.addTarget( connectingObject);
	}

	public List<IBPConnectingObject> getAllIncomingRelationships() {
		return mArtifact.getAllIncomingRelationships();
	}

	public List<IBPConnectingObject> getAllOutgoingRelationships() {
		return mArtifact.getAllOutgoingRelationships();
	}

	public List<IBPAssociation> getBPAssociations() {
		return mArtifact.getBPAssociations();
	}

	public List<IBPConversationLink> getConversationLink() {
		return mArtifact.getConversationLink();
	}

	public List<IBPMessageFlow> getMessageFlows() {
		return mArtifact.getMessageFlows();
	}

	public List<IBPSequenceFlow> getSequenceFlows() {
		return mArtifact.getSequenceFlows();
	}

	public List<String> getCategories() {
		return mArtifact.getCategories();
	}

	public void removeCategory(String value) {
		mArtifact.removeCategory(value);
	}

	public void removeSource(IBPConnectingObject connectingObject) {
		mArtifact.removeSource(connectingObject);
	}

	public void removeTarget(IBPConnectingObject connectingObject) {
		mArtifact.removeTarget(connectingObject);
	}
	
	public List<IBPLane> getLanes() {
		return mArtifact.getLanes();
	}

	public IBPPool getPool() {
		return mArtifact.getPool();
	}
	
	public void addElement(IElement element) {

		// Associations stop here and never reach the Graphic superclass.
		if (element instanceof IBPAssociation) {
			mArtifact.addElement(element);
			return;
		}
		else if(element instanceof ConceptualLink || element instanceof UsageLink){
			// Final local so the anonymous IBackPointer below can capture it.
			final IElement elem = element;

			// Skips the link entirely when it is this group or already owned by it, so a repeated
			// add does not attach it twice.
			if (validateMember(elem)) {
				// A false result vetoes the attach and both events, yet the cache update and
				// super.addElement below still run.
				boolean proceed = ElementModifiedEventDispatcher.INSTANCE.firePreChildAdded(this, element);
				if (proceed) {
					// Read before addChildAndConnect, because the back pointer replaces the owner;
					// fireChildAdded needs the previous owner.
					IElement oldOwner = (IElement)element.getOwner();
					// Links into the ownedElement role on both sides, and the callback makes the
					// owner passed in the link's new owner.
					addChildAndConnect(false, "UML:Element.ownedElement", "UML:Element.ownedElement", elem, new IBackPointer<IElement>() {
						public void execute(IElement owner) {
							elem.setOwner(owner);
						}
					});

					IProject project = getProject();
					// The group may not belong to a project yet, in which case no dirty flag is
					// set.
					if (project != null){
						project.setDirty(true);
					}
					ElementModifiedEventDispatcher.INSTANCE.fireChildAdded(this, oldOwner, elem);
				}

				// Runs whenever validateMember passes, whether or not the pre-add listeners
				// allowed the attach.
				ProductElementCache.INSTANCE.addElement(elem);
			}
		}
		
		// Reached by links after the steps above and directly by every element that is neither an
		// association nor a link.
		super.addElement(element);
	}
	
	/**
	 * A link can become a member when it is not this group and not owned by it yet.
	 */
	private boolean validateMember(IElement elem) {
		// Example: adding the group to itself fails the first test, and re-adding a link it
		// already owns fails the second.
		return elem != this && elem.getOwner() != this;
	}

}
