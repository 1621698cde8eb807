package com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.IBPTaskEventListener;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTaskType;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;

/**
 * Empty implementation of IBPTaskEventListener.
 */
public class BPTaskEventAdapter implements IBPTaskEventListener 
{
	/**
	 * Every callback below has an empty body, so a listener can extend this class and override
	 * only the task events it needs. No method keeps state, checks its arguments or throws. A
	 * method added to IBPTaskEventListener needs an empty body here too, or this class and its
	 * subclasses stop compiling.
	 */
	public BPTaskEventAdapter(){}
	
	/**
	 * Method is called on a task type when its task type property has been set.
	 * @param bpTask  = IBPTask - the task whose type property has been set.
	 * @param taskType  = BPTaskType - the new type
	 */		
	public void onTaskTypeSet(IBPTask bpTask, BPTaskType taskType)
	{
		
	}

	/**
	 * Method is called on a task type when a new performer has been added to the performer array
	 * @param bpTask  = IBPTask - the task to which the performer has been added
	 * @param performer  = String - the performer which has been added
	 */		
	public void onPerformerAdded(IBPTask bpTask, String performer)
	{
		
	}

	/**
	 * Method is called on a task type when a performer has been removed from the performer array
	 * @param bpTask  = IBPTask - the task from which the performer has been removed
	 * @param performer  = String - the performer which has been removed
	 */		
	public void onPerformerRemoved(IBPTask bpTask, String performer)
	{
		
	}

	/**
	 * Method is called on a task type when a message property has been set.
	 * @param bpTask  = IBPTask - the task whose message property has been set
	 * @param message  = IBPMessage - the new message
	 */		
	public void onMessageSet(IBPTask bpTask, IBPMessage message)
	{
		
	}

	/**
	 * Method is called on a task type when its instantiate flag has been set.
	 * @param bpTask  = IBPTask - the task whose instantiate flag has been set
	 * @param instantiate  = boolean - the value of the new flag
	 */		
	public void onInstantiateSet(IBPTask bpTask, boolean instantiate)
	{
		
	}

	/**
	 * Method is called on a task type when its implementation property has been set.
	 * @param bpTask  = IBPTask - the task whose implementation property has been set
	 * @param implementation  = BPImplementation - the new implementation type
	 */		
	public void onImplementationSet(IBPTask bpTask, BPImplementation implementation)
	{
		
	}

	/**
	 * Method is called on a task type when its reference task property has been set.
	 * @param bpTask  = IBPTask - the task whose reference task property has been set
	 * @param sendTask  = IBPTask - the new task reference
	 */		
	public void onReferenceTaskSet(IBPTask bpTask, IBPTask sendTask)
	{
		
	}

	/**
	 * Method is called on a task type when its script property has been set.
	 * @param bpTask  = IBPTask - the task whose script property has been set
	 * @param script  = String - the new script
	 */		
	public void onScriptSet(IBPTask bpTask, String script)
	{
		
	}

	/**
	 * Method is called on a task type when its inMessage property has been set.
	 * @param bpTask  = IBPTask - the task whose inMessage property has been set
	 * @param inMessage  = IBPMessage - the new inMessage
	 */		
	public void onInMessageSet(IBPTask bpTask, IBPMessage inMessage)
	{
		
	}

	/**
	 * Method is called on a task type when its outMessage property has been set.
	 * @param bpTask  = IBPTask - the task whose outMessage property has been set
	 * @param outMessage  = IBPMessage - the new outMessage
	 */		
	public void onOutMessageSet(IBPTask bpTask, IBPMessage outMessage)
	{
		
	}

}
