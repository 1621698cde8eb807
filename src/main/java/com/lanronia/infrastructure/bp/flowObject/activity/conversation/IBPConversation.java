/*
 * Contract for BPMN conversation elements: a named root type with a state, a category drawn from
 * BPConversation's enum, and a correlation key.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.conversation;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.flowObject.activity.conversation.internal.BPConversation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

public interface IBPConversation extends IBPRootType, INamedElement {

  public String getState();

  /**
   * set conversation category
   * @param category
   */
  public void setConversationCategory(BPConversation.ConversationCategory category);

  /**
   * @return conversation category
   */
  public BPConversation.ConversationCategory getConversationCategory();

  /**
   * The implementation keeps the key in a tagged value and fires change events when it is set.
   */
  public void setCorrelationKey(String val);

  public String getCorrelationKey();
}
