/*
 * Defines the kinds of trigger a process event can carry and which of them are allowed on start,
 * end and intermediate events. Three name tables list the allowed kinds for each event position.
 * The getString methods map a constant to its entry in the matching table and return an empty
 * string for kinds that table does not list. getTypeFromClass maps a trigger implementation class
 * back to its constant and falls back to None. Multiple appears in no table, so all three getters
 * return an empty string for it.
 */
package com.lanronia.infrastructure.bp.flowObject.event;

import com.lanronia.infrastructure.bp.flowObject.event.internal.BPCancelTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPCompensationTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPErrorTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPLinkTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPMessageTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPRuleTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPTerminateTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPTimerTrigger;

public enum BPEventTriggerType
{
    Cancel, Compensation, Error, Link, Message, Multiple, None, Rule, Terminate, Timer;

    /**
     * Trigger kinds valid on a start event; getStringStart reads fixed indices, so inserting or
     * reordering entries changes what each case returns.
     */
    private static String[] startNames = { "Link", "Message", "None", "Rule", "Timer" };

    /**
     * Trigger kinds valid on an end event; Rule and Timer are absent, so their end names are
     * empty.
     */
    private static String[] endNames = { "Cancel", "Compensation", "Error", "Link", "Message", "None", "Terminate" };

    /**
     * Trigger kinds valid on an intermediate event; the index order must match the cases in
     * getStringIntermediate.
     */
    private static String[] intermediateNames = { "Cancel", "Compensation", "Error", "Link", "Message", "None", "Rule", "Timer" };

    /**
     * Returns the start-event name for this kind, e.g. Timer gives startNames[4], "Timer", while
     * Cancel, which a start event does not allow, gives "".
     */
    public String getStringStart()
    {
        // Kept as the result for every constant without a case below, which is how a disallowed
        // kind is signalled.
        String result = "";

        switch (this)
        {
            case Link:
                result = startNames[0];
                break;
            case Message:
                result = startNames[1];
                break;
            case None:
                result = startNames[2];
                break;
            case Rule:
                result = startNames[3];
                break;
            case Timer:
                result = startNames[4];
                break;
        }

        return result;
    }

    /**
     * Returns the end-event name, or "" for Multiple, Rule and Timer, which have no case.
     */
    public String getStringEnd()
    {
        String result = "";

        switch (this)
        {
            case Cancel:
                result = endNames[0];
                break;
            case Compensation:
                result = endNames[1];
                break;
            case Error:
                result = endNames[2];
                break;
            case Link:
                result = endNames[3];
                break;
            case Message:
                result = endNames[4];
                break;
            case None:
                result = endNames[5];
                break;
            case Terminate:
                result = endNames[6];
                break;
        }

        return result;
    }

    /**
     * Returns the intermediate-event name, or "" for Multiple and Terminate, which have no case.
     */
    public String getStringIntermediate()
    {
        String result = "";

        switch (this)
        {
            case Cancel:
                result = intermediateNames[0];
                break;
            case Compensation:
                result = intermediateNames[1];
                break;
            case Error:
                result = intermediateNames[2];
                break;
            case Link:
                result = intermediateNames[3];
                break;
            case Message:
                result = intermediateNames[4];
                break;
            case None:
                result = intermediateNames[5];
                break;
            case Rule:
                result = intermediateNames[6];
                break;
            case Timer:
                result = intermediateNames[7];
                break;
        }

        return result;
    }

    /**
     * Hands out the same static array the getString methods index, not a copy, so callers see and
     * share the live table.
     */
    public static String[] asArrayStart()
    {
        return startNames;
    }

    public static String[] asArrayEnd()
    {
        return endNames;
    }

    public static String[] asArrayIntermediate()
    {
        return intermediateNames;
    }

    /**
     * Compares with == against each trigger class, so only an exact class matches; a subclass, a
     * null argument or any other class yields None, and no class maps to Multiple.
     */
    public static BPEventTriggerType getTypeFromClass(Class clazz)
    {
        if (clazz == BPCancelTrigger.class)
            return BPEventTriggerType.Cancel;
        else if (clazz == BPCompensationTrigger.class)
            return BPEventTriggerType.Compensation;
        else if (clazz == BPErrorTrigger.class)
            return BPEventTriggerType.Error;
        else if (clazz == BPLinkTrigger.class)
            return BPEventTriggerType.Link;
        else if (clazz == BPMessageTrigger.class)
            return BPEventTriggerType.Message;
        else if (clazz == BPRuleTrigger.class)
            return BPEventTriggerType.Rule;
        else if (clazz == BPTerminateTrigger.class)
            return BPEventTriggerType.Terminate;
        else if (clazz == BPTimerTrigger.class)
            return BPEventTriggerType.Timer;
        else
            return None;
    }
}
