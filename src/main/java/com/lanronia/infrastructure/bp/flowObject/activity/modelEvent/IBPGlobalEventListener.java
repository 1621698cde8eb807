/*
 * Callback contract for changes to a global activity element, where each method takes the
 * IBPGlobal plus one value about the change. Each String constant's value is spelled exactly like
 * one callback's name, fourteen of each. IBPSubProcessEventListener uses the same fourteen strings
 * for callbacks on IBPSubProcess, so a string alone does not say which interface it refers to.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.modelEvent;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.IBPTransaction;
import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.IBPGlobal;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.internal.BPAdHocOrdering;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

public interface IBPGlobalEventListener   {
	/**
	 * The constant's name differs from its value: IS_TRANSACTION_SET holds "onIsATransactionSet",
	 * which is the callback's exact name.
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


	/**
	 * Boolean callbacks, here and in onAdHocSet, take a value named after the property, not old.
	 */
	void onIsATransactionSet(IBPGlobal global, boolean isATransaction);

	void onTransactionSet(IBPGlobal global, IBPTransaction transaction);  

	/**
	 * Added and removed pairs, here and for the input and output property maps, receive the item
	 * involved.
	 */
	void onBPMTypeAdded(IBPGlobal global, IBPRootType type);

	void onBPMTypeRemoved(IBPGlobal global, IBPRootType type);

	void onAdHocSet(IBPGlobal global, boolean isAdHoc);

	void onAdHocOrderingSet(IBPGlobal global, BPAdHocOrdering ordering);

	void onAdHocCompletionConditionSet(IBPGlobal global, IExpression completionCondition);

	void onDiagramRefSet(IBPGlobal global, String diagramRef);

	void onProcessRefSet(IBPGlobal global, IBPProcess process);  
 
	void onInputPropertyMapAdded(IBPGlobal global, IExpression inputPropertyMap);

	void onInputPropertyMapRemoved(IBPGlobal global, IExpression inputPropertyMap);

	void onOutputPropertyMapAdded(IBPGlobal global, IExpression outputPropertyMap);

	void onOutputPropertyMapRemoved(IBPGlobal global, IExpression outputPropertyMap);

	/**
	 * The parameter is an IBPTask named subProcess, while the matching subprocess callback names
	 * it subTask.
	 */
	void onSubProcessRefSet(IBPGlobal global, IBPTask subProcess);  

}
