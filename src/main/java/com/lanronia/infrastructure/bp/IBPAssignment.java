package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.bp.internal.BPAssignmentType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;

/**
 * Assignment
 */
public interface IBPAssignment extends IBPType, INamespace {

	/**
     * Gets the AssignmentTime strategy. Can be assigned by more than one value.
     * 
     * @return 
     */
    public BPAssignmentType getAssignTime(); 

    /**
     * Sets the AssignmentTime property. Can be assigned by more than one value.
     * 
     * @param assignTime 
     */
    public void setAssignTime(BPAssignmentType assignTime); 

    /**
     * Gets the Assignment From expression. Right part of an assignment expression. 
     * 
     * @return
     */
    public IExpression getFrom();
    
    /**
     * Sets the Assignment From expression. Right part of an assignment expression.
     * 
     * @param from 
     */
    public void setFrom(IExpression from);

    /**
     * removes the Assignment From expression part of an assignment expression.
     * 
     * @param from
     */
    public void removeFrom(IExpression from);
    
    /**
     * Gets the Assignment To BPProperty. Left part of an assignment expression.
     * 
     * @return
     */
    public IBPProperty getTo();

    /**
     * Sets the Assignment To BPProperty. Left part of an assignment expression.
     * 
     * @param to 
     */
    public void setTo(IBPProperty to);

    public String getFromAsString();

    public String getToAsString();

    public IExpression createExpression();
}
