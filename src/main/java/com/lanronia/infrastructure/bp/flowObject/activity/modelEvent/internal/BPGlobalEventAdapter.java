/*
 * Implements IBPGlobalEventListener with callbacks that all do nothing, so a listener for global
 * activities can extend this class and override only the events it cares about. Each method
 * receives the affected global element and the new or affected value, and ignores both.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.IBPTransaction;
import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.IBPGlobal;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.IBPGlobalEventListener;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.internal.BPAdHocOrdering;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

/**
 * As a concrete class implementing the interface, it must define every abstract listener method,
 * so any callback added to IBPGlobalEventListener also needs an empty body here.
 */
public class BPGlobalEventAdapter implements IBPGlobalEventListener {
	@Override
	public void onIsATransactionSet(IBPGlobal bpSubProcess, boolean isATransaction) {
	}

	@Override
	public void onTransactionSet(IBPGlobal bpSubProcess, IBPTransaction transaction) {
	}

	@Override
	public void onBPMTypeAdded(IBPGlobal bpSubProcess, IBPRootType bpmType) {
	}

	@Override
	public void onBPMTypeRemoved(IBPGlobal bpSubProcess, IBPRootType bpmType) {
	}

	@Override
	public void onAdHocSet(IBPGlobal bpSubProcess, boolean adHoc) {
	}

	@Override
	public void onAdHocOrderingSet(IBPGlobal bpSubProcess, BPAdHocOrdering adHocOrdering) {
	}

	@Override
	public void onAdHocCompletionConditionSet(IBPGlobal bpSubProcess, IExpression adHocCompletionCondition) {
	}

	@Override
	public void onDiagramRefSet(IBPGlobal bpSubProcess, String bpDiagramFilename) {
	}

	/**
	 * Process and sub-process references arrive as model objects, unlike the diagram reference,
	 * which is only a String file name.
	 */
	@Override
	public void onProcessRefSet(IBPGlobal bpSubProcess, IBPProcess process) {
	}

	@Override
	public void onInputPropertyMapAdded(IBPGlobal bpSubProcess, IExpression propetyMapExpr) {
	}

	@Override
	public void onInputPropertyMapRemoved(IBPGlobal bpSubProcess, IExpression propertyMapExpr) {
	}

	@Override
	public void onOutputPropertyMapAdded(IBPGlobal bpSubProcess, IExpression propetyMapExpr) {
	}

	@Override
	public void onOutputPropertyMapRemoved(IBPGlobal bpSubProcess, IExpression propertyMapExpr) {
	}

	@Override
	public void onSubProcessRefSet(IBPGlobal bpSubProcess, IBPTask task) {
	}
}
