/*
 * Keeps a standard loop activity's settings on its element: the loop condition as a child
 * expression under one slot name, and the counter, maximum and test time as string attributes.
 * Those attributes are read back with defaults when absent or empty. The loop type is fixed at
 * Standard.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.internal;

import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPStandardLoop;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

public class BPStandardLoopActivity extends BPActivity
    implements
        IBPStandardLoop

{

    @Override
    public BPLoopType getLoopType()
    {
        // Returns a constant, and the loopType attribute is never read.
        return BPLoopType.Standard;
    }

    @Override
    public void setLoopType(BPLoopType loopType)
    {
        // The argument is ignored, and Standard is always written.
        setAttributeValue("loopType", BPLoopType.Standard.name());
    }

    @Override
    public IExpression getLoopCondition()
    {
        ElementCollector<IExpression> collector = new ElementCollector<IExpression>();
        return collector.retrieveSingleElementInOwner(this, "UML:BPStandardLoopActivity.loopCondition", IExpression.class);
    }

    /**
     * The expression must be a non-null Element, and its owner is set to this activity's XMI ID
     * first. The slot string must match the one getLoopCondition reads.
     */
    @Override
    public void setLoopCondition(IExpression expression)
    {
        ((Element) expression).setAttributeValue("owner", this.getXMIID());
        addChild("UML:BPStandardLoopActivity.loopCondition", "UML:BPStandardLoopActivity.loopCondition", expression);
    }

    @Override
    public int getLoopCounter()
    {
        int retVal = 0;
        String loopCounter = getAttributeValue("loopCounter");
        if (loopCounter != null && loopCounter.length() > 0)
        {
            retVal = getAttributeValueInt("loopCounter");
        }
        return retVal;
    }

    @Override
    public void setLoopCounter(int loopCounter)
    {
        setAttributeValue("loopCounter", loopCounter);
    }

    @Override
    public int getLoopMaximum()
    {
        // An absent or empty attribute reads as 0, so a new activity reports a maximum of 0, the
        // same as an explicit 0.
        int retVal = 0;
        String loopMaximum = getAttributeValue("loopMaximum");
        if (loopMaximum != null && loopMaximum.length() > 0)
        {
            retVal = getAttributeValueInt("loopMaximum");
        }
        return retVal;
    }

    @Override
    public void setLoopMaximum(int loopMaximum)
    {
        setAttributeValue("loopMaximum", loopMaximum);
    }

    @Override
    public BPTestTime getTestTime()
    {
        // An unset value reads as After, and an unknown stored name makes valueOf throw
        // IllegalArgumentException.
        BPTestTime retVal = BPTestTime.After;
        String testTime = getAttributeValue("testTime");
        if (testTime != null && testTime.length() > 0)
        {
            retVal = BPTestTime.valueOf(testTime);
        }
        return retVal;
    }

    @Override
    public void setTestTime(BPTestTime testTime)
    {
        // Writes name() for valueOf to restore, and a null argument throws NullPointerException.
        setAttributeValue("testTime", testTime.name());
    }
}
