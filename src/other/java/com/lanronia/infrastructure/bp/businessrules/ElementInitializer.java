/*
 * Fills newly created business-process elements with default content. Each initialize overload
 * first gives the element a unique name through a lazily created ElementNameGenerator. It then
 * creates any needed sub-elements by type name through the FactoryRetriever and initializes them
 * in turn: a message trigger gets a message, a message gets a sending and a receiving participant,
 * and a participant gets an entity. The second constructor lets a caller supply the
 * FactoryRetriever; the default constructor uses the shared instance.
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

public class ElementInitializer {
    private final FactoryRetriever factoryRetriever;
    private ElementNameGenerator generator;

    public ElementInitializer() {
        this(FactoryRetriever.instance());
    }

    public ElementInitializer(FactoryRetriever factoryRetriever) {
        this.factoryRetriever = factoryRetriever;
    }

    public void initialize(IBPEventTrigger trigger) {
        initializeNamed(trigger);
        // Defaults depend on the trigger type. Link triggers get the id "id", message and rule
        // triggers get a newly created and initialized child, timer triggers get the cycle "1hr.",
        // and any other type only receives a name.
        switch (trigger.getTriggerType()) {
            case Link:
                trigger.setLinkId("id");
                return;
            case Message:
                IBPMessage message = (IBPMessage) this.factoryRetriever.createType("BPMessage", null);
                initialize(message);
                trigger.setMessage(message);
                trigger.getImplementation();
                return;
            case Rule:
                IBPRule rule = (IBPRule) this.factoryRetriever.createType("BPRule", null);
                initialize(rule);
                trigger.setRule(rule);
                return;
            case Timer:
                trigger.setTimeCycle("1hr.");
                return;
            default:
                return;
        }
    }

    public void initialize(IBPMessage message) {
        initializeNamed(message);
        // Each participant is built and initialized separately, so the two get their own names and
        // their own entities.
        IBPParticipant participant = (IBPParticipant) this.factoryRetriever.createType("BPParticipant", null);
        initialize(participant);
        message.setFromParticipant(participant);
        IBPParticipant toParticipant = (IBPParticipant) this.factoryRetriever.createType("BPParticipant", null);
        initialize(toParticipant);
        message.setToParticipant(toParticipant);
        // Only the receiving participant is also added as an owned element; the sending
        // participant is only referenced.
        message.addElement(toParticipant);
    }

    public void initialize(IBPParticipant participant) {
        initializeNamed(participant);
        // Every participant created here is typed as Entity and gets a newly created entity.
        participant.setParticipantType(BPParticipantType.Entity);
        IBPEntity entity = (IBPEntity) this.factoryRetriever.createType("BPEntity", null);
        initialize(entity);
        participant.setEntity(entity);
    }

    /**
     * For any named element with no more specific overload: it only receives a unique name.
     */
    public void initialize(INamed named) {
        initializeNamed(named);
    }

    public void initializeNamed(INamed named) {
        getGenerator().setUniqueName(named);
    }

    private ElementNameGenerator getGenerator() {
        // Created on first use and then reused, so every name given by one initializer comes from
        // a single generator.
        if (this.generator == null) {
            this.generator = new ElementNameGenerator();
        }
        return this.generator;
    }
}
