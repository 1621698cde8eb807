/*
 * Models a BPMN conversation as an activity partition, handing categories, sources, targets and
 * connection lists to a BPFlowObject delegate that the constructor links back to this object. The
 * category is stored as the enum constant name in the "conversationCategory" attribute and
 * mirrored in a public field. The correlation key lives in a tagged value, and setting it fires a
 * correlation-key event followed by a generic modification event. State is a plain attribute, and
 * compliance is always reported as BPMN 2.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.conversation.internal;

import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPConversationLink;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.conversation.IBPConversation;
import com.lanronia.infrastructure.bp.flowObject.activity.conversation.modelEvent.ConversationEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.BPSubProcessType;
import com.lanronia.infrastructure.bp.flowObject.internal.BPFlowObject;
import com.lanronia.infrastructure.bp.internal.BPRootType;
import com.lanronia.infrastructure.core.metamodel.common.commonactivities.ActivityPartition;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ITaggedValue;
import com.lanronia.infrastructure.core.metamodel.structure.Compliance;

import java.util.List;

public class BPConversation extends ActivityPartition implements IBPConversation {

  /**
   * Each constant carries a display label, but what gets stored is the constant name from
   * toString. For example, CallSub is stored as "CallSub", not as "Call SubConversation".
   */
  public enum ConversationCategory {

    Local("Conversation"), Call("Call Conversation"), Sub("Sub Conversation"), CallSub(
        "Call SubConversation");

    private final String label;

    private ConversationCategory(String name) {
      this.label = name;
    }

    public String getLabel() {
      return label;
    }

  }

  public static final String STATE = "state";

  protected static final String sCorrelationKey = "correlationKey";

  protected BPRootType mBPMType = new BPFlowObject();
  public static final String PREFERENCE_ID = "BPConversation";

  private static final String CONVERSATION_CATEGORY = "conversationCategory";

  /**
   * Fallback for getConversationCategory; it starts as Local and holds the last category set on
   * this instance.
   */
  public BPConversation.ConversationCategory convCategory = ConversationCategory.Local;

  @Override
  public BPConversation.ConversationCategory getConversationCategory() {

    // A missing attribute means Local, and "Call", "Sub" and "CallSub" map to their constants. Any
    // other value, including "Local", returns the in-memory field instead.
    String convCat = getAttributeValue(CONVERSATION_CATEGORY);

    if (convCat == null) return ConversationCategory.Local;

    if (convCat.equals("Call")) return ConversationCategory.Call;
    else if (convCat.equals("Sub")) return ConversationCategory.Sub;
    else if (convCat.equals("CallSub")) return ConversationCategory.CallSub;
    return convCategory;

  }

  public BPConversation() {

    mBPMType.setAggregateClass(this);
  }

  @Override
  public void setConversationCategory(ConversationCategory category) {
    // The category must not be null, since toString is called on it before anything is stored.
    setAttributeValue(CONVERSATION_CATEGORY, category.toString());
    convCategory = category;
  }

  @Override
  public String getCorrelationKey() {
    // The plain attribute is only a fallback; a tagged value of the same name takes priority when
    // one exists.
    String val = getAttribute(sCorrelationKey);

    ITaggedValue prop = this.getTaggedValueByName(sCorrelationKey);
    if (prop != null) {
      val = prop.getDataValue();
    }

    return val;
  }

  @Override
  public String getState() {
    return getAttributeValue(STATE);
  }

  public void setState(String state) {
    setAttributeValue(STATE, state);
  }

  @Override
  public void setCorrelationKey(String val) {
    // An existing tagged value is updated in place, so repeated calls change one value instead of
    // adding another. The correlation-key event fires before the generic modification event.
    ITaggedValue prop = this.getTaggedValueByName(sCorrelationKey);
    if (null != prop) {
      prop.setDataValue(val);
    }
    else {
      this.addTaggedValue(sCorrelationKey, val);
    }
    ConversationEventDispatcher.INSTANCE.fireCorrelationKeySet(this, val);
    ElementModifiedEventDispatcher.INSTANCE.fireModified(this, null);
  }

  /**
   * True only when the given type appears in BPSubProcessType.asList().
   */
  protected boolean isKnownActivity(BPSubProcessType type) {
    return BPSubProcessType.asList()
        .contains(type);
  }

  /**
   * This and the following category, source, target and link methods forward unchanged to the
   * delegate, which was tied to this object in the constructor.
   */
  @Override
  public void addCategory(String category) {
    mBPMType.addCategory(category);
  }

  @Override
  public void addSource(IBPConnectingObject connectingObject) {
    mBPMType.addSource(connectingObject);
  }

  @Override
  public void addTarget(IBPConnectingObject connectingObject) {
    mBPMType.addTarget(connectingObject);

  }

  @Override
  public List<IBPConnectingObject> getAllIncomingRelationships() {
    return mBPMType.getAllIncomingRelationships();
  }

  @Override
  public List<IBPConnectingObject> getAllOutgoingRelationships() {
    return mBPMType.getAllOutgoingRelationships();
  }

  @Override
  public List<IBPAssociation> getBPAssociations() {
    return mBPMType.getBPAssociations();
  }

  @Override
  public List<String> getCategories() {
    return mBPMType.getCategories();
  }

  @Override
  public List<IBPMessageFlow> getMessageFlows() {
    return mBPMType.getMessageFlows();
  }

  @Override
  public List<IBPSequenceFlow> getSequenceFlows() {
    return mBPMType.getSequenceFlows();
  }

  @Override
  public List<IBPConversationLink> getConversationLink() {
    return mBPMType.getConversationLink();
  }

  @Override
  public void removeCategory(String category) {
    mBPMType.removeCategory(category);

  }

  @Override
  public void removeSource(IBPConnectingObject connectingObject) {
    mBPMType.removeSource(connectingObject);

  }

  @Override
  public void removeTarget(IBPConnectingObject connectingObject) {
    mBPMType.removeTarget(connectingObject);

  }

  public Compliance getComplianceLevel() {
    return Compliance.BPMN_2;
  }
}
