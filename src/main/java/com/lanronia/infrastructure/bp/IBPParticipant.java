package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.bp.internal.BPParticipantType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;

/**
 * A Participant defines a role, which expresses the behavior of an entity to
 * which it is mapped, by way of responsibilities to send and receive messages
 * to and from that entity. The UseFor property defines the source of the
 * messages that the role is accountable to deal with. It may be either a
 * e-business maternal model, called MessageFlow, that refers to the ebBEST
 * defined role and with which the message conforms. Or it may be an interface
 * model called Interface, which is defined in a WSDL file. UseRole, but not
 * UseType, may be repeated within the role that enables the use of behaviors
 * defined by other BPROOT roles. In this way roles may take on the behavior
 * defined by the most similar one of these inherited roles, which saves the
 * Business Analyst or an application developer from having to define the
 * behavior of the new role for itself.
 */
public interface IBPParticipant extends IBPType, INamespace
{
    /**
     * Get the type of participants (ie. user role or web service)
     * 
     * @return
     */
    public BPParticipantType getParticipantType();

    /**
     * Set the type of participants (ie. user role or web service)
     * 
     * @param participantType
     */
    public void setParticipantType(BPParticipantType participantType);

    /**
     * Get the UseRole relationship with BPROOT
     * 
     * @return
     */
    public IBPRole getRole();

    /**
     * Set the UseRole relationship with BPROOT
     * 
     * @param role
     */
    public void setRole(IBPRole role);

    /**
     * Get the UseType relationship with BPROOT
     * 
     * @return
     */
    public IBPEntity getEntity();

    /**
     * Set the UseType relationship with BPROOT
     * 
     * @param entity
     */
    public void setEntity(IBPEntity entity);

    public void setRole(String name);

    public IBPRole createRole();

    public void setEntity(String name);

    public IBPEntity createEntity();
}
