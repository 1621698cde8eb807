/*
 * Drives a context-menu toggle that adds or removes one kind of event trigger on every selected
 * business-process event. selectionChanged must be called before run. It refills the shared events
 * list from the selected BPEventPart objects, reads triggerType from the action id, and sets the
 * check mark when every event already has that trigger. run then reads the action's checked state
 * and builds one CompoundCommand. That command adds the trigger where it is missing, removes it
 * where it is present, or, for the None type, deletes all triggers after a confirmation. Labels
 * say Trigger, Result or both, depending on whether the selection holds end events.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEndEvent;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.DeleteElementsCommand;
import com.lanronia.ui.domain.bp.commands.AddEventTriggerCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPEventPart;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class BPEventTriggerDelegate implements IObjectActionDelegate
{
    /**
     * 
     * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart)
    {
    }

    /**
     * Events adapted from the current selection; each selectionChanged call clears and refills
     * this list, and run and the label helpers read it.
     */
    private List<IBPEvent> events = new ArrayList<IBPEvent>();
    /**
     * Trigger type taken from the action id. It is set only when the id splits into exactly two
     * tokens; otherwise it keeps the value from an earlier selection, or null at first.
     */
    private BPEventTriggerType triggerType;
    
    public void run(IAction action)
    {
        // The label is filled in by whichever branch runs. All child commands go into this one
        // compound so they execute as a single unit through ETCommandManager.
        CompoundCommand cmd = new CompoundCommand("");
        
        // Checked means the trigger should be present on every selected event; unchecked means
        // triggers of this type should be removed.
        if (action.isChecked())
        {
            if (triggerType == BPEventTriggerType.None)
            {
                // the None menu acts as a "remove all triggers" command
                if (!proceedWithDelete())
                    return;
                
                cmd.setLabel("Delete " + getTriggerResultText());
                // Each selected event gets its own DeleteElementsCommand holding all of its
                // triggers, whatever their types.
                Iterator<IBPEvent> iter = events.iterator();
                while (iter.hasNext())
                {
                    IBPEvent event = (IBPEvent)iter.next();
                    
                    DeleteElementsCommand command = new DeleteElementsCommand();
                    command.setLabel("Delete " + getTriggerResultText());
                    
                    Iterator<IBPEventTrigger> iterEvent = event.getEventTriggers().iterator();
                    while (iterEvent.hasNext())
                    {
                        IBPEventTrigger trigger = (IBPEventTrigger)iterEvent.next();
                        command.addElement(trigger);
                    }
                    cmd.add(command);
                }
                
                // One command is added per event, so this executes whenever at least one event is
                // selected. Returning here keeps the add path below from also running.
                if (cmd.getCommands().size() > 0)
                    ETCommandManager.getInstance().execute(cmd);
                return;
                
            }
            cmd.setLabel("Add " + getTriggerResultText());
            Iterator<IBPEvent> iter = events.iterator();
            while (iter.hasNext())
            {
                IBPEvent event = (IBPEvent)iter.next();
                // Events that already carry a trigger of this type are skipped, so re-checking the
                // menu never adds a duplicate. If every event already has it, the compound stays
                // empty and nothing executes.
                if (!hasTrigger(event, triggerType))
                {
                    Command command = new AddEventTriggerCommand(event, triggerType);
                    cmd.add(command);
                }
            }
            if (cmd.getCommands().size() > 0)
                ETCommandManager.getInstance().execute(cmd);
            return;
        }
        else
            if (!action.isChecked())
            {
                cmd.setLabel("Remove " + getTriggerResultText());

                Iterator<IBPEvent> iter = events.iterator();
                while (iter.hasNext())
                {
                    IBPEvent event = (IBPEvent)iter.next();

                    DeleteElementsCommand command = new DeleteElementsCommand();
                    command.setLabel("Delete " + getTriggerResultText());

                    // Only triggers whose type equals triggerType are collected; triggers of other
                    // types stay on the event.
                    if (hasTrigger(event, triggerType))
                    {
                        List<IBPEventTrigger> triggers = event.getEventTriggers();
                        Iterator<IBPEventTrigger> iterEvent = triggers.iterator();
                        while (iterEvent.hasNext())
                        {
                            IBPEventTrigger trigger = (IBPEventTrigger)iterEvent.next();
                            BPEventTriggerType curtype = trigger.getTriggerType();
                            if (curtype == triggerType)
                            {
                                command.addElement(trigger);
                            }
                        }
                    }
                    cmd.add(command);
                }
            }
        if (cmd.getCommands().size() > 0)
            ETCommandManager.getInstance().execute(cmd);
    }
    
    /**
     * Decides from the DeleteTriggersWarning preference whether the delete-all path may go ahead.
     * A stored "always" returns true without asking, and "prompt" shows a Yes/No dialog with a
     * toggle. Any other stored value returns false without a dialog, so run does nothing.
     */
    protected boolean proceedWithDelete()
    {
        boolean bShould = false;
        IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
        String proceed = store.getString("DeleteTriggersWarning");
        if ("prompt".equals(proceed))
        {
            // getTriggerResultText(false) gives the lower-case noun, e.g. "trigger" when a single
            // non-end event is selected.
            String question = "Selecting this menu deletes all event " + getTriggerResultText(false) +
                ", in addition to their associated information.\r\n\r\nAre you sure you want to continue?";
            MessageDialogWithToggle dlg = MessageDialogWithToggle.openYesNoQuestion(
                    Display.getCurrent().getActiveShell(),
                    "Deleting " + getTriggerResultText(true),
                    question,
                    "&Always delete " + getTriggerResultText(false) + " without prompting",
                    false,
                    null,
                    null);
            // 2 is the Yes button id. A Yes with the toggle checked stores "always", so later deletes
            // skip the dialog; otherwise it keeps "prompt".
            bShould = 2 == dlg.getReturnCode();
            if (!bShould || !dlg.getToggleState())
            {
                store.setValue("DeleteTriggersWarning", "prompt");
            }
            else
                store.setValue("DeleteTriggersWarning", "always");
        }
        else if ("always".equals(proceed))
            bShould = true;
        
        return bShould;
    }
    
    /**
     * Rebuilds the state that run depends on. For each selected BPEventPart the adapted IBPEvent
     * is stored, and the check mark stays true only if hasTrigger holds for every one; a selection
     * without event parts leaves it checked. A read-only workspace disables the action here, but
     * nothing in this method enables it.
     */
    public void selectionChanged(IAction action, ISelection selection)
    {
        events.clear();

        if (selection instanceof IStructuredSelection)
        {
            // The trigger type must be read before the loop, because hasTrigger compares against
            // it.
            setValuesFromActionID(action);
            
            boolean curValue = true;
            IStructuredSelection structuredSelection = (IStructuredSelection)selection;
            for (Iterator iter = structuredSelection.iterator(); iter.hasNext(); )
            {
                Object obj = iter.next();
                if (obj instanceof BPEventPart )
                {
                    IBPEvent event = (IBPEvent)((BPEventPart)obj).getAdapter(IBPEvent.class);
                    if (!hasTrigger(event, triggerType))
                        curValue = false;
                    events.add(event);
                }
            }
            action.setChecked(curValue);
        }
        
        if (ProductHelper.isWorkspaceReadOnly(this))
            action.setEnabled(false);
    }

    /**
     * Reports whether the event has a trigger of the given type. The None type also matches an
     * event with an empty trigger list, so such an event shows None as checked; any other type
     * needs a trigger entry of exactly that type.
     */
    private boolean hasTrigger(IBPEvent event, BPEventTriggerType type)
    {
        List<IBPEventTrigger> triggers = event.getEventTriggers();
        
        // we have a trigger type of None and the event has no triggers
        if (triggers.size() == 0 && type == BPEventTriggerType.None)
            return true;
        
        Iterator<IBPEventTrigger> iter = triggers.iterator();
        while (iter.hasNext())
        {
            IBPEventTrigger trigger = (IBPEventTrigger)iter.next();
            BPEventTriggerType curtype = trigger.getTriggerType();
            if (type == curtype)
                return true;
        }
        return false;
    }

    /**
     * Takes the trigger type from the action id split on underscores. An id of exactly two tokens,
     * such as prefix_None, yields BPEventTriggerType.valueOf("None"). The second token must match
     * a constant name exactly, or valueOf throws IllegalArgumentException.
     */
    private void setValuesFromActionID(IAction action)
    {
        String id = action.getId();
        List<String> tokens = StringUtilities.splitOnDelimiter(id, "_");
        if (tokens.size() == 2)
        {
            triggerType = BPEventTriggerType.valueOf(tokens.get(1));
        }
    }
    
    private String getTriggerResultText()
    {
        return getTriggerResultText(true);
    }
    
    /**
     * Chooses the noun for labels from the event mixture: Trigger when no end events are selected,
     * Result when all of them are end events, and Triggers/Result for a mix. With more than one
     * event the word goes through makePlural; one end event gives "Result" unchanged.
     */
    private String getTriggerResultText(boolean caps)
    {
        String value = "";
        EventTypes type = getEventTypeMixture();
        
        switch (type)
        {
            case NoEndEvents:
                value = caps ? "Trigger" : "trigger";
                break;
            case OnlyEndEvents:
                value = caps ? "Result" : "result";
                break;
            case Combination:
                value = caps ? "Triggers/Result" : "triggers/result";
                break;
        }
        
        if (value.length() > 0)
            if (events.size() > 1)
                value = StringUtilities.makePlural(value);
        
        return value;
    }
    
    
    private enum EventTypes
    {
        NoEndEvents,
        OnlyEndEvents,
        Combination
    }
    
    /**
     * Counts the selected end events to classify the selection. For three events with one
     * IBPEndEvent, count is 1, which is not equal to 3, so the result is Combination. With all
     * three being end events it is OnlyEndEvents; with none, or an empty list, it stays
     * NoEndEvents.
     */
    private EventTypes getEventTypeMixture()
    {
        EventTypes type = EventTypes.NoEndEvents;
            
        int count = 0;
        Iterator iter = events.iterator();
        while (iter.hasNext())
        {
            IBPEvent event = (IBPEvent)iter.next();
            if (event instanceof IBPEndEvent)
            {
                ++count;
            }
        }
        if (count > 0 && count == events.size())
            type = EventTypes.OnlyEndEvents;
        else
            if (count > 0)
                type = EventTypes.Combination;
        
        return type;
    }
    
}
