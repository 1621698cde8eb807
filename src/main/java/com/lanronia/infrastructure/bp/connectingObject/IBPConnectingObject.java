/*
 * Common connector contract: a root-type element holding a source IElement and a target IElement,
 * each readable and settable.
 */
package com.lanronia.infrastructure.bp.connectingObject;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

public interface IBPConnectingObject extends IBPRootType
{
    IElement getSource();

    void setSource(IElement source);

    IElement getTarget();

    void setTarget(IElement target);
}
