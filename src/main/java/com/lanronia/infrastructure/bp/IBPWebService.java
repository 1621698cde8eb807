package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;

/**
 * WebService connects a Participant with a Service, defined by a ServiceGateway element. 
 * The Participant calls a Operation on a InterfaceMethod, provided by a WebService.
 */
public interface IBPWebService extends IBPType, INamespace {

	/**
     * Gets the Participant which calls the WebService.
     * 
     * @return 
     */
    public IBPParticipant getParticipant(); 

    /**
     * Sets the Participant which calls the WebService.
     * 
     * @param participant 
     */
    public void setParticipant(IBPParticipant participant); 

    /**
     * Gets the InterfaceMethod provided by the WebService.
     * 
     * @return 
     */
    public String getInterface(); 

    /**
     * Sets the InterfaceMethod provided by the WebService.
     * 
     * @param iface 
     */
    public void setInterface(String iface); 

    /**
     * Gets the Operation called on the InterfaceMethod.
     * 
     * @return 
     */
    public String getOperation(); 

    /**
     * Sets the Operation called on the InterfaceMethod.
     * 
     * @param operation 
     */
    public void setOperation(String operation); 
}
