package com.lanronia.infrastructure.bp.flowObject.activity;

import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIFlowCondition;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIOrdering;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

/**
 * Settings of a multi-instance loop. It has a condition, a loop counter, an ordering, a flow
 * condition, and a separate complex flow condition expression. The ordering type is shared with
 * IBPActivity.getMIOrdering.
 */
public interface IBPMultiInstanceLoop {

    /**
     * 	Get the Multi Instance Condition
     * 
     * @return a Multi Instance Condition
     */
    IExpression getMICondition();
    
    /**
     * 	Set the MultiInstane Condition
     * 
     * @param condition the Multi Instance Condition 
     */
    void setMICondition(IExpression condition);
    
    /**
     * 	Get the Multi Instance Loop Counter
     * 
     * @return the Multi Instance Loop Counter
     */
    int getLoopCounter();
    
    /**
     * 	Set the Multi Instance Loop Counter
     * 
     * @param loopCounter, the Multi Instance Loop Counter
     */
    void setLoopCounter(int loopCounter);
    
    /**
     * 	Get the Multi Instance Ordering source for this Loop
     * 
     * @return  the Multi Instance Ordering source for this Loop
     */
    BPMIOrdering getMIOrdering();
    
    /**
     * 	Set the Multi Instance Ordering source for this Loop
     * 
     * @param ordering, a Multi Instance Ordering source for this Loop
     */
    void setMIOrdering(BPMIOrdering ordering);
    
    /**
     * 	Get the Multi Instance Flow Condition for this Loop
     * 
     * @return the Multi Instance Flow Condition for this Loop
     */
    BPMIFlowCondition getMIFlowCondition();
    
    /**
     * 	Set the Multi Instance Flow Condition for this Loop
     * 
     * @param flowCondition, the Multi Instance Flow Condition for this Loop
     */
    void setMIFlowCondition(BPMIFlowCondition flowCondition);
    
    /**
     * 	Get Complex Multi Instance Flow Condition Ordering source for this Loop
     * 
     * @return a Complex Multi Instance Flow Condition Ordering source for this Loop
     */
    IExpression getComplexMIFlowCondition();    
    
    /**
     * 	Set Complex Multi Instance Flow Condition Ordering source for this Loop
     * 
     * @param complexFlowCondition a Complex Multi Instance Flow Condition Ordering source for this Loop
     */
    void setComplexMIFlowCondition(IExpression complexFlowCondition);
}
