/*
 * Callback contract for changes to an activity, where each method takes the activity plus one
 * value about the change. Each String constant's value is spelled exactly like one callback's
 * name, twenty of each, so a method and its constant must be renamed together. The parameter types
 * match the loop activity accessors, such as BPMIOrdering, BPTestTime and IExpression conditions.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.modelEvent;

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
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

public interface IBPActivityEventListener   {
	/**
	 * The values equal the callback names; for example, ACTIVITY_TYPE_SET holds
	 * "onActivityTypeSet". Code that matches on these strings gets no compile error if a method is
	 * renamed.
	 */
	public static final String ACTIVITY_TYPE_SET = "onActivityTypeSet";
	public static final String ACTIVITY_STATUS_SET = "onActivityStatusSet";
	public static final String PROPERTY_ADDED = "onPropertyAdded";
	public static final String PROPERTY_REMOVED = "onPropertyRemoved";
	public static final String INPUT_ADDED = "onInputAdded";
	public static final String INPUT_REMOVED = "onInputRemoved";
	public static final String OUTPUT_ADDED = "onOutputAdded";
	public static final String OUTPUT_REMOVED = "onOutputRemoved";
	public static final String IO_RULE_ADDED = "onIORuleAdded";
	public static final String IO_RULE_REMOVED = "onIORuleRemoved";
	public static final String START_QUANTITY_SET = "onStartQuantitySet";
	public static final String LOOP_TYPE_SET = "onLoopTypeSet";
	public static final String MI_CONDITION_SET = "onMIConditionSet";
	public static final String LOOP_COUNTER_SET = "onLoopCounterSet";
	public static final String MI_ORDERING_SET = "onMIOrderingSet";
	public static final String MI_FLOW_CONDITION_SET = "onMIFlowConditionSet";
	public static final String COMPLEX_MI_FLOW_CONDITION_SET = "onComplexMIFlowConditionSet";
	public static final String LOOP_CONDITION_SET = "onLoopConditionSet";
	public static final String LOOP_MAXIMUM_SET = "onLoopMaximumSet";
	public static final String TEST_TIME_SET = "onTestTimeSet";


	/**
	 * Takes a value named old, not the new type. onActivityStatusSet, onStartQuantitySet,
	 * onLoopCounterSet, onLoopMaximumSet and onLoopTypeSet also take a parameter named old or
	 * oldType.
	 */
	void onActivityTypeSet(IBPActivity activity, BPActivityType old);

	void onActivityStatusSet(IBPActivity activity, BPActivityStatus old);

	/**
	 * Added and removed callbacks come in pairs, each receiving the property, input, output or
	 * rule involved rather than a previous value.
	 */
	void onPropertyAdded(IBPActivity activity, IBPProperty bpmProp);

	void onPropertyRemoved(IBPActivity activity, IBPProperty bpmProp);

	void onInputAdded(IBPActivity activity, IBPInput bpmInput);

	void onInputRemoved(IBPActivity activity, IBPInput bpmInput);

	void onOutputAdded(IBPActivity activity, IBPOutput bpmOutput);

	void onOutputRemoved(IBPActivity activity, IBPOutput bpmOutput);

	void onIORuleAdded(IBPActivity activity, IExpression rule);

	void onIORuleRemoved(IBPActivity activity, IExpression rule);

	void onStartQuantitySet(IBPActivity activity, int old);

	void onLoopTypeSet(IBPActivity activity, BPLoopType oldType);

	/**
	 * Unlike the callbacks above, this one and the ordering, flow condition, loop condition and
	 * test time callbacks name their parameter after the property, not old.
	 */
	void onMIConditionSet(IBPActivity activity, IExpression condition);

	void onLoopCounterSet(IBPActivity activity, int old);

	/**
	 * The parameter type BPMIOrdering matches BPMultiInstanceLoopActivity.getMIOrdering, whose
	 * unset default is Sequential.
	 */
	void onMIOrderingSet(IBPActivity activity, BPMIOrdering ordering);

	void onMIFlowConditionSet(IBPActivity activity,
    BPMIFlowCondition condition);

	void onComplexMIFlowConditionSet(IBPActivity activity,
                                     IExpression condition);

	void onLoopConditionSet(IBPActivity activity, IExpression condition);

	void onLoopMaximumSet(IBPActivity activity, int old);

	/**
	 * BPTestTime is the same enum from the internal package that BPStandardLoopActivity stores by
	 * name.
	 */
	void onTestTimeSet(IBPActivity activity, BPTestTime testTime);

}
