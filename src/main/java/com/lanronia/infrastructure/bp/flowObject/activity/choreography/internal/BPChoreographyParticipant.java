/*
 * Models a choreography participant as an activity partition and hands its flow-object
 * relationship queries to a BPFlowObject delegate, which the constructor links back to this
 * object. Children the participant accepts (nested participants, tagged values, directed
 * relationships and temporary graphic elements) are stored on it. Any other child is added to or
 * removed from the process of the enclosing choreography, unless a workspace upgrade or Visio
 * import is running. A name change drops name synchronization and, for the initiating participant,
 * registers it again with the parent choreography. Pasted children are appended to the
 * space-separated "nodeContents" attribute, and a binding to a reference object or pool makes the
 * participant non-renamable.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal;

import com.lanronia.infrastructure.bp.artifact.internal.BPArtifact;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant;
import com.lanronia.infrastructure.bp.flowObject.internal.BPFlowObject;
import com.lanronia.infrastructure.bp.internal.BPRootType;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.common.commonactivities.ActivityPartition;
import com.lanronia.infrastructure.core.metamodel.common.commonactivities.IActivityNode;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamespaceModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.OwnerRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.TaggedValue;
import com.lanronia.infrastructure.importexport.ImportIndicator;
import com.lanronia.infrastructure.upgrade.UpgradeIndicator;

import java.util.List;

public class BPChoreographyParticipant extends ActivityPartition implements IBPParticipant {

  public static boolean donotDelete = false;

  /**
   * In-memory flag with no attribute behind it; setName reads it to decide whether the parent
   * choreography must be told of a rename.
   */
  public boolean isInitatingParticipant = false;

  public static final String INITATING_PARTICIPANT = "initatingParticipant";

  /**
   * Delegate for incoming and outgoing relationship lookups; it works on this participant because
   * the constructor sets this object as its aggregate class.
   */
  protected BPRootType mBPMType = new BPFlowObject();

  protected BPArtifact mArtifact = new BPArtifact();

  private static final String PARTICIPANT = "participant";

  public static final String MULTI_INSTANCE = "multiInstance";

  public static final String isAssocationSet = "SetAssocation";

  public List<IBPConnectingObject> getAllIncomingRelationships() {
    return mBPMType.getAllIncomingRelationships();
  }

  public List<IBPConnectingObject> getAllOutgoingRelationships() {
    return mBPMType.getAllOutgoingRelationships();
  }

  /**
   * Yields the strings "True" or "False" rather than a boolean, e.g. "True" after
   * setInitiatingParticipant(true).
   */
  public String getIsInitiatingParticipant() {
    String isInitiating = "False";
    if (this.isInitatingParticipant) {
      isInitiating = "True";
    }
    return isInitiating;
  }

  @Override
  public void setInitiatingParticipant(boolean initiating) {
    this.isInitatingParticipant = initiating;

  }

  public BPChoreographyParticipant() {
    mBPMType.setAggregateClass(this);
  }

  public IBPChoreography getParentChoreography() {
    return OwnerRetriever.getOwnerByType(this,
        IBPChoreography.class);
  }

  public IBPLane getParentLane() {
    return OwnerRetriever.getOwnerByType(this,
        IBPLane.class);
  }

  /**
   * The lane is inserted through insertNode with this participant as the existing element, then
   * owned by this participant. Only after that are the modified and added-to-namespace events
   * fired, so listeners see the lane already attached.
   */
  public void insertLaneWithin(IBPLane newLane) {
    this.insertNode(this, newLane);
    newLane.setOwner(this);
    ElementModifiedEventDispatcher.INSTANCE.fireModified(this, null);
    NamespaceModifiedEventDispatcher.INSTANCE.fireElementAddedToNamespace(this, newLane);
  }

  @Override
  public void insertNode(IVersionableElement existingVer, IVersionableElement newVer) {
    // When the existing element is a lane, the new element becomes a child of that lane at the
    // position the lane returns for it; every other case falls back to the partition's own
    // insertion.
    if (existingVer instanceof IBPLane) {
      IElement e = (IElement) existingVer;
      e.addChild(newVer, e.getPositionOfChild(existingVer));
    } else {
      super.insertNode(existingVer, newVer);
    }
  }

  @Override
  public void delete() {
    // The parent choreography is looked up and marked modified before the base deletion runs,
    // while this participant still has its owner.
    ElementModifiedEventDispatcher.INSTANCE.fireModified(getParentChoreography(), null);
    super.delete();
  }

  public IElement getElement() {
    return (IElement) this.getAdapter(IElement.class);
  }

  /*
   * If the name is changed, the initiating participant is set again on the parent choreography.
   */
  @Override
  public void setName(String name) {
    // The difference must be checked before super.setName, because once the new name is stored the
    // old and new names would always compare equal.
    boolean isNameChanged = getNamed().doNamesDiffer(name);
    super.setName(name);
    if (isNameChanged) {
      // A name set directly replaces any synced name, so synchronization with this element is
      // removed; synchronizeName bypasses this step.
      this.removeNameSynchronization(this);
      if (isInitatingParticipant) {
        IBPChoreography choreo = getParentChoreography();
        // Setting the participant again lets the choreography pick up the renamed initiating
        // participant; this needs a parent choreography to exist.
        choreo.setInitatingParticipant(this);
      }
    }
  }

  /**
   * If participant is bound to ref obj then name will be synced with ref obj, so we can not set name
   * directly we have to use super class method. Same thing for pool.
   * 
   * @param name
   */
  public void synchronizeName(String name) {
    super.setName(name);

  }

  /**
   * Children that are not valid for the participant are added to the process namespace of the parent
   * choreography instead, unless an upgrade or import is in progress.
   */
  @Override
  public void addChild(IVersionableElement child, int pos, String name) {
    // Outside an upgrade or import, a child that is not valid here goes to the choreography's
    // process. For example, a TaggedValue stays on this participant, while an activity node goes
    // to the process namespace. During an upgrade or import, every child is stored here.
    if (!isValidChild(child) && !isValidAction()) {
      INamespace ns = getChildElementNamespace();
      ns.addChild(child, pos, name);
    } else {
      super.addChild(child, pos, name);
    }
  }

  @Override
  public void addChild(IVersionableElement child, int pos) {
    if (!isValidChild(child) && !isValidAction()) {
      INamespace ns = getChildElementNamespace();
      ns.addChild(child, pos);
    } else {
      super.addChild(child, pos);
    }
  }

  /**
   * Passes straight to the base partition with no redirection to the process namespace.
   */
  @Override
  public void addChild(String s, String s1, Object obj) {
    super.addChild(s, s1, obj);
  }

  /**
   * Removes the node content of an activity node child; children that are not valid for the
   * participant are removed from the process namespace of the parent choreography.
   */
  @Override
  public boolean removeChild(IVersionableElement child) {
    // The node content of an activity node is removed first, whichever namespace the child itself
    // is then removed from.
    if (child instanceof IActivityNode) {
      removeNodeContent((IActivityNode) child);
    }
    if (!this.isValidChild(child) && !isValidAction()) {
      INamespace ns = getChildElementNamespace();
      return ns.removeChild(child);
    }
    else {
      return super.removeChild(child);
    }
  }

  @Override
  public boolean removeChild(IVersionableElement child, String name) {
    // Follows the same routing as the unnamed overload but skips node-content removal.
    if (!this.isValidChild(child) && !isValidAction()) {
      INamespace ns = getChildElementNamespace();
      return ns.removeChild(child, name);
    }
    else {
      return super.removeChild(child, name);
    }
  }

  /**
   * Sets the nodeContents property so the intra-process synchronization can synchronize the new
   * child.
   */
  @Override
  public IVersionableElement restorePastedChildState(IElementMemento childMemento) {
    IVersionableElement childElement = super.restorePastedChildState(childMemento);
    if (null != childElement) {
      updateExistingNodeContentsPropForPastedChild(childElement);
    }
    return childElement;
  }

  /**
   * Resolves to the process of the parent choreography, so redirected children require this
   * participant to sit inside a choreography.
   */
  public INamespace getChildElementNamespace() {
    return getParentChoreography().getProcess();
  }

  private void updateExistingNodeContentsPropForPastedChild(IVersionableElement childElement) {
    // Appends the child's XMI id to a space-separated list. For example, a missing attribute or ""
    // becomes "id1", and "id0" becomes "id0 id1". Ids already in the list are not checked for
    // duplicates.
    String val = getAttribute("nodeContents");
    String newVal = "";
    if (null == val) {
      newVal = childElement.getXMIID();
      setAttribute("nodeContents", newVal);
    }
    else {
      if (val.length() > 0) {
        newVal = val + " " + childElement.getXMIID();
      }
      else {
        newVal = childElement.getXMIID();
      }
      setAttribute("nodeContents", newVal);
    }
  }

  /**
   * A null child is never valid. The graphic-element case compares the element type string exactly
   * with "TempGraphicElement".
   */
  public boolean isValidChild(IVersionableElement child) {
    if (null == child) return false;
    boolean validResult = false;
    boolean isLane = (child instanceof BPChoreographyParticipant);
    boolean isTV = (child instanceof TaggedValue);
    boolean isRelationship = (child instanceof IDirectedRelationship);
    boolean isGraphicElement = child.getElementType()
        .equals("TempGraphicElement");

    if (isLane || isTV || isRelationship || isGraphicElement) validResult = true;
    return validResult;
  }

  /**
   * Reads two global indicator flags; when either is set, the add and remove overrides store
   * children on this participant without checking validity.
   */
  private boolean isValidAction() {
    return UpgradeIndicator.WORKSPACE_UPGRADE_IN_PROGRESS
        || ImportIndicator.VISIO_IMPORT_IN_PROGRESS;

  }

  @Override
  public List<IBPParticipant> getParticipants() {
    // Returns null rather than a list, so callers must check for null.
    return null;
  }

  public INamedElement getParticipant() {
    // Finds the single named element referenced by this participant's "refObjectId" attribute.
    ElementCollector<INamedElement> collector = new ElementCollector<INamedElement>();
    return collector.retrieveSingleElementWithAttrID(this,
        "refObjectId", INamedElement.class);
  }

  @Override
  public boolean getmultiInstance() {
    // The "multiInstance" attribute defaults to false when it is absent.
    return getBooleanAttributeValue(MULTI_INSTANCE, false);
  }

  public void setmultiInstance(boolean value) {
    setBooleanAttributeValue(MULTI_INSTANCE, value);
  }

  @Override
  public boolean isAssocationSet() {
    return getBooleanAttributeValue(isAssocationSet, false);
  }

  @Override
  public void setisAssocation(boolean assocation) {
    setBooleanAttributeValue(isAssocationSet, assocation);
  }

  public void removeParticipant() {
    // Clearing "refObjectId" means getParticipant no longer finds a referenced element.
    setAttribute("refObjectId", null);
  }

  /**
   * Uses the same "True"/"False" string convention as getIsInitiatingParticipant.
   */
  public String getmultiInstanceAsString() {
    String multiInst = "False";
    if (this.getmultiInstance()) {
      multiInst = "True";
    }
    return multiInst;
  }
  
  @Override
  public boolean isRenamable() {
    // Renaming is allowed only while isBoundToReferenceObject finds no reference object or pool
    // among the name-sync elements.
    return !isBoundToReferenceObject();
  }

  /**
   * Check for reference object/pool. If Initiating participant bound to Ref Object then we can not
   * assign Data/Pool to that
   * 
   * @return true/false
   */
  public boolean isBoundToReferenceObject() {
    // Returns true at the first name-sync element that is a reference object or a pool, and false
    // when there are none.
    for (INameSyncElement nameSyncElement : getNameSyncElements()) {
      if (nameSyncElement instanceof IReferenceObject
          || nameSyncElement instanceof IBPPool) {
        return true;
      }
    }
    return false;
  }




}
