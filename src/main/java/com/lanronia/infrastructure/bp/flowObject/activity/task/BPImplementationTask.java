package com.lanronia.infrastructure.bp.flowObject.activity.task;

import com.lanronia.infrastructure.bp.IBPWebService;
import com.lanronia.infrastructure.bp.businessrules.ElementInitializer;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;

/**
 * A class that represents the implementation behavior of several different
 * types of task.
 *
 */
public class BPImplementationTask extends BPTask implements IBPImplementationTask
{
	/**
	 * Get the implementation of the task.\n
	 * Applies to Business Rule, Global, Receive, Send, Service, and User
	 * Task classes.
	 */
	public BPImplementation getImplementation()
	{
		// A missing or empty attribute reads as WebService, although establishAttributes stores
		// Unspecified on new tasks.
		BPImplementation retVal = BPImplementation.WebService;

		String implementation = getAttributeValue(IMPLEMENTATION);
		if (implementation != null && implementation.length() > 0) {
			// The stored text must equal a constant name, as written by setImplementation; any
			// other text makes valueOf throw IllegalArgumentException.
			retVal = BPImplementation.valueOf(implementation);
		}
		return retVal;
	}

	/**
	 * Returns the IBPWebService object that is the webService property of the
	 * task.\n
	 * Applies to Business Rule, Global, Receive, Send, Service, and User Task
	 * classes.
	 */
	public IBPWebService getWebService()
	{
		ElementCollector<IBPWebService> collector = new ElementCollector<IBPWebService>();
		// The lookup runs in the aggregate class, so the owning task must call setAggregateClass
		// before this is used.
		return collector.retrieveSingleElementInOwner(this.getAggregateClass(), "UML:BPServiceTask.webService", IBPWebService.class);
	}

	/**
	 * Set the implementation of the task.\n
	 * Applies to Business Rule, Global, Receive, Send, Service, and User
	 * Task classes.
	 */
	public void setImplementation(BPImplementation implementation)
	{
		// A null implementation throws NullPointerException here, before any web service change.
		this.setAttributeValue(IMPLEMENTATION, implementation.name());
		if (implementation == BPImplementation.WebService)
		{
			IBPWebService service = getWebService();
			if (service == null)
			{
				FactoryRetriever factory = FactoryRetriever.instance();
				// A web service is created only when none exists, so repeated WebService calls
				// keep the one already attached.
				service = (IBPWebService)factory.createType("BPWebService", null);
				ElementInitializer initializer = new ElementInitializer();
				initializer.initialize(service);
				this.setWebService(service);
			}
		}
		else
		{
			IBPWebService service = getWebService();
			if (service != null) {
				// Any other implementation drops the web service, so only WebService tasks keep
				// one.
				this.removeChild(service, "UML:BPServiceTask.webService");
			}
		}
	}

	/**
	 * Set the webService property of the task.
	 */
	public void setWebService(IBPWebService service)
	{
		if (service == null)
		{
			// Null clears whatever web service the getter finds.
			removeChild(getWebService(), "UML:BPServiceTask.webService");
		}
		else
		{
			((Element)service).setAttributeValue("owner", getXMIID());
			addChild("UML:BPServiceTask.webService", "UML:BPServiceTask.webService", service);
		}
	}

	@Override
	public void establishAttributes()
	{
		super.establishAttributes();
		// Unspecified is not WebService, so setup also removes any existing web service.
		setImplementation(BPImplementation.Unspecified);
	}
}
