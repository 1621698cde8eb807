/*
 * Sequence flow connector that carries a condition type, a condition expression, an integer
 * quantity and a default-flow flag.
 */
package com.lanronia.infrastructure.bp.connectingObject;

import com.lanronia.infrastructure.bp.connectingObject.internal.BPConditionType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

public interface IBPSequenceFlow extends IBPConnectingObject
{
    public BPConditionType getConditionType();

    public void setConditionType(BPConditionType conditionType);

    public IExpression getConditionExpression();

    public void setConditionExpression(IExpression conditionExpression);

    public int getQuantity();

    public void setQuantity(int quantity);

    /**
     * This interface declares no setter for the default-flow flag.
     */
    public boolean isDefaultFlow();
}
