/*
 * Implements a business-process group as a Graphic element and forwards every IBPArtifact
 * operation to an internal BPArtifact delegate, which the constructor hands this group. Its own
 * logic is in addElement, which routes children by kind. Associations go only to the delegate.
 * Conceptual and usage links are first attached as owned elements, with a vetoable pre-event,
 * project dirty marking, a child-added event and cache registration. Every element that is not an
 * association, including those links, is then passed to the Graphic superclass.
 */
package com.lanronia.infrastructure.bp.artifact.internal;

import com.lanronia.general.infrastructure.core.ConceptualLink;
import com.lanronia.general.infrastructure.core.UsageLink;
import com.lanronia.infrastructure.bp.artifact.IBPGroup;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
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

public class BPGroup extends Graphic implements IBPGroup {
    /**
     * Composed rather than inherited because the class already extends Graphic. Each IBPArtifact
     * method below is a one-line forward to it.
     */
    protected BPArtifact mArtifact = new BPArtifact();

    public BPGroup() {
        // Gives the delegate this group as its aggregate before any forwarded call can reach it.
        this.mArtifact.setAggregateClass(this);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public void addCategory(String category) {
        this.mArtifact.addCategory(category);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public void addSource(IBPConnectingObject connection) {
        this.mArtifact.addSource(connection);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public void addTarget(IBPConnectingObject connection) {
        this.mArtifact.addTarget(connection);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public List<IBPConnectingObject> getAllIncomingRelationships() {
        return this.mArtifact.getAllIncomingRelationships();
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public List<IBPConnectingObject> getAllOutgoingRelationships() {
        return this.mArtifact.getAllOutgoingRelationships();
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public List<IBPAssociation> getBPAssociations() {
        return this.mArtifact.getBPAssociations();
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public List<IBPMessageFlow> getMessageFlows() {
        return this.mArtifact.getMessageFlows();
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public List<IBPSequenceFlow> getSequenceFlows() {
        return this.mArtifact.getSequenceFlows();
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public List<String> getCategories() {
        return this.mArtifact.getCategories();
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public void removeCategory(String category) {
        this.mArtifact.removeCategory(category);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public void removeSource(IBPConnectingObject connection) {
        this.mArtifact.removeSource(connection);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public void removeTarget(IBPConnectingObject connection) {
        this.mArtifact.removeTarget(connection);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public List<IBPLane> getLanes() {
        return this.mArtifact.getLanes();
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public IBPPool getPool() {
        return this.mArtifact.getPool();
    }

    @Override // com.lanronia.infrastructure.core.metamodel.core.foundation.Element, com.lanronia.infrastructure.core.metamodel.core.foundation.IElement
    public void addElement(IElement element) {
        // Associations are handed to the delegate and the method returns, so they never reach the
        // superclass's addElement.
        if (element instanceof IBPAssociation) {
            this.mArtifact.addElement(element);
            return;
        }
        if (element instanceof ConceptualLink || element instanceof UsageLink) {
            IElement elem = element;
            // Links that fail validateMember skip the attach, events and caching, but they still
            // fall through to super.addElement at the end.
            if (validateMember(elem)) {
                // Listeners can veto the add. When this returns false, the attach, dirty marking
                // and child-added event are skipped, but the element is still registered in the
                // cache.
                boolean proceed = ElementModifiedEventDispatcher.INSTANCE.firePreChildAdded(this, element);
                if (proceed) {
                    // The previous owner is read before the attach, because the back-pointer
                    // callback replaces it and fireChildAdded needs the old value.
                    IElement oldOwner = (IElement) element.getOwner();
                    // Adds the link under the owned-element feature. The callback sets the link's
                    // owner to the object it receives.
                    addChildAndConnect(false, "UML:Element.ownedElement", "UML:Element.ownedElement", elem, new IBackPointer<IElement>() {
                        @Override // com.lanronia.infrastructure.core.metamodel.core.foundation.IBackPointer
                        public void execute(IElement obj) {
                            elem.setOwner(obj);
                        }
                    });
                    // Marks the containing project dirty. A group with no project skips this step.
                    IProject oldProject = getProject();
                    if (oldProject != null) {
                        oldProject.setDirty(true);
                    }
                    ElementModifiedEventDispatcher.INSTANCE.fireChildAdded(this, oldOwner, elem);
                }
                // Runs for every link that passes validation, whether or not the pre-event allowed
                // the add.
                ProductElementCache.INSTANCE.addElement(elem);
            }
        }
        // Reached by every element except associations, including links already handled above.
        super.addElement(element);
    }
}
