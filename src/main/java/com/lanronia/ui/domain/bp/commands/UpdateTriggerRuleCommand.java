/*
 * Names an event trigger's rule. If the trigger has none, a rule is created, initialized and set
 * on it first. A null or empty name removes the rule from the trigger after the name has been set.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.IBPRule;
import com.lanronia.infrastructure.bp.businessrules.ElementInitializer;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class UpdateTriggerRuleCommand extends ETCommand
{
    private final String newRule;
    private final BPEventTrigger trigger;

    public UpdateTriggerRuleCommand(String newRule, BPEventTrigger trigger)
    {
	super("Change Trigger Rule");
	this.newRule = newRule;
	this.trigger = trigger;
    }

    @Override
    public void execute()
    {
	super.execute();
	IBPRule rule = trigger.getRule();

	if (rule == null)
	{
	    rule = trigger.createRule();
	    ElementInitializer initializer = new ElementInitializer();
	    initializer.initialize(rule);
	    trigger.setRule(rule);
	}
	// Named before the emptiness check, so on an empty value a rule created above is attached and
	// then removed in one call.
	rule.setName(newRule);

	if ((newRule == null) || (newRule.length() == 0))
	    trigger.removeElement(rule);
    }
}
