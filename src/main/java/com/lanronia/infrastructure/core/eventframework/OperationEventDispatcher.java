/*
 * Broadcasts changes to operations to IOperationEventListener instances through the inherited
 * EventDispatcher helpers: conditions added or removed, the query flag, raised exceptions, and
 * numbered operation properties. Each change has a pair of methods. The pre method hands the
 * subject and the proposed change to dispatchPreEvent and returns its boolean. The post method
 * returns nothing and calls dispatchEvent. Post methods drop any proposed value, so a listener
 * that needs the new state has to read it from the operation itself.
 */
package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IConstraint;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IClassifier;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IOperation;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IOperationEventListener;

public class OperationEventDispatcher extends EventDispatcher<IOperationEventListener>
{
	/**
	 * Shared instance, created once when the class is initialised; this class keeps no other
	 * fields, so the fire methods hold no state of their own.
	 */
	static public OperationEventDispatcher INSTANCE = new OperationEventDispatcher();

	/*
	 * Operation events
	 */
	public boolean fireConditionPreAdded(IOperation oper, IConstraint condition, boolean isPreCondition)	{return dispatchPreEvent("onConditionPreAdded", oper, condition, isPreCondition);}
	/**
	 * isPreCondition is forwarded unchanged, and the event name does not depend on it, so one
	 * event name covers both preconditions and postconditions.
	 */
	public void fireConditionAdded(IOperation oper, IConstraint condition, boolean isPreCondition)			{dispatchEvent("onConditionAdded", oper, condition, isPreCondition);}
	public boolean fireConditionPreRemoved(IOperation oper, IConstraint condition, boolean isPreCondition)	{return dispatchPreEvent("onConditionPreRemoved", oper, condition, isPreCondition);}
	public void fireConditionRemoved(IOperation oper, IConstraint condition, boolean isPreCondition)		{dispatchEvent("onConditionRemoved", oper, condition, isPreCondition);}
	/**
	 * proposedValue is the requested query flag; the matching fireQueryModified sends only the
	 * operation.
	 */
	public boolean firePreQueryModified(IOperation oper, boolean proposedValue)								{return dispatchPreEvent("onPreQueryModified", oper, proposedValue);}
	public void fireQueryModified(IOperation oper)															{dispatchEvent("onQueryModified", oper);}
	public boolean fireRaisedExceptionPreAdded(IOperation oper, IClassifier exception)						{return dispatchPreEvent("onRaisedExceptionPreAdded", oper, exception);}
	public void fireRaisedExceptionAdded(IOperation oper, IClassifier exception)							{dispatchEvent("onRaisedExceptionAdded", oper, exception);}
	public boolean fireRaisedExceptionPreRemoved(IOperation oper, IClassifier exception)					{return dispatchPreEvent("onRaisedExceptionPreRemoved", oper, exception);}
	public void fireRaisedExceptionRemoved(IOperation oper, IClassifier exception)							{dispatchEvent("onRaisedExceptionRemoved", oper, exception);}
	/**
	 * operationProperty is an int code passed through as is; this class defines no constants for
	 * it and does no range check.
	 */
	public boolean firePreOperationPropertyModified(IOperation oper, int operationProperty,
													boolean proposedValue)									{return dispatchPreEvent("onPreOperationPropertyModified", oper, operationProperty, proposedValue);}
	public void fireOperationPropertyModified(IOperation oper, int operationProperty)						{dispatchEvent("onOperationPropertyModified", oper, operationProperty);}
}
