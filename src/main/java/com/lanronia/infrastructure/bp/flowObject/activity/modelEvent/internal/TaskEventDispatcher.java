/*
 * Sends changes to a task's properties to IBPTaskEventListener objects using the generic
 * EventDispatcher. Each fire method packs the task and the changed value into an Object array, in
 * that order, and names the callback to reach; these are the same ten names that
 * BPTaskEventAdapter implements. A shared static instance is provided.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.IBPTaskEventListener;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTaskType;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;
import com.lanronia.infrastructure.core.eventframework.EventDispatcher;

public class TaskEventDispatcher extends EventDispatcher<IBPTaskEventListener>{
	/**
	 * Shared instance built at class initialisation; other instances can still be created through
	 * the public constructor.
	 */
	public static TaskEventDispatcher INSTANCE = new TaskEventDispatcher();
	
	public TaskEventDispatcher() {
		super();
	}

	public void fireTaskTypeSet(IBPTask bpTask, BPTaskType taskType) {
		dispatchEvent("onTaskTypeSet", new Object[] { bpTask, taskType });
	}    

	public void firePerformerAdded(IBPTask bpTask, String performer) {
		dispatchEvent("onPerformerAdded", new Object[] { bpTask, performer });
	}

	public void firePerformerRemoved(IBPTask bpTask, String performer) {
		dispatchEvent("onPerformerRemoved", new Object[] { bpTask, performer });
	}

	public void fireMessageSet(IBPTask bpTask, IBPMessage message) {
		dispatchEvent("onMessageSet", new Object[] { bpTask, message });
	}

	/**
	 * The boolean is autoboxed, so a true instantiate flag reaches dispatchEvent as Boolean.TRUE.
	 */
	public void fireInstantiateSet(IBPTask bpTask, boolean instantiate) {
		dispatchEvent("onInstantiateSet", new Object[] { bpTask, instantiate });
	}

	public void fireImplementationSet(IBPTask bpTask, BPImplementation implementation) {
		dispatchEvent("onImplementationSet", new Object[] { bpTask, implementation });
	}    

	/**
	 * Both the changed task and the task it now references are IBPTask, so listeners can tell them
	 * apart only by position: the first argument is the task that changed.
	 */
	public void fireReferenceTaskSet(IBPTask bpTask, IBPTask task) {
		dispatchEvent("onReferenceTaskSet", new Object[] { bpTask, task });
	}    

	public void fireScriptSet(IBPTask bpTask, String script) {
		dispatchEvent("onScriptSet", new Object[] { bpTask, script });
	}
	
	public void fireInMessageSet(IBPTask bpTask, IBPMessage message) {
		dispatchEvent("onInMessageSet", new Object[] { bpTask, message });
	}
	
	public void fireOutMessageSet(IBPTask bpTask, IBPMessage message) {
		dispatchEvent("onOutMessageSet", new Object[] { bpTask, message });
	}

}
