/*
 * Keeps one push button per event trigger type, except None, Multiple and ParallelMultiple, keyed
 * by the type's string. createButtons must run first, because every other method reads the map it
 * fills. Buttons start disabled with an icon for the trigger type. updateButtons enables the
 * buttons listed for an event type and sets their tooltips, and for the Signal, Escalation, Timer
 * and Conditional triggers it also sets icons specific to the event type.
 * updateButtonsBasedOnTriggerType adjusts one button, and disableButtons turns them all off again.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.ui.domain.bp.BPPlugin;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

public class TriggerButtons
{
    /**
     * Null until createButtons runs; keys are trigger type strings, which updateButtons compares
     * with the names in its trigger lists.
     */
    private Map<String, Button> mapButtons;
        
    public void createButtons(TabbedPropertySheetWidgetFactory factory, Composite parent)
    {
        // Each call starts a new map, so only the buttons from the latest call are tracked.
        mapButtons = new HashMap<String, Button>();
        
        for (BPEventTriggerType type : BPEventTriggerType.values())
        {
        	if ((type != BPEventTriggerType.None) && (type != BPEventTriggerType.Multiple) && (type != BPEventTriggerType.ParallelMultiple)) {
        		// None, Multiple and ParallelMultiple get no button
	            Button button = factory.createButton(parent, null, SWT.PUSH); 
	            // The initial icon is the type's text plus ".gif", for example "Timer.gif" for the
	            // Timer type.
	            button.setImage(BPPlugin.getDefault().getImageGenerator().getIconForFile(type + ".gif")); 
	            String strType = type.toString();
	            button.setEnabled(false);	            
	            // RowData sizes the button to 25 by 25 pixels, which assumes the parent uses a
	            // RowLayout.
	            button.setLayoutData(new RowData(25, 25));
	            // Stores the trigger type on the button so a listener can read it back with
	            // getData().
	            button.setData(type);
	            mapButtons.put(strType, button);
        	}
        }
    }
    
    public Collection<Button> getButtons()
    {
        // Returns the map's live values view, not a copy.
        return mapButtons.values();
    }
    
    public void updateButtons(BPEventType eventType)
    {
        String eventTypeString;
        // Names in this list that have no button, such as the three excluded types, are skipped
        // below.
        List<String> triggerTypes = getTriggerTypes(eventType);
        
        for (String triggerType : triggerTypes)
        {
            Button button = mapButtons.get(triggerType);
            if (button == null)
                continue;
            
            String tooltip = calculateTooltipText(eventType, triggerType);            
            button.setToolTipText(tooltip);
          	
            // Only these four triggers get an icon specific to the event type; the others keep the
            // icon set in createButtons.
            if(triggerType.equals("Signal") || triggerType.equals("Escalation") || triggerType.equals("Timer") || triggerType.equals("Conditional") )
	        {            		            	      		
                if (eventType.toString().equals("SubProcessInterrupting") || eventType.toString().equals("SubProcessNonInterrupting"))
                {
                    // For example, Timer on an interrupting subprocess loads
                    // "bpTimerStartevent.gif".
                    button.setImage(BPPlugin.getDefault().getImageGenerator().getIconForFile(new StringBuilder("bp").append(triggerType).append("Startevent.gif").toString())); 	          	        
                }
	            else
	            {                
	                // Every Intermediate variant shares one icon name, for example
	                // "bpSignalIntermediateevent.gif"; other event types use their own text, as in
	                // "bpEscalationEndevent.gif".
	                eventTypeString = eventType.toString().startsWith("Intermediate") ? "Intermediate" : eventType.toString();
	                button.setImage(BPPlugin.getDefault().getImageGenerator().getIconForFile(new StringBuilder("bp").append(triggerType).append(eventTypeString).append("event").append(".gif").toString())); 
	            }
	        }
            // Buttons only get enabled here; buttons not in the list keep their previous state
            // until disableButtons runs.
            button.setEnabled(true);
        }
    }
    
    public void updateButtonsBasedOnTriggerType(BPEventType eventType, BPEventTriggerType eventTriggerType)
    {
    	// Shorthand that always enables the button.
    	updateButtonsBasedOnTriggerType(eventType, eventTriggerType, true);        
    }
    
    public void updateButtonsBasedOnTriggerType(BPEventType eventType, BPEventTriggerType eventTriggerType, boolean enabled)
    {
        String eventTypeString;
        
        // Lookup is by the type's text; the excluded types have no button, so this method does
        // nothing for them.
        Button button = mapButtons.get(eventTriggerType.toString());
        if (button != null)
        {
            String tooltip = calculateTooltipText(eventType, eventTriggerType.toString());  
            button.setToolTipText(tooltip);
            button.setEnabled(enabled);
	        // As in updateButtons, subprocess events use the start-event icon. For example, Timer with
	        // SubProcessInterrupting loads "bpTimerStartevent.gif".
	        if(eventTriggerType.toString().equals("Signal") || eventTriggerType.toString().equals("Escalation") || eventTriggerType.toString().equals("Timer") || eventTriggerType.toString().equals("Conditional"))
	        {
	            // Same icon names as updateButtons, but in one expression; for example,
	            // Conditional on IntermediateCatch gives "bpConditionalIntermediateevent.gif".
	            eventTypeString = eventType.toString().startsWith("Intermediate") ? "Intermediate" : (eventType == BPEventType.SubProcessInterrupting || eventType == BPEventType.SubProcessNonInterrupting) ? "Start" : eventType.toString();
	            button.setImage(BPPlugin.getDefault().getImageGenerator().getIconForFile(new StringBuilder("bp").append(eventTriggerType).append(eventTypeString).append("event").append(".gif").toString()));	
	        }
        }
    }
    
    public void disableButtons()
    {
        Collection<Button> buttons = getButtons();
        for (Button button : buttons)
            button.setEnabled(false);
    }
    
    private String calculateTooltipText(BPEventType eventType, String type)
    {
        // End events read "Create Message Result" for the Message type; every other event type
        // reads "Create Message Trigger".
        String tooltip = "Create " + type;
        if (eventType ==  BPEventType.End)
            tooltip += " Result";
        else
            tooltip += " Trigger";
        
        return tooltip;
    }
    
    private List<String> getTriggerTypes(BPEventType eventType)
    {
        // Switching on a null enum value throws NullPointerException, so eventType must not be
        // null.
        switch(eventType)
        {
        case Start : return Arrays.asList(BPEventTriggerType.asArrayStart());
        case Intermediate : return Arrays.asList(BPEventTriggerType.asArrayIntermediate());
        case End : return Arrays.asList(BPEventTriggerType.asArrayEnd());
        case IntermediateThrow : return Arrays.asList(BPEventTriggerType.asArrayIntermediateThrow());
        case IntermediateCatch : return Arrays.asList(BPEventTriggerType.asArrayIntermediateCatch());
        case IntermediateBoundaryInterrupting : return Arrays.asList(BPEventTriggerType.asArrayInterrupting());
        case IntermediateBoundaryNonInterrupting : return Arrays.asList(BPEventTriggerType.asArrayNonInterrupting());
        case SubProcessInterrupting: return Arrays.asList(BPEventTriggerType.asArraySubProcessInterrupting());
        case SubProcessNonInterrupting: return Arrays.asList(BPEventTriggerType.asArraySubProcessNonInterrupting());
        default :
        	
            // Any other event type gets an empty list, so updateButtons then leaves every button
            // unchanged.
            return Collections.emptyList();
        }
    }
}
