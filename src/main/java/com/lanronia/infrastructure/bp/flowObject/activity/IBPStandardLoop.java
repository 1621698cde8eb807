package com.lanronia.infrastructure.bp.flowObject.activity;

import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPTestTime;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

/**
 * Settings of a standard loop: a condition expression, a counter, a maximum, and the test time at
 * which the condition is checked.
 */
public interface IBPStandardLoop {

    /**
     * 	Get the Standard Loop Condition
     * 
     * @return a Standard Loop Condition
     */
    IExpression getLoopCondition();
    
    /**
     * 	Set the Standard Loop Condition
     * 
     * @param condition the Standard Loop Condition 
     */
    void setLoopCondition(IExpression condition);
    
    /**
     * 	Get the Standard Loop Counter
     * 
     * @return the Standard Loop Counter
     */
    int getLoopCounter();
    
    /**
     * 	Set the Standard Loop Counter
     * 
     * @param loopCounter, the Standard Loop Counter
     */
    void setLoopCounter(int loopCounter);
    
    /**
     * 	Get the Standard Loop Maximum
     * 
     * @return the Standard Loop Maximum
     */
    int getLoopMaximum();
    
    /**
     * 	Set the Standard Loop Maximum
     * 
     * @param loopMaximum, the Standard Loop Maximum
     */
    void setLoopMaximum(int loopMaximum);
    
    /**
     * 	Get the Standard Loop Test Time
     * 
     * @return the Standard Loop Test Time
     */
    BPTestTime getTestTime();
    
    /**
     * 	Set the Standard Loop Test Time
     * 
     * @param testTime, the Standard Loop Test Time
     */
    void setTestTime(BPTestTime testTime);
    
}
