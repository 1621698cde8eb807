/*
 * Builds a one-line, readable summary of an event trigger, picking which fields to show from the
 * trigger's type. The trigger is stored at construction and read only when getDescription runs, so
 * the text reflects its state at that moment. Message triggers hand part of the text to
 * MessageDescription.
 */
package com.lanronia.infrastructure.bp.businessrules.descriptions;

import com.lanronia.infrastructure.bp.IBPRule;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.infrastructure.bp.process.IBPProcess;

public class TriggerDescription {
    private final IBPEventTrigger trigger;

    public TriggerDescription(IBPEventTrigger trigger) {
        this.trigger = trigger;
    }


    public String getDescription() {
        StringBuilder result = new StringBuilder();
        // Each case appends a label and then its value; a trigger type with no case here leaves
        // the builder empty and yields "".
        switch (trigger.getTriggerType()) {
            case Compensation:
                result.append("Activity: ");
                IBPActivity theActitivty = trigger.getActivity();
                // A missing activity prints placeholder text instead of failing, e.g. "Activity:
                // None defined for the compensation".
                result.append(theActitivty != null ? theActitivty.getName() : "None defined for the compensation");
                break;
            case Error:
                result.append("ErrorCode: ");
                result.append(trigger.getErrorCode());
                break;
            case Link:
                result.append("LinkId: ");
                result.append(trigger.getLinkId());
                result.append(", ProcessRef: ");
                IBPProcess processRef = trigger.getProcessRef();
                result.append(processRef != null ? processRef.getName() : "None defined for the link");
                break;
            case Message:
                result.append("Implementation: ");
                result.append(trigger.getImplementation());
                result.append(", ");
                // The text reads "Implementation: X, " followed by whatever MessageDescription
                // produces for the trigger's message.
                MessageDescription messageDescription = new MessageDescription(trigger.getMessage());
                result.append(messageDescription.getDescription());
                break;
            case Rule:
                result.append("RuleName: ");
                IBPRule rule = trigger.getRule();
                // As with activity and process, a null rule becomes placeholder text rather than a
                // name.
                result.append(rule != null ? rule.getName() : "None defined for the rule");
                break;
            case Timer:
                // A non-empty time cycle wins over a time date; only an empty cycle with no date
                // gives "Invalid timer".
                if (trigger.getTimeCycle().length() > 0) {
                    result.append("TimeCycle: ");
                    result.append(trigger.getTimeCycle());
                } else if (trigger.getTimeDate() != null) {
                    result.append("TimeDate: ");
                    result.append(trigger.getTimeDate());
                } else {
                    result.append("Invalid timer");
                }
                break;
        }
        return result.toString();
    }
}
