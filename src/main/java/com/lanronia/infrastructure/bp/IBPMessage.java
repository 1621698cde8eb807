package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.utils.InvalidArguments;

import java.util.List;

/**
 * A Message is a communication between two BPParticipants.
 * 
 * Meta data for involved structures (schemas) can be added as MessageProperties.
 */
public interface IBPMessage extends IBPType, IDirectedRelationship, INamedElement {

/**
     * Return the participant from this message. The instance must be a report to one 
     * of BPParticipants object.
     *
     * @return  
     */
    public IBPParticipant getFromParticipant();

    /**
     * Set the participant from of this message. The instance must be a report to one 
     * of BPParticipants object `from` parameter must not be a null value. 
     *
     * @param from 
     */
    public void setFromParticipant(IBPParticipant from);

    /**
     * Return the participant to this message. The instance must be a report to one 
     * of BPParticipants object.
     *
     * @return 
     */
    public IBPParticipant getToParticipant();

    /**
     * Set the participant to of this message. The instance must be a report to one 
     * of BPParticipants object `to` parameter must not be a null value 
     * and must be distinct from fromParticipant
     * 
     *
     * @param toParticipant
     * @throws com.lanronia.infrastructure.core.utils.InvalidArguments
     */
    public void setToParticipant(IBPParticipant toParticipant) throws InvalidArguments;

    /**
     * Add property to the message
     * 
     *
     * @param property
     */
    public void addProperty(IBPProperty property);

    /**
     * Create new property 
     *
     * @param name
     * @param type
     * @return 
     */
    public IBPProperty createProperty(String name, String type);

    /**
     * Remove property from this message
     * if property is not owned by this message nothing happen
     *
     * @param property
     */
    public void removeProperty(IBPProperty property);

    /**
     * Return all properties that belong to this message. The instance objects 
     * should must be report to one of BPProperty objects
     * @return 
     */
    public List<IBPProperty> getProperties();

    public void setFromParticipant(String name);

    public void setToParticipant(String name);

    public IBPParticipant createFromParticipant();

    public IBPParticipant createToParticipant();

    public IBPParticipant createParticipant();

    public IBPProperty createProperty();
}
