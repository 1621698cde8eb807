/*
 * Builds a one-line text summary of an event trigger, choosing which settings to show from the
 * trigger's type. The trigger is fixed at construction and its getters are read again on each
 * getDescription call. Message triggers reuse MessageDescription for the sender and receiver part.
 */
package com.lanronia.infrastructure.bp.businessrules.descriptions;

import com.lanronia.infrastructure.bp.IBPRule;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.infrastructure.bp.process.IBPProcess;

/**
 * Provides a function to create a simple description string for an IBPEventTrigger.
 *
 */
public class TriggerDescription {

    /**
     * Read on every call to getDescription, so the text follows the trigger's settings at that
     * moment.
     */
    private final IBPEventTrigger mTrigger;

    /**
     * Constructor for the class
     *
     * @param trigger The trigger to describe.
     */
    public TriggerDescription(IBPEventTrigger trigger) {
        mTrigger = trigger;
    }

    /**
     * Provides a short description of the trigger.
     *
     * @return the description of the trigger's type specific settings
     */
    public String getDescription() {
        StringBuilder sb = new StringBuilder();

        // Each case appends only the settings that belong to that trigger type; activity, rule and
        // process references fall back to a fixed phrase when unset, for example a link trigger
        // with no process gives "ProcessRef: None defined for the link".
        switch (mTrigger.getTriggerType()) {
            case Compensation:
                final IBPActivity activity = mTrigger.getActivity();
                sb.append("Activity: ").append(activity != null ? activity.getName() : "None defined for the compensation");
                break;
            case Conditional:
                final IBPRule rule = mTrigger.getRule();
                sb.append("Conditional Name: ").append(rule != null ? rule.getName() : "None defined for the conditional");
                break;
            case Error:
                sb.append("ErrorCode: ").append(mTrigger.getErrorCode());
                break;
            case Escalation:
                sb.append("EscalationCode: ").append(mTrigger.getEscalationCode());
                break;
            case Link:
                sb.append("LinkId: ").append(mTrigger.getLinkId());
                final IBPProcess processRef = mTrigger.getProcessRef();
                sb.append(", ProcessRef: ").append(processRef != null ? processRef.getName() : "None defined for the link");
                break;
            case Message:
                sb.append("Implementation: ").append(mTrigger.getImplementation());
                sb.append(", ");
                // MessageDescription handles a missing message itself by returning "Message
                // missing", so no null check is needed here.
                final MessageDescription messageDescription = new MessageDescription(mTrigger.getMessage());
                sb.append(messageDescription.getDescription());
                break;
            case Signal:
                sb.append("DataType:").append(mTrigger.getDataType().getName());
                break;
            case Timer:
                // A non-empty time cycle wins over a time date; with an empty cycle and a set date
                // the text becomes "TimeDate: " plus the date, and with neither it reads "Invalid
                // timer".
                if (mTrigger.getTimeCycle().length() > 0) {
                    sb.append("TimeCycle: ").append(mTrigger.getTimeCycle());
                } else if (mTrigger.getTimeDate() != null) {
                    sb.append("TimeDate: ").append(mTrigger.getTimeDate());
                } else {
                    sb.append("Invalid timer");
                }
                break;
            // Trigger types without a case leave the builder untouched, so the description is an
            // empty string.
            default:
                break;
        }
        return sb.toString();
    }
}
