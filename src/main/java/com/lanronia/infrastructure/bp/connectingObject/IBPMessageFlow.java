/*
 * Message flow connector that carries one IBPMessage along with its source and target.
 */
package com.lanronia.infrastructure.bp.connectingObject;

import com.lanronia.infrastructure.bp.IBPMessage;

public interface IBPMessageFlow extends IBPConnectingObject
{
    public IBPMessage getMessage();

    public void setMessage(IBPMessage message);
}
