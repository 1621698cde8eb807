/*
 * Implements IBPSubProcessEventListener with callbacks that all do nothing, so a sub-process
 * listener can subclass it and override only the events it handles. It has the same callback names
 * and value types as BPGlobalEventAdapter; only the type of the first parameter, IBPSubProcess,
 * differs.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.IBPTransaction;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.IBPSubProcessEventListener;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.internal.BPAdHocOrdering;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

/**
 * Because the class is concrete, Java requires a body for each abstract method of
 * IBPSubProcessEventListener; any event a subclass does not override simply returns.
 */
public class BPSubProcessEventAdapter implements IBPSubProcessEventListener {

	@Override
	public void onIsATransactionSet(IBPSubProcess bpSubProcess, boolean isATransaction) {
	}

	@Override
	public void onTransactionSet(IBPSubProcess bpSubProcess, IBPTransaction transaction) {
	}

	@Override
	public void onBPMTypeAdded(IBPSubProcess bpSubProcess, IBPRootType bpmType) {
	}

	@Override
	public void onBPMTypeRemoved(IBPSubProcess bpSubProcess, IBPRootType bpmType) {
	}

	/**
	 * Flags such as adHoc arrive here as primitive booleans, even though SubProcessEventDispatcher
	 * packs them into its Object array as Boolean values.
	 */
	@Override
	public void onAdHocSet(IBPSubProcess bpSubProcess, boolean adHoc) {
	}

	@Override
	public void onAdHocOrderingSet(IBPSubProcess bpSubProcess, BPAdHocOrdering adHocOrdering) {
	}

	@Override
	public void onAdHocCompletionConditionSet(IBPSubProcess bpSubProcess, IExpression adHocCompletionCondition) {
	}

	@Override
	public void onDiagramRefSet(IBPSubProcess bpSubProcess, String bpDiagramFilename) {
	}

	@Override
	public void onProcessRefSet(IBPSubProcess bpSubProcess, IBPProcess process) {
	}

	@Override
	public void onInputPropertyMapAdded(IBPSubProcess bpSubProcess, IExpression propetyMapExpr) {
	}

	@Override
	public void onInputPropertyMapRemoved(IBPSubProcess bpSubProcess, IExpression propertyMapExpr) {
	}

	@Override
	public void onOutputPropertyMapAdded(IBPSubProcess bpSubProcess, IExpression propetyMapExpr) {
	}

	@Override
	public void onOutputPropertyMapRemoved(IBPSubProcess bpSubProcess, IExpression propertyMapExpr) {
	}

	@Override
	public void onSubProcessRefSet(IBPSubProcess bpSubProcess, IBPTask task) {
	}

}
