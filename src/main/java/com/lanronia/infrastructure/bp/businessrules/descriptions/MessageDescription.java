package com.lanronia.infrastructure.bp.businessrules.descriptions;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.IBPParticipant;

/**
 * Provides a function to create a simple description string for a IBPMessage.
 *
 */
public class MessageDescription {

    /**
     * Builds "From: <name>, To: <name>" for a message. Missing parts get placeholder texts, so the
     * result is never null.
     */
    private final IBPMessage message;

    /**
     * Constructor for the class
     *
     * @param msg The message for the description.
     */
    public MessageDescription(IBPMessage msg) {
        message = msg;
    }

    /**
     * Provides a short description of the message.
     *
     * @return the description of the sending and receiving participants
     */
    public String getDescription() {
        // A null message yields a fixed text instead of an exception.
        if (message == null) {
            return "Message missing";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("From: ");
            IBPParticipant fromParticipant = message.getFromParticipant();
            // Each missing participant is replaced on its own, e.g. "From: A, To: No to
            // participant defined".
            sb.append(fromParticipant != null ? fromParticipant.getName() : "No from participant defined");

            sb.append(", To: ");
            final IBPParticipant toParticipant = message.getToParticipant();
            sb.append(toParticipant != null ? toParticipant.getName() : "No to participant defined");
            return sb.toString();
        }
    }
}
