package com.lanronia.infrastructure.bp.flowObject.activity.task.internal;

import com.lanronia.infrastructure.bp.IBPWebService;
import com.lanronia.infrastructure.bp.flowObject.activity.task.BPImplementationTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPBusinessRuleTask;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;

/**
 * This class describes an UML:BPBusinessRuleTask, an ETTM specific
 * extension of UML:BPTask which defines a Business Rule on the Process
 * Flow Diagram. A Business Rule Task class is a type of Task class.
 */
public class BPBusinessRuleTask extends BPTask implements IBPBusinessRuleTask
{
	/**
	 * Default constructor
	 */
	public BPBusinessRuleTask()
	{
		// The field initializer has already run, so implTask exists here. Wiring it to this task
		// makes its web service lookups search this task.
		implTask.setAggregateClass(this);
	}

	/**
	 * Return the type of task
	 *
	 * @return the type of task
	 */
	public BPTaskType getTaskType()
	{
		// Business Rule tasks always report BusinessRule, and the type does not depend on any
		// stored attribute.
		return BPTaskType.BusinessRule;
	}

	/**
	 * Get the implementation of the task.
	 * Applies to Business Rule, Global, Receive, Send, Service, and User
	 * Task classes.
	 */
	public BPImplementation getImplementation()
	{
		return implTask.getImplementation();
	}

	/**
	 * Set the implementation of the task.
	 * Applies to Business Rule, Global, Receive, Send, Service, and User
	 * Task classes.
	 */
	public void setImplementation(BPImplementation implementation)
	{
		implTask.setImplementation(implementation);
	}

	/**
	 * Returns the IBPWebService object that is the webService property of the
	 * task.
	 * Applies to Business Rule, Global, Receive, Send, Service, and User
	 * Task classes.
	 */
	public IBPWebService getWebService()
	{
		return implTask.getWebService();
	}

	/**
	 * Set the webService property of the task.
	 */
	public void setWebService(IBPWebService service)
	{
		implTask.setWebService(service);
	}

	@Override
	public void establishAttributes()
	{
		super.establishAttributes();
		// Base attributes are set first, then the delegate stores Unspecified as the
		// implementation.
		implTask.establishAttributes();
	}

	/**
	 * This data member is used to facilitate the reuse of all the implementation
	 * related methods code.  Delegate means to the implTask data member to handle
	 * them.
	 */
	private BPImplementationTask implTask = new BPImplementationTask();
}
