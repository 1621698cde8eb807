/*
 * Provides the property tab for a start event: a combo of start markers lets the user change the
 * event's start type. createControls builds the label and combo and attaches a listener that picks
 * a path from the project's validation flag. That path either builds a SetStartEventTypeCommand
 * directly, asks the user through an InvalidElementDialog when the chosen marker is not valid on
 * the canvas, or leaves the type unchanged. Any command runs through ETCommandManager. refresh
 * refills the combo from the trigger type's markers and may rewrite the event's type and flags
 * when its owner is an event-triggered subprocess. The constructor registers handlers that refresh
 * the section on child changes, changes to any IElement, and BPSubProcess modifications.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.commands.SetStartEventTypeCommand;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.event.BPStartEventType;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPStartEvent;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.Compliance;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.dialogs.InvalidElementDialog;
import com.lanronia.ui.infrastructure.gef.tools.DiagramValidator;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import java.util.List;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class StartEventSection extends ElementPropertySection<BPStartEvent>
{
    /**
     * Created in createControls; refresh and translateStartEventType read it, so createControls
     * must run before either.
     */
    private CCombo typeCombo;
    
    /**
     * Used both as the dialog text and as the base of the message logged by logError.
     */
    private final String ERROR_EVENT = "Invalid Start Event";
    
    public StartEventSection()
    {
        // Passing the element class makes getElement() return a BPStartEvent throughout this
        // section.
        super(BPStartEvent.class);

        addRefreshHandler(new ChildRefreshHandler(this));
        addRefreshHandler(new ChildRefreshHandlerAny(this, IElement.class));
        addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, BPSubProcess.class));
    }

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage)
    {
        super.createControls(parent, tabbedPropertySheetPage);

        Composite composite = getPageAs().getControllingComposite();

        getWidgetFactory().createLabel(composite, "Start Type:");

        String[] startEventTypes = BPStartEventType.asArray();
        // Starts with every start event type; the first refresh replaces these items with only the
        // markers that apply.
        typeCombo = createCombo(composite, startEventTypes);

        typeCombo.addSelectionListener(new SelectionAdapter() {
            
        	@Override
        	public void widgetSelected(SelectionEvent e)
            {
                CCombo combo = (CCombo) e.getSource();
                // valueOf needs the combo text to match an enum constant name exactly, otherwise
                // it throws IllegalArgumentException.
                BPStartEventType newType = BPStartEventType.valueOf(combo.getText());
                // stays null if no command should be executed
                SetStartEventTypeCommand command = null;
                // Captured before anything changes so the combo can be reset to it when the user
                // refuses an invalid marker.
                BPStartEventType oldStartEventType = getElement().getStartEventTypeFromRegistry();
                BPStartEventType translatedType = translateStartEventType();
                // translateStartEventType maps the combo text to a type, or to TopLevel if nothing
                // matches; if the registry already holds that type, the listener returns before
                // any dialog or command.
                if (getElement().getStartEventTypeFromRegistry() == translatedType)
                	return;
                if (combo.isDisposed())
                    return;                
                // NoValidation and One always accept the change; Two checks it; any other flag
                // leaves command null, so nothing is executed.
                ProjectValidation currentValidation = getElement().getProject().getValidationFlag();
                if(currentValidation == ProjectValidation.NoValidation || currentValidation == ProjectValidation.One)
                	command = new SetStartEventTypeCommand(getElement(), newType); // create the command for the new type
                else if(currentValidation == ProjectValidation.Two)
                {                 	
                	BPStartEvent startEvent = getElement();
                	IVersionableElement owner = startEvent.getOwner();  
                	// Start events inside an event-triggered subprocess skip the canvas-marker
                	// check and are always accepted.
                	if(owner != null && owner instanceof BPSubProcess && ((BPSubProcess)owner).getTriggeredByEvent()){
                		
                			command = new SetStartEventTypeCommand(getElement(), newType);
                		
                	}           	
                	else{
                		
                		// The check compares newType.toString() against this list of strings.
                		List<String> allValidMarkers = startEvent.getTriggerType().getStartMarkersOnCanvas();
                		// an invalid marker on the canvas needs the user's confirmation
                		if (!allValidMarkers.contains(newType.toString()))
                		{               	
                			InvalidElementDialog dlg = new InvalidElementDialog(Display.getCurrent().getActiveShell(), ERROR_EVENT);
                			dlg.open();   
                			InvalidElementDialog.ValidationResponse validationResponse = dlg.getValidationResponse();
                			// A null response, such as the dialog closing without a choice, is
                			// treated like DoNotAllow. Any response other than those and
                			// AllowThisTime leaves command null without resetting the combo.
                			if (validationResponse == InvalidElementDialog.ValidationResponse.DoNotAllow || validationResponse == null) 
                			{                    		                    		
                				// undo the combo
                				combo.setText(oldStartEventType.toString());
                			}
                			else if (validationResponse == InvalidElementDialog.ValidationResponse.AllowThisTime) 
                			{              	                 
                				command = new SetStartEventTypeCommand(getElement(), newType);
                				// Logs before the command executes, so the element still has its
                				// owner and old type when the message is built.
                				logError();                                        
                			}
                		}
                		else
                		{ 
                			command = new SetStartEventTypeCommand(getElement(), newType);
                		}
                	}                     	
                } 
                if(command != null)
                	ETCommandManager.getInstance().execute(command);	// execute the command to change the type
            }
        });
    }
    
    @Override
    public void refresh()
    {            	    	
    	// Refresh handlers can fire after the section's widgets are disposed.
    	if (typeCombo.isDisposed())
            return;  
        // Cleared every time so the items always match the current trigger type and owner.
        typeCombo.removeAll();
        BPStartEvent startEvent = getElement();

        // Default marker list; replaced below for event-triggered subprocess owners.
        List<String> applicableMarkers = startEvent.getTriggerType().getStartMarkers();
        IVersionableElement owner = startEvent.getOwner();        
        if(owner != null && owner instanceof BPSubProcess && ((BPSubProcess)owner).getTriggeredByEvent()){
        	applicableMarkers = startEvent.getTriggerType().getStartMarkersOnSubProcess();
        	String currentType = startEvent.getStartEventType().toString();
        	// If the current type is not allowed inside the subprocess, the element is set to the
        	// trigger's default subprocess marker and marked inside-subprocess and off-canvas.
        	// This is written directly, not through ETCommandManager.
        	if(!applicableMarkers.contains(currentType))
        	{
        		startEvent.setStartEventType(startEvent.getTriggerType().getDefaultEventSubprocessStartMarker());
        		startEvent.setInsideSubProcess(true);
        		startEvent.setOnCanvas(false);
        	}
        }
        else{
        	// For every other owner, both flags are rewritten as "false" on each refresh.
        	setAttribute(startEvent, "onBoundary", false);
        	setAttribute(startEvent, "onCanvas", false);
        }   
        for (String marker : applicableMarkers)
            typeCombo.add(marker);
        
        // Set after the items are added so the combo shows the element's current type.
        typeCombo.setText(startEvent.getStartEventType().toString());
        
        // Reads the validation level from DiagramValidator, while the selection listener reads the
        // element project's own flag.
        ProjectValidation currentValidation = DiagramValidator.getInstance().getProjectValidation();
        // refresh disables the combo under validation One or for BPMN 1 elements, and enables it otherwise.
        typeCombo.setEnabled(!(currentValidation == ProjectValidation.One
                || (startEvent != null && startEvent.getComplianceLevel() == Compliance.BPMN_1)));
    }
    /**
	 * Stores a boolean flag in the start event's attribute map.
	 */
    private void setAttribute(BPStartEvent startEvent, String key, boolean state) {
		// Stored as the string "true" or "false" in the attribute map of the element's current
		// version.
		startEvent.getCurrent().getAttributeMap().put(key, new Boolean(state).toString());
	}
    /**
     * changes from the menu item in the list into Start Event Type
     */
    private BPStartEventType translateStartEventType()
    {
        // Returned unchanged when the combo text matches no type's display string.
        BPStartEventType type = BPStartEventType.TopLevel;
        String typeString = typeCombo.getText();
        
        for(BPStartEventType possibleType : BPStartEventType.values()){
            // Matches against getString(), not the constant name; the first match wins.
            String possibleTypeName = possibleType.getString();
            if(typeString.equals(possibleTypeName)) 
            {
            	type = possibleType;
            	break;
            }                        
        }
        return type;
    }
    /*
     * logs the invalid start event with the diagram validator
     */
    private void logError()
    {
    	IElement currentELement = getElement();        
        String elementId = currentELement.getXMIID();
        String source = currentELement.toString();
        // The owner's text is logged as the target and the element's own text as the source; the
        // element must have an owner here.
        String target = currentELement.getOwner().toString();
        String errorMessage = ERROR_EVENT;        
        
        // Only validation level Two logs anything; under other levels this method does nothing.
        if (DiagramValidator.getInstance().getProjectValidation() == ProjectValidation.Two)
        {
        	// For example, a level labelled L produces "L - Invalid Start Event".
        	errorMessage = DiagramValidator.getInstance().getProjectValidation().getLabel() + " - " + errorMessage;
        	String dName = getDiagramName();
        	String fullErrorMessage = DiagramValidator.getInstance().constructMessage(errorMessage, dName, elementId, target, source);        
        	DiagramValidator.getInstance().logError(dName, fullErrorMessage);                            	
        }
    }
    /*
     * returns the diagram name
     */
    private String getDiagramName()
    {
    	// Stays empty when no BPProcess is found among the owners.
    	String diagramName = "";
    	IVersionableElement owner = getElement().getOwner();
        while (owner != null)
        {
        	// The walk stops at the nearest BPProcess: inside a pool the editor part's title is
        	// used, otherwise the process's own text.
        	if (owner instanceof BPProcess)
            {
                if (owner.getOwner() instanceof BPPool)
                   diagramName = this.getPart().getTitle();            
                else
                	diagramName = owner.toString();
                break;
            }
            owner = owner.getOwner();
        }
        return diagramName;
    }
}
