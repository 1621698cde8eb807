/*
 * Fills newly created process elements with default content. Every initialize overload first gives
 * its element a unique name. Some overloads then create dependent elements through
 * FactoryRetriever and initialize them recursively: a message trigger gets a message, each message
 * gets two participants, and each participant gets an entity. One lazily created name generator is
 * reused for the whole chain.
 */
package com.lanronia.infrastructure.bp.businessrules;

import com.lanronia.infrastructure.bp.IBPEntity;
import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.IBPParticipant;
import com.lanronia.infrastructure.bp.IBPRule;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.infrastructure.bp.internal.BPParticipantType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;

public class ElementInitializer
{
    private final FactoryRetriever factoryRetriever;

    /**
     * Created on first use and kept, so all names from this initializer come from one generator.
     */
    private ElementNameGenerator generator;

    public ElementInitializer()
    {
        this(FactoryRetriever.instance());
    }

    public ElementInitializer(FactoryRetriever factoryRetriever)
    {
        this.factoryRetriever = factoryRetriever;
    }

    /**
     * Only the Link, Message, Conditional and Timer trigger types get extra content; any other
     * type is only named.
     */
    public void initialize(IBPEventTrigger trigger)
    {
        initializeNamed(trigger);
        switch(trigger.getTriggerType()) {

            case Link:
                trigger.setLinkId("id");
                break;
            case Message:
                // The new message goes through the full message setup, including its participants,
                // before it is attached to the trigger.
                IBPMessage message = (IBPMessage) factoryRetriever.createType("BPMessage", null);
                initialize(message);
                trigger.setMessage(message);
                trigger.getImplementation();
                break;
            case Conditional:
                IBPRule rule = (IBPRule) factoryRetriever.createType("BPRule", null);
                initialize(rule);
                trigger.setRule(rule);
                break;
            case Timer:
                trigger.setTimeCycle("1hr.");
                break;
            default:
                break;
        }
    }

    /**
     * Creates two separate participants, one as sender and one as receiver. Only the receiver is
     * also added as a child element of the message.
     */
    public void initialize(IBPMessage message) {
        initializeNamed(message);
        IBPParticipant participant = (IBPParticipant) factoryRetriever.createType("BPParticipant", null);
        initialize(participant);
        message.setFromParticipant(participant);
        participant = (IBPParticipant) factoryRetriever.createType("BPParticipant", null);
        initialize(participant);
        message.setToParticipant(participant);
        message.addElement(participant);
    }

    /**
     * Every participant is set to the Entity type and given its own freshly named entity.
     */
    public void initialize(IBPParticipant participant) {
        initializeNamed(participant);
        participant.setParticipantType(BPParticipantType.Entity);
        IBPEntity entity = (IBPEntity) factoryRetriever.createType("BPEntity", null);
        initialize(entity);
        participant.setEntity(entity);
    }


	public void initialize(INamed named) {
		initializeNamed(named);
	}

    public void initializeNamed(INamed named) {
        ElementNameGenerator generator = getGenerator();
        generator.setUniqueName(named);
    }

    /**
     * Not synchronized, so one initializer should not be shared across threads.
     */
    private ElementNameGenerator getGenerator() {
        if(generator == null) {
            generator = new ElementNameGenerator();
        }
        return generator;
    }
}
