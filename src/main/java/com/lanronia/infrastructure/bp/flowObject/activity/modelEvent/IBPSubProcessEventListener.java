/*
 * Callback contract for changes to a subprocess, where each method takes the IBPSubProcess plus
 * one value about the change. The fourteen String constants carry exactly the same values as in
 * IBPGlobalEventListener, and each equals one callback name here. A dispatcher keyed on these
 * strings alone cannot tell the two interfaces apart.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.modelEvent;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.IBPTransaction;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.internal.BPAdHocOrdering;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

public interface IBPSubProcessEventListener   {
	/**
	 * The value of IS_TRANSACTION_SET is "onIsATransactionSet", which is the callback's name, not
	 * the constant's.
	 */
	public static final String IS_TRANSACTION_SET = "onIsATransactionSet";
	public static final String TRANSACTION_SET = "onTransactionSet";
	public static final String BPM_TYPE_ADDED = "onBPMTypeAdded";
	public static final String BPM_TYPE_REMOVED = "onBPMTypeRemoved";
	public static final String AD_HOC_SET = "onAdHocSet";
	public static final String AD_HOC_ORDERING_SET = "onAdHocOrderingSet";
	public static final String AD_HOC_COMPLETION_CONDITION_SET = "onAdHocCompletionConditionSet";
	public static final String DIAGRAM_REF_SET = "onDiagramRefSet";
	public static final String PROCESS_REF_SET = "onProcessRefSet";
	public static final String INPUT_PROPERTY_MAP_ADDED = "onInputPropertyMapAdded";
	public static final String INPUT_PROPERTY_MAP_REMOVED = "onInputPropertyMapRemoved";
	public static final String OUTPUT_PROPERTY_MAP_ADDED = "onOutputPropertyMapAdded";
	public static final String OUTPUT_PROPERTY_MAP_REMOVED = "onOutputPropertyMapRemoved";
	public static final String SUBPROCESS_REF_SET = "onSubProcessRefSet";


	void onIsATransactionSet(IBPSubProcess subProcess, boolean isATransaction);

	/**
	 * Receives the IBPTransaction involved, while onIsATransactionSet receives only the flag.
	 */
	void onTransactionSet(IBPSubProcess subProcess, IBPTransaction transaction);

	void onBPMTypeAdded(IBPSubProcess subProcess, IBPRootType type);

	void onBPMTypeRemoved(IBPSubProcess subProcess, IBPRootType type);

	void onAdHocSet(IBPSubProcess subProcess, boolean isAdHoc);

	/**
	 * BPAdHocOrdering comes from the bp internal package and is shared with the global listener's
	 * ordering callback.
	 */
	void onAdHocOrderingSet(IBPSubProcess subProcess, BPAdHocOrdering ordering);

	/**
	 * The completion condition, like the property maps below, arrives as an IExpression.
	 */
	void onAdHocCompletionConditionSet(IBPSubProcess subProcess, IExpression completionCondition);

	void onDiagramRefSet(IBPSubProcess subProcess, String diagramRef);

	void onProcessRefSet(IBPSubProcess subProcess, IBPProcess process);  

	/**
	 * Input and output property maps come in added and removed pairs, each receiving the map
	 * expression involved.
	 */
	void onInputPropertyMapAdded(IBPSubProcess subProcess, IExpression inputPropertyMap);

	void onInputPropertyMapRemoved(IBPSubProcess subProcess, IExpression inputPropertyMap);

	void onOutputPropertyMapAdded(IBPSubProcess subProcess, IExpression outputPropertyMap);

	void onOutputPropertyMapRemoved(IBPSubProcess subProcess, IExpression outputPropertyMap);

	/**
	 * Takes an IBPTask, not an IBPSubProcess, as the referenced element.
	 */
	void onSubProcessRefSet(IBPSubProcess subProcess, IBPTask subTask);

}
