/*
 * Broadcasts changes to an activity's model properties to IBPActivityEventListener objects through
 * the generic EventDispatcher it extends. Each fire method wraps the changed activity and the new
 * or affected value in a two-element Object array, in the same order as the fire method's own
 * parameters. It hands that array to dispatchEvent together with the name of the listener callback
 * to reach. A shared static instance is provided.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal;

import com.lanronia.infrastructure.bp.IBPProperty;
import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPInput;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPOutput;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivityStatus;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivityType;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIFlowCondition;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIOrdering;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPTestTime;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.IBPActivityEventListener;
import com.lanronia.infrastructure.core.eventframework.EventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

public class ActivityEventDispatcher extends EventDispatcher<IBPActivityEventListener>{
	/**
	 * Created once when the class is initialised and shared by anyone who reads it; because the
	 * constructor is public, further independent instances can still be made.
	 */
	public static ActivityEventDispatcher INSTANCE = new ActivityEventDispatcher();
	
	/**
	 * Adds no setup of its own; whatever the dispatcher needs comes from the EventDispatcher
	 * constructor.
	 */
	public ActivityEventDispatcher() {
		super();
	}

	/**
	 * The callback is named by a plain string literal, so the compiler cannot check it against the
	 * listener interface, and a renamed callback needs this literal changed to match.
	 */
	public void fireActivityTypeSet(IBPActivity bpActivity, BPActivityType activityType) {
		dispatchEvent("onActivityTypeSet", new Object[] { bpActivity, activityType });
	}
	
	public void fireActivityStatusSet(IBPActivity bpActivity, BPActivityStatus activityStatus) {
		dispatchEvent("onActivityStatusSet", new Object[] { bpActivity, activityStatus });
	}
	
	/**
	 * Additions and removals are separate callbacks with the same argument shape, activity first
	 * and property second, so a listener handling both can follow the activity's property set.
	 */
	public void firePropertyAdded(IBPActivity bpActivity, IBPProperty property) {
		dispatchEvent("onPropertyAdded", new Object[] { bpActivity, property });
	}
	
	public void firePropertyRemoved(IBPActivity bpActivity, IBPProperty property) {
		dispatchEvent("onPropertyRemoved", new Object[] { bpActivity, property });
	}
	
	public void fireInputAdded(IBPActivity bpActivity, IBPInput input) {
		dispatchEvent("onInputAdded", new Object[] { bpActivity, input });
	}
	
	public void fireInputRemoved(IBPActivity bpActivity, IBPInput input) {
		dispatchEvent("onInputRemoved", new Object[] { bpActivity, input });
	}
	
	public void fireOutputAdded(IBPActivity bpActivity, IBPOutput output) {
		dispatchEvent("onOutputAdded", new Object[] { bpActivity, output });
	}
	
	public void fireOutputRemoved(IBPActivity bpActivity, IBPOutput output) {
		dispatchEvent("onOutputRemoved", new Object[] { bpActivity, output });
	}
	
	public void fireIORuleAdded(IBPActivity bpActivity, IExpression isExpr) {
		dispatchEvent("onIORuleAdded", new Object[] { bpActivity, isExpr });
	}

	public void fireIORuleRemoved(IBPActivity bpActivity, IExpression isExpr) {
		dispatchEvent("onIORuleRemoved", new Object[] { bpActivity, isExpr });
	}
	
	/**
	 * The int is autoboxed when placed in the Object array, so dispatchEvent receives an Integer;
	 * for example, a start quantity of 3 travels as Integer.valueOf(3).
	 */
	public void fireStartQuantitySet(IBPActivity bpActivity, int startQuantity) {
		dispatchEvent("onStartQuantitySet", new Object[] { bpActivity, startQuantity });
	}
	
	public void fireLoopTypeSet(IBPActivity bpActivity, BPLoopType loopType) {
		dispatchEvent("onLoopTypeSet", new Object[] { bpActivity, loopType });
	}
	
	/**
	 * The condition is passed on exactly as the caller supplies it; nothing here checks it for
	 * null before dispatch.
	 */
	public void fireMIConditionSet(IBPActivity bpActivity, IExpression miCondition) {
		dispatchEvent("onMIConditionSet", new Object[] { bpActivity, miCondition });
	}
	
	/**
	 * Boxed like the start quantity; no range check is made, so zero or negative counters reach
	 * dispatchEvent unchanged.
	 */
	public void fireLoopCounterSet(IBPActivity bpActivity, int loopCounter) {
		dispatchEvent("onLoopCounterSet", new Object[] { bpActivity, loopCounter });
	}

	public void fireMIOrderingSet(IBPActivity bpActivity, BPMIOrdering miOrdering) {
		dispatchEvent("onMIOrderingSet", new Object[] { bpActivity, miOrdering });
	}
	
	public void fireMIFlowConditionSet(IBPActivity bpActivity, BPMIFlowCondition miFlowCondition) {
		dispatchEvent("onMIFlowConditionSet", new Object[] { bpActivity, miFlowCondition });
	}
	
	public void fireComplexMIFlowConditionSet(IBPActivity bpActivity, IExpression complexMIFlowCondition) {
		dispatchEvent("onComplexMIFlowConditionSet", new Object[] { bpActivity, complexMIFlowCondition });
	}
	
	public void fireLoopConditionSet(IBPActivity bpActivity, IExpression loopCondition) {
		dispatchEvent("onLoopConditionSet", new Object[] { bpActivity, loopCondition });
	}
	
	/**
	 * The maximum is also boxed and passed through unchecked, so a value of 0 or below is
	 * dispatched like any other.
	 */
	public void fireLoopMaximumSet(IBPActivity bpActivity, int loopMaximum) {
		dispatchEvent("onLoopMaximumSet", new Object[] { bpActivity, loopMaximum });
	}
	
	public void fireTestTimeSet(IBPActivity bpActivity, BPTestTime testTime) {
		dispatchEvent("onTestTimeSet", new Object[] { bpActivity, testTime });
	}
}
