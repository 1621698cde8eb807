package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;

/**
 * BusinessRule model element. Represents a simple construction to define and 
 * evaluate various kinds of constraint (ie. condition or rule). Evaluate does 
 * not mean to be executable on run-time, nevertheless it will be valuable to 
 * support implementation of any custom extensions for generators.
 */
public interface IBPRule extends IBPType, INamespace {

	 /**
     * Gets the rule expression (evaluate) of BPRule.
     * 
     * @return
     */
    public IExpression getRuleExpression(); 

    /**
     * Sets the rule expression (evaluate) of BPRule.
     * 
     * @param ruleExpression 
     */
    public void setRuleExpression(IExpression ruleExpression); 

    public String getRuleExpressionAsString();

    public void setRuleExpressionAsString(String text);

    public IExpression createExpression();
}
