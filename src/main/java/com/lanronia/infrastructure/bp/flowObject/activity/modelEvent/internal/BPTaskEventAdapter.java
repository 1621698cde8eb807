/*
 * Provides do-nothing implementations of the IBPTaskEventListener callbacks, so a task listener
 * can subclass it and override only the task events it handles, such as performer, message or
 * script changes.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.IBPTaskEventListener;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTaskType;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;

/**
 * Being concrete, it needs a body for each abstract method, so every new method on the task
 * listener interface must also get an empty body here.
 */
public class BPTaskEventAdapter implements IBPTaskEventListener {

	@Override
	public void onTaskTypeSet(IBPTask bpTask, BPTaskType taskType) {
	}

	@Override
	public void onPerformerAdded(IBPTask bpTask, String performer) {
	}

	/**
	 * Performers are plain strings, so added and removed events identify a performer only by its
	 * text.
	 */
	@Override
	public void onPerformerRemoved(IBPTask bpTask, String performer) {
	}

	@Override
	public void onMessageSet(IBPTask bpTask, IBPMessage message) {
	}

	@Override
	public void onInstantiateSet(IBPTask bpTask, boolean instantiate) {
	}

	@Override
	public void onImplementationSet(IBPTask bpTask, BPImplementation implementation) {
	}

	@Override
	public void onReferenceTaskSet(IBPTask bpTask, IBPTask task) {
	}

	@Override
	public void onScriptSet(IBPTask bpTask, String script) {
	}
	
	@Override
	public void onInMessageSet(IBPTask bpTask, IBPMessage message) {
	}
	
	@Override
	public void onOutMessageSet(IBPTask bpTask, IBPMessage message) {
	}
}
