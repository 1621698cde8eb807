/*
 * Conversation link connector that declares nothing beyond its source and target.
 */
package com.lanronia.infrastructure.bp.connectingObject;

public interface IBPConversationLink extends IBPConnectingObject
{
}
