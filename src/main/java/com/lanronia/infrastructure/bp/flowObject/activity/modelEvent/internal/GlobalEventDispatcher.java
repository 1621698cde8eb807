/*
 * Announces changes to a global activity's properties to IBPGlobalEventListener objects through
 * the generic EventDispatcher. Each fire method puts the global element first and the changed
 * value second in an Object array, then passes it to dispatchEvent with the name of the callback
 * to reach. Those names match the fourteen methods that BPGlobalEventAdapter implements, one for
 * each fire method. A shared static instance is provided.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.IBPTransaction;
import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.IBPGlobal;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.IBPGlobalEventListener;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.internal.BPAdHocOrdering;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.eventframework.EventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

public class GlobalEventDispatcher extends EventDispatcher<IBPGlobalEventListener>{
	/**
	 * Created once at class initialisation; the public constructor does not prevent more instances
	 * from being made.
	 */
	public static GlobalEventDispatcher INSTANCE = new GlobalEventDispatcher();
	
	public GlobalEventDispatcher() {
		super();
	}
	
	/**
	 * The boolean is autoboxed into the array, so true travels as Boolean.TRUE; the string must
	 * equal the listener method name exactly, because a mismatch is not caught at compile time.
	 */
	public void fireIsATransactionSet(IBPGlobal bpSubProcess, boolean isATransaction) {
		dispatchEvent("onIsATransactionSet", new Object[] { bpSubProcess, isATransaction });		
	}
	
	public void fireTransactionSet(IBPGlobal bpSubProcess, IBPTransaction transaction) {
		dispatchEvent("onTransactionSet", new Object[] { bpSubProcess, transaction });		
	}	
	
	public void fireBPMTypeAdded(IBPGlobal bpSubProcess, IBPRootType bpmType) {
		dispatchEvent("onBPMTypeAdded", new Object[] { bpSubProcess, bpmType });		
	}
	
	public void fireBPMTypeRemoved(IBPGlobal bpSubProcess, IBPRootType bpmType) {
		dispatchEvent("onBPMTypeRemoved", new Object[] { bpSubProcess, bpmType });		
	}	
	
	public void fireAdHocSet(IBPGlobal bpSubProcess, boolean adHoc) {
		dispatchEvent("onAdHocSet", new Object[] { bpSubProcess, adHoc });		
	}	
	
	public void fireAdHocOrderingSet(IBPGlobal bpSubProcess, BPAdHocOrdering adHocOrdering) {
		dispatchEvent("onAdHocOrderingSet", new Object[] { bpSubProcess, adHocOrdering });		
	}	
	
	public void fireAdHocCompletionConditionSet(IBPGlobal bpSubProcess, IExpression adHocCompletionCondition) {
		dispatchEvent("onAdHocCompletionConditionSet", new Object[] { bpSubProcess, adHocCompletionCondition });		
	}	
	
	/**
	 * The diagram is identified only by its file name string, which is passed through unchecked,
	 * so null or empty names reach dispatchEvent as given.
	 */
	public void fireDiagramRefSet(IBPGlobal bpSubProcess, String bpDiagramFilename) {
		dispatchEvent("onDiagramRefSet", new Object[] { bpSubProcess, bpDiagramFilename });		
	}	
	
	public void fireProcessRefSet(IBPGlobal bpSubProcess, IBPProcess process) {
		dispatchEvent("onProcessRefSet", new Object[] { bpSubProcess, process });
	}

	public void fireInputPropertyMapAdded(IBPGlobal bpSubProcess, IExpression propetyMapExpr) {
		dispatchEvent("onInputPropertyMapAdded", new Object[] { bpSubProcess, propetyMapExpr });		
	}

	public void fireInputPropertyMapRemoved(IBPGlobal bpSubProcess, IExpression propertyMapExpr) {
		dispatchEvent("onInputPropertyMapRemoved", new Object[] { bpSubProcess, propertyMapExpr });		
	}
	
	public void fireOutputPropertyMapAdded(IBPGlobal bpSubProcess, IExpression propetyMapExpr) {
		dispatchEvent("onOutputPropertyMapAdded", new Object[] { bpSubProcess, propetyMapExpr });		
	}
	
	public void fireOutputPropertyMapRemoved(IBPGlobal bpSubProcess, IExpression propertyMapExpr) {
		dispatchEvent("onOutputPropertyMapRemoved", new Object[] { bpSubProcess, propertyMapExpr });		
	}

	/**
	 * The value sent with this event is an IBPTask, placed second in the array after the global
	 * element.
	 */
	public void fireSubProcessRefSet(IBPGlobal bpSubProcess, IBPTask task) {
		dispatchEvent("onSubProcessRefSet", new Object[] { bpSubProcess, task });		
	}
}
