package com.lanronia.infrastructure.bp.flowObject.activity.task;

import com.lanronia.infrastructure.bp.IBPWebService;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;

/**
 * An interface that encapsulates the task implementation.
 */
public interface IBPImplementationTask extends INamed
{
	/**
	 * The string name of the attribute that represents the implementation of
	 * the task.
	 */
	public static final String IMPLEMENTATION = "implementation";

	/**
	 * Get the implementation of the task.\n
	 * Applies to Business Rule, Global, Receive, Send, Service, and User
	 * Task classes.
	 */
	public BPImplementation getImplementation();

	/**
	 * Set the implementation of the task.\n
	 * Applies to Business Rule, Global, Receive, Send, Service, and User
	 * Task classes.
	 */
	public void setImplementation(BPImplementation implementation);

	/**
	 * Returns the IBPWebService object that is the webService property of the
	 * task.\n
	 * Applies to Business Rule, Global, Receive, Send, Service, and User Task
	 * classes.
	 */
	public IBPWebService getWebService();

	/**
	 * Set the webService property of the task.
	 */
	public void setWebService(IBPWebService service);
}
