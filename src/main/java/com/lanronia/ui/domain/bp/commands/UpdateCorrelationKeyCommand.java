package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.conversation.internal.BPConversation;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * Command to update the Correlation key .
 * 
 */
public class UpdateCorrelationKeyCommand extends ETCommand {
    private final String newCorelationKey;
    public BPConversation conversation;

    /**
     * Available Constructor
     * @param newCondition the new correlation key to be set
     * @param conversation the conversation to update
     */
    public UpdateCorrelationKeyCommand(final String newCondition,
            BPConversation conversation) {
        super("Change Corelation");
        newCorelationKey = newCondition;
        this.conversation = conversation;
    }

    @Override
    public void execute() {
        super.execute();
        String corelation = conversation.getCorrelationKey();
        // An equal key skips the setter. newCorelationKey must be non-null, or equals throws a
        // NullPointerException.
        if (!newCorelationKey.equals(corelation)) {
            conversation.setCorrelationKey(newCorelationKey);
        }
    }
}
