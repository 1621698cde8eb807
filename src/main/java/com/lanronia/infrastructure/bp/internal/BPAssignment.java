/*
 * Assignment that links a source expression ("from") with a target property ("to") and a timing
 * value. The expression is an owned child, the property is referenced by its XMI ID stored in an
 * attribute, and the timing is an enum stored by its constant name. Each setter writes the model
 * first and then fires a notification through the shared assignment event dispatcher.
 */
package com.lanronia.infrastructure.bp.internal;

import com.lanronia.infrastructure.bp.IBPAssignment;
import com.lanronia.infrastructure.bp.IBPProperty;
import com.lanronia.infrastructure.bp.internal.eventDispatcher.AssignmentEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace;

public class BPAssignment extends Namespace implements IBPAssignment {

	public static final String ASSIGN_TIME = "assignTime";
	public static final String TO_PROPERTY = "toProperty";
	
	@Override
	public BPAssignmentType getAssignTime() {
		// A missing or empty attribute gives None. Any other stored text must match an enum
		// constant name, because valueOf throws IllegalArgumentException otherwise.
		BPAssignmentType retVal = BPAssignmentType.None;
		String assignTime = getAttributeValue(ASSIGN_TIME);
		if (assignTime != null && assignTime.length() > 0) {
			retVal = BPAssignmentType.valueOf(assignTime);
		}
		return retVal;	
	}
	
	@Override
	public void setAssignTime(BPAssignmentType assignTime) {
		setAttributeValue(ASSIGN_TIME, assignTime.name());
		// Event
		AssignmentEventDispatcher.INSTANCE.fireAssignTimeChanged(this);
	}

	@Override
	public IExpression getFrom() {
		ElementCollector<IExpression> collector = new ElementCollector<>();
		return  collector.retrieveSingleElement(this, IExpression.class);
	}
	
	@Override
	public String getFromAsString() {
		String result = "";
		IExpression exp = getFrom();
		if (exp != null) {
			result = exp.getBody();
		}
		return result;
	}
	
	@Override
	public void setFrom(IExpression from) {
		// The expression becomes an owned child, which getFrom later finds as the single
		// IExpression child.
		addElement(from);
		// Event
		AssignmentEventDispatcher.INSTANCE.fireExpressionSet(this);
	}
	
	@Override
	public IExpression createExpression() {
		IExpression item = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("Expression", null);
		if (obj instanceof IExpression) {
			item = (IExpression)obj;
		}
		return item;
	}
	
	@Override
	public void removeFrom(IExpression from) {
		removeElement(from, "UML:Element.ownedElement/UML:Expression");
		// Event
		AssignmentEventDispatcher.INSTANCE.fireExpressionRemoved(this);
	}
	
	@Override
	public IBPProperty getTo() {
		ElementCollector<IBPProperty> collector = new ElementCollector<>();
		// Finds the property whose XMI ID equals the toProperty attribute value, so the property
		// is referenced rather than owned.
		return  collector.retrieveSingleElementWithAttrID(this, TO_PROPERTY, IBPProperty.class);
	}
	
	@Override
	public String getToAsString() {
		IBPProperty property = getTo();
		if (property != null) {
			return property.getName();
		}
		return "";
	}
	
	@Override
	public void setTo(IBPProperty to) {
		// A null target clears the stored reference and fires the removal event instead of the set
		// event.
		if (to == null) {
			setAttributeValue(TO_PROPERTY, "");
			// Event
			AssignmentEventDispatcher.INSTANCE.firePropertyRemoved(this);
		} else {
			setAttributeValue(TO_PROPERTY, to.getXMIID());
			// Event
			AssignmentEventDispatcher.INSTANCE.firePropertySet(this);
		}
	}

}
