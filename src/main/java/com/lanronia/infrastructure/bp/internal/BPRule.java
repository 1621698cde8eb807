/*
 * Rule whose condition is a single owned expression child, readable as an object or as its body
 * text. setRuleExpressionAsString creates the expression on first use, updates its body later, and
 * deletes it when given null or empty text.
 */
package com.lanronia.infrastructure.bp.internal;

import com.lanronia.infrastructure.bp.IBPRule;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace;

public class BPRule extends Namespace implements IBPRule {

	@Override
	public IExpression getRuleExpression() {
		ElementCollector<IExpression> collector = new ElementCollector<>();
		return  collector.retrieveSingleElement(this, IExpression.class);
	}
	
	@Override
	public String getRuleExpressionAsString() {
		String result = "";
		IExpression exp = getRuleExpression();
		if (exp != null) {
			result = exp.getBody();
		}
		return result;
	}
	
	@Override
	public void setRuleExpression(IExpression expression) {
		addElement(expression);
	}
	
	@Override
	public void setRuleExpressionAsString(String text) {
		// Example: "x > 0" on a rule with no expression creates an expression, adds it and sets
		// that body. A later call with "" deletes it, after which getRuleExpressionAsString
		// returns "".
		IExpression exist = getRuleExpression();
		if (exist == null){
			// Need to create this object
			IExpression item = createExpression();
			if (item != null) {
				setRuleExpression(item);
				item.setBody(text);
			}
		} else {
			if (text == null || text.length() == 0) {
				exist.delete();
			} else {
				exist.setBody(text);
			}
		}		
	}
	
	@Override
	public IExpression createExpression() {
		IExpression item = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("Expression", null);
		if (obj instanceof IExpression) {
			item = (IExpression)obj;
			// The new expression takes this rule's nature.
			item.setNature(getNature());
		}
		return item;
	}

}
