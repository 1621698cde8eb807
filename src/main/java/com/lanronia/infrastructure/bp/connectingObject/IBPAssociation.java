/*
 * Connector that adds a BPDirection, with a getter and a setter, to a plain connecting object.
 */
package com.lanronia.infrastructure.bp.connectingObject;

import com.lanronia.infrastructure.bp.connectingObject.internal.BPDirection;

public interface IBPAssociation extends IBPConnectingObject
{
    BPDirection getDirection();

    void setDirection(BPDirection direction);
}
