/*
 * Stores a task's implementation kind in the "implementation" attribute and keeps a web-service
 * child in step with it. Choosing WebService creates and attaches a web service if none exists,
 * and any other kind removes the existing one. The lookup goes through getAggregateClass(), so the
 * owning task must be set as the aggregate class before these methods run, as the send, receive,
 * service and user task constructors do. establishAttributes makes WebService the default kind.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.task;

import com.lanronia.infrastructure.bp.IBPWebService;
import com.lanronia.infrastructure.bp.businessrules.ElementInitializer;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;

/**
 * This class represents the implementation behaviors shared by the tasks that
 * delegate to it (send, receive, service and user tasks).
 */
public class BPImplementationTask extends BPTask implements IBPImplementationTask
{
    public BPImplementation getImplementation()
    {
        // A missing or empty attribute reads as WebService.
        BPImplementation retVal = BPImplementation.WebService;
        String implementation = getAttributeValue("implementation");
        if ((implementation != null && (implementation.length() > 0)))
        {
            // valueOf needs the exact constant name, so a stored "webservice" throws
            // IllegalArgumentException.
            retVal = BPImplementation.valueOf(implementation);
        }
        return retVal;
    }

    public IBPWebService getWebService()
    {
        ElementCollector<IBPWebService> collector = new ElementCollector<IBPWebService>();
        // Searches the owning task's children under the web-service tag; setImplementation treats
        // a null result as meaning there is no web service.
        return collector.retrieveSingleElementInOwner(getAggregateClass(), "UML:BPServiceTask.webService", IBPWebService.class);
    }

    public void setImplementation(BPImplementation implementation)
    {
        // A null implementation throws NullPointerException here, before any child is touched.
        setAttributeValue("implementation", implementation.name());
        if (implementation == BPImplementation.WebService)
        {
            IBPWebService service = this.getWebService();
            if (service == null)
            {
                // The new service is initialized before it is attached, so it joins the model with
                // its defaults already set.
                service = (IBPWebService) FactoryRetriever.instance().createType("BPWebService", null);
                ElementInitializer initializer = new ElementInitializer();
                initializer.initialize(service);
                setWebService(service);
            }

        }
        else
        {
            IBPWebService service = this.getWebService();
            // if we have a web service, remove it as we're going to a different type
            if (service != null)
            {
                removeChild(service, "UML:BPServiceTask.webService");
            }
        }
    }

    public void setWebService(IBPWebService service)
    {
        if (service == null)
        {
            // Passing null detaches whatever web service is currently found.
            removeChild(this.getWebService(), "UML:BPServiceTask.webService");
            return;
        }
        else
        {
            ((Element) service).setAttributeValue("owner", this.getXMIID());
            // The owner attribute is set before attaching, so the child records this element's XMI
            // id.
            addChild("UML:BPServiceTask.webService", "UML:BPServiceTask.webService", service);
        }

    }

    public void establishAttributes()
    {
        super.establishAttributes();
        // Forces the WebService default, which also creates the web-service child.
        this.setImplementation(BPImplementation.WebService);
    }
}
