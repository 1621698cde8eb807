/*
 * Callback contract for changes to a task, where each method takes the IBPTask plus one value
 * about the change. Its ten String constants are each spelled exactly like one callback name, so
 * renaming a method means updating its constant.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.modelEvent;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTaskType;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;

public interface IBPTaskEventListener   {
	public static final String TASK_TYPE_SET = "onTaskTypeSet";
	public static final String PERFORMER_ADDED = "onPerformerAdded";
	public static final String PERFORMER_REMOVED = "onPerformerRemoved";
	public static final String MESSAGE_SET = "onMessageSet";
	public static final String INSTANTIATE_SET = "onInstantiateSet";
	public static final String IMPLEMENTATION_SET = "onImplementationSet";
	public static final String REFERENCE_TASK_SET = "onReferenceTaskSet";
	public static final String SCRIPT_SET = "onScriptSet";
	public static final String IN_MESSAGE_SET = "onInMessageSet";
	public static final String OUT_MESSAGE_SET = "onOutMessageSet";
	
	
	/**
	 * The parameter for the task type is named old, as in onInstantiateSet, while the other
	 * callbacks name theirs after the property.
	 */
	void onTaskTypeSet(IBPTask task, BPTaskType old);
	
	/**
	 * Performers are plain Strings, added and removed as a pair.
	 */
	void onPerformerAdded(IBPTask task, String performer);  
	
	void onPerformerRemoved(IBPTask task, String performer);
	
	/**
	 * The message, in message and out message callbacks each take an IBPMessage.
	 */
	void onMessageSet(IBPTask task, IBPMessage message);
	
	void onInstantiateSet(IBPTask task, boolean old);
	
	void onImplementationSet(IBPTask task,
    BPImplementation implementation);
	
	void onReferenceTaskSet(IBPTask task, IBPTask referenceTask);
	
	void onScriptSet(IBPTask task, String script);
	
	void onInMessageSet(IBPTask task, IBPMessage inMessage);
	
	void onOutMessageSet(IBPTask task, IBPMessage outMessage);


	}
