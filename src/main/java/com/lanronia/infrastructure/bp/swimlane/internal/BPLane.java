package com.lanronia.infrastructure.bp.swimlane.internal;

import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.bp.swimlane.IBPSwimlane;
import com.lanronia.infrastructure.bp.swimlane.modelEvent.BPSwimlaneEventDispatcher;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.common.commonactivities.IActivityNode;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamespaceModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.OwnerRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.TaggedValue;
import com.lanronia.infrastructure.importexport.ImportIndicator;
import com.lanronia.infrastructure.upgrade.UpgradeIndicator;

/**
 * Defines the root type for a Lane. Children that are not lanes, tagged
 * values or connections are kept in the namespace of the parent pool's
 * process.
 */
public class BPLane extends BPSwimlane implements IBPLane
{
    /**
     * Constructor method.
     */
    public BPLane()
    {
        super();

        mBPMType.setAggregateClass(this);
    }

    /**
     * Gets the parent pool of current element.
     * 
     * @return parent Pool.
     */
    public IBPPool getParentPool()
    {
        IBPPool pool = null;
        pool = OwnerRetriever.getOwnerByType(this, IBPPool.class);
        return pool;
    }

    /**
     * Gets the parent Lane of current element.
     * 
     * @return parent Lane.
     */
    public IBPLane getParentLane()
    {
        IBPLane lane = null;
        lane = OwnerRetriever.getOwnerByType(this, IBPLane.class);
        return lane;
    }

    /**
     * This method inserts an input lane inside the current lane.
     * 
     * @param newLane Lane which to add inside the current lane.
     */
    public void insertLaneWithin(IBPLane newLane)
    {
        // Because this is a lane, insertNode takes its lane branch, so newLane is added as a child
        // of this lane rather than beside it.
        insertNode(this, newLane);
        // The owner is set before any events fire, so listeners see the new lane already attached
        // to this lane.
        newLane.setOwner(this);
        // Send the ModifiedEvent notification for the current lane.
        ElementModifiedEventDispatcher.INSTANCE.fireModified(this, null);
        NamespaceModifiedEventDispatcher.INSTANCE.fireElementAddedToNamespace(this, newLane);
        BPSwimlaneEventDispatcher.INSTANCE.fireLaneAdded(this, newLane);
    }

    /**
     * Inserts an element relative to another element. For a lane, the new
     * element is added to it at the position of the lane in its own children.
     * 
     * @param existingVer the element to be used as reference.
     * @param newVer the element that will be inserted.
     */
    @Override
    public void insertNode(IVersionableElement existingVer, IVersionableElement newVer)
    {
        // When the reference element is a lane, the new element goes into that lane at the
        // reference's reported child position. Any other reference is placed by the superclass.
        if (existingVer instanceof IBPLane)
        {
            IElement e = (IElement) existingVer;

            // add the new element at the index position
            e.addChild(newVer, e.getPositionOfChild(existingVer));
        }
        else
        {
            super.insertNode(existingVer, newVer);
        }
    }

    /**
     * Performs clean-up when the element is going away.
     * 
     * @see com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement
     *      #delete
     */
    @Override
    public void delete()
    {
        IBPSwimlane parent = this.getParentSwimlane();
        super.delete();
        // The parent swimlane (found before the lane leaves it) is notified after the lane has been
        // deleted, so listeners observe the state after removal.
        ElementModifiedEventDispatcher.INSTANCE.fireModified(parent, null);
    }

    /**
     * Sets the name of an owning element.
     * 
     * @see com.lanronia.infrastructure.core.metamodel.core.foundation.INamed#setName
     */
    @Override
    public void setName(String name)
    {
        // An explicit rename drops this lane's name synchronization. Use synchronizeName to keep
        // it.
        removeNameSynchronization(this);
        super.setName(name);
    }

    /**
     * Sets the name without removing the name synchronization.
     * 
     * @see com.lanronia.infrastructure.core.metamodel.core.foundation.INamed
     *      #setName
     */
    public void synchronizeName(String name)
    {
        // Applies a name while keeping the name synchronization in place.
        super.setName(name);
    }

    /**
     * Will append a child to this element.
     * 
     * @see com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement
     *      #addChild
     * @see
     *      com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace
     *      #addChild
     */
    @Override
    public void addChild(IVersionableElement child, int index, String hint)
    {
        // Lanes, tagged values, connections and import placeholders stay in the lane. During an
        // upgrade or Visio import every child stays. All other children go to the process of the
        // parent pool.
        if (isValidChild(child) || isValidAction())
        {
            super.addChild(child, index, hint);
        }
        else
        {
            INamespace namespace = getChildElementNamespace();
            namespace.addChild(child, index, hint);
        }
    }

    /**
     * Will append a child to this element in a specific order in the child
     * list.
     * 
     * @see com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement
     *      #addChild
     * @see
     *      com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace
     *      #addChild
     */
    @Override
    public void addChild(IVersionableElement child, int index)
    {
        if (isValidChild(child) || isValidAction())
        {
            super.addChild(child, index);
        }
        else
        {
            INamespace namespace = getChildElementNamespace();
            namespace.addChild(child, index);
        }
    }

    /**
     * Will add a child to this element.
     * 
     * @see com.lanronia.infrastructure.core.metamodel.core.foundation.IElement
     *      #addChild
     * @see
     *      com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace
     *      #addChild
     */
    @Override
    public void addChild(String nature, String type, Object context)
    {
        // This overload adds to the lane directly, with no routing to the process.
        super.addChild(nature, type, context);
    }

    /**
     * Will remove a child from this element.
     * 
     * @see com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace
     *      #removeChild
     */
    @Override
    public boolean removeChild(IVersionableElement child)
    {
        // Node content is cleared for any activity node before it is routed, whichever namespace
        // actually holds it.
        if (child instanceof IActivityNode)
        {
            removeNodeContent((IActivityNode) child);
        }

        if (isValidChild(child) || isValidAction())
        {
            return super.removeChild(child);
        }
        else
        {
            INamespace namespace = getChildElementNamespace();
            return namespace.removeChild(child);
        }
    }

    /**
     * Will remove a child from this element.
     * 
     * @see com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace
     *      #removeChild(IVersionableElement)
     */
    @Override
    public boolean removeChild(IVersionableElement child, String context)
    {
        // Unlike the single-argument overload, this one does not clear node content before
        // removing the child.
        if (isValidChild(child) || isValidAction())
        {
            return super.removeChild(child, context);
        }
        else
        {
            INamespace namespace = getChildElementNamespace();
            return namespace.removeChild(child, context);
        }
    }

    /**
     * Restores a pasted child and records it in the node contents of this
     * lane.
     */
    @Override
    public IVersionableElement restorePastedChildState(IElementMemento childMemento)
    {
        IVersionableElement childElement = super.restorePastedChildState(childMemento);
        if (childElement != null)
        {
            updateExistingNodeContentsPropForPastedChild(childElement);
        }
        return childElement;
    }

    /**
     * Retrieves the namespace that own the child element.
     * 
     * @return a reference to Activities namespace.
     */
    public INamespace getChildElementNamespace()
    {
        // Requires that the lane is owned by a pool and that the pool has a process.
        return getParentPool().getProcess();
    }

    /**
     * Updates the NodeContents property for this lane.
     * 
     * @param childElement the child element that has been included into the
     *            model.
     */
    private void updateExistingNodeContentsPropForPastedChild(IVersionableElement childElement)
    {
        String newValue = null;
        // nodeContents is a space-separated list of XMI ids. For example, "a1" plus a pasted "b2"
        // becomes "a1 b2", and a missing or empty value becomes just "b2".
        String value = getAttribute("nodeContents");
        if (value == null)
        {
            newValue = childElement.getXMIID();
            setAttribute("nodeContents", newValue);
        }
        else
        {
            if (value.length() > 0)
            {
                newValue = value + " " + childElement.getXMIID();
            }
            else
            {
                newValue = childElement.getXMIID();
            }
            setAttribute("nodeContents", newValue);
        }
    }

    /**
     * Determines if the current child is a valid one.
     * 
     * @param child the child to validate.
     * 
     * @return true if the child is valid otherwise false.
     */
    public boolean isValidChild(IVersionableElement child)
    {
        // Validate null element.
        if (child == null)
        {
            return false;
        }

        // The check is against the BPLane class, not just the IBPLane interface.
        boolean childIsLane = child instanceof BPLane;
        boolean childIsTaggedValue = child instanceof TaggedValue;
        boolean childIsConnection = child instanceof IDirectedRelationship;
        // The element type must equal "TempGraphicElement" exactly, so the child must return a
        // non-null type.
        boolean isImportGraphicalChild = child.getElementType().equals("TempGraphicElement");

        if (!childIsLane && !childIsTaggedValue && !childIsConnection && !isImportGraphicalChild)
        {
            return false;
        }

        return true;
    }

    /**
     * Determines whether the action can continue by determining if the upgrade
     * filter is set or if a Visio import is in progress.
     * 
     * @return true if the action will continue otherwise false.
     */
    private boolean isValidAction()
    {
        // Both flags are read on every call, so routing changes as soon as an upgrade or Visio
        // import starts or ends.
        boolean isUpgrade = UpgradeIndicator.WORKSPACE_UPGRADE_IN_PROGRESS;
        boolean isVisioImport = ImportIndicator.VISIO_IMPORT_IN_PROGRESS;
        if (!isUpgrade && !isVisioImport)
        {
            return false;
        }
        return true;
    }
}
