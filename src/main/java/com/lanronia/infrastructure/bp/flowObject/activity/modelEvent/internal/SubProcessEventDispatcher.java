/*
 * Announces changes to a sub-process's properties to IBPSubProcessEventListener objects through
 * the generic EventDispatcher. Each fire method puts the sub-process first and the changed value
 * second in an Object array, then passes it to dispatchEvent with the callback name. The names are
 * the same as in GlobalEventDispatcher and match the methods of BPSubProcessEventAdapter, so the
 * two dispatchers differ only in listener type and first argument type. A shared static instance
 * is provided.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.IBPTransaction;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.IBPSubProcessEventListener;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.internal.BPAdHocOrdering;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.eventframework.EventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

public class SubProcessEventDispatcher extends EventDispatcher<IBPSubProcessEventListener>{
	/**
	 * Created once at class initialisation; separate instances remain possible through the public
	 * constructor.
	 */
	public static SubProcessEventDispatcher INSTANCE = new SubProcessEventDispatcher();
	
	public SubProcessEventDispatcher() {
		super();
	}
	
	/**
	 * The generic type argument ties this dispatcher to sub-process listeners, and the boolean
	 * flag is autoboxed, so false reaches dispatchEvent as Boolean.FALSE.
	 */
	public void fireIsATransactionSet(IBPSubProcess bpSubProcess, boolean isATransaction) {
		dispatchEvent("onIsATransactionSet", new Object[] { bpSubProcess, isATransaction });		
	}
	
	public void fireTransactionSet(IBPSubProcess bpSubProcess, IBPTransaction transaction) {
		dispatchEvent("onTransactionSet", new Object[] { bpSubProcess, transaction });		
	}	
	
	public void fireBPMTypeAdded(IBPSubProcess bpSubProcess, IBPRootType bpmType) {
		dispatchEvent("onBPMTypeAdded", new Object[] { bpSubProcess, bpmType });		
	}
	
	public void fireBPMTypeRemoved(IBPSubProcess bpSubProcess, IBPRootType bpmType) {
		dispatchEvent("onBPMTypeRemoved", new Object[] { bpSubProcess, bpmType });		
	}	
	
	public void fireAdHocSet(IBPSubProcess bpSubProcess, boolean adHoc) {
		dispatchEvent("onAdHocSet", new Object[] { bpSubProcess, adHoc });		
	}	
	
	public void fireAdHocOrderingSet(IBPSubProcess bpSubProcess, BPAdHocOrdering adHocOrdering) {
		dispatchEvent("onAdHocOrderingSet", new Object[] { bpSubProcess, adHocOrdering });		
	}	
	
	public void fireAdHocCompletionConditionSet(IBPSubProcess bpSubProcess, IExpression adHocCompletionCondition) {
		dispatchEvent("onAdHocCompletionConditionSet", new Object[] { bpSubProcess, adHocCompletionCondition });		
	}	
	
	public void fireDiagramRefSet(IBPSubProcess bpSubProcess, String bpDiagramFilename) {
		dispatchEvent("onDiagramRefSet", new Object[] { bpSubProcess, bpDiagramFilename });		
	}	
	
	public void fireProcessRefSet(IBPSubProcess bpSubProcess, IBPProcess process) {
		dispatchEvent("onProcessRefSet", new Object[] { bpSubProcess, process });
	}

	/**
	 * Input and output property maps each have separate add and remove events that carry the
	 * mapping as an IExpression; nothing here checks it for null.
	 */
	public void fireInputPropertyMapAdded(IBPSubProcess bpSubProcess, IExpression propetyMapExpr) {
		dispatchEvent("onInputPropertyMapAdded", new Object[] { bpSubProcess, propetyMapExpr });		
	}

	public void fireInputPropertyMapRemoved(IBPSubProcess bpSubProcess, IExpression propertyMapExpr) {
		dispatchEvent("onInputPropertyMapRemoved", new Object[] { bpSubProcess, propertyMapExpr });		
	}
	
	public void fireOutputPropertyMapAdded(IBPSubProcess bpSubProcess, IExpression propetyMapExpr) {
		dispatchEvent("onOutputPropertyMapAdded", new Object[] { bpSubProcess, propetyMapExpr });		
	}
	
	public void fireOutputPropertyMapRemoved(IBPSubProcess bpSubProcess, IExpression propertyMapExpr) {
		dispatchEvent("onOutputPropertyMapRemoved", new Object[] { bpSubProcess, propertyMapExpr });		
	}

	/**
	 * The referenced IBPTask is passed through as given, with no check of how it relates to the
	 * sub-process.
	 */
	public void fireSubProcessRefSet(IBPSubProcess bpSubProcess, IBPTask task) {
		dispatchEvent("onSubProcessRefSet", new Object[] { bpSubProcess, task });		
	}
}
