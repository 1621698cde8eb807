/*
 * Shows and edits an embedded subprocess's event, ad hoc and compensation settings in three
 * collapsible form sections. createControls builds these sections with a FormToolkit that is
 * disposed together with the page's controlling composite. refresh then copies the element's
 * values into the widgets and works out which controls are enabled. The triggered-by-event
 * checkbox handler chooses its behaviour from the project's validation flag and may ask the user
 * through a dialog. It gathers the resulting model changes into one compound command, which goes
 * through the shared command manager. A read-only workspace, or an element that is already
 * triggered by an event, disables the ad hoc and compensation controls.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.subprocesses;

import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPEmbeddedSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPStartEvent;
import com.lanronia.infrastructure.bp.internal.BPAdHocOrdering;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.commands.AddEventTriggerCommand;
import com.lanronia.ui.domain.bp.commands.SetAdHocCompletionConditionCommand;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;
import com.lanronia.ui.infrastructure.dialogs.InvalidElementDialog;
import com.lanronia.ui.infrastructure.dialogs.InvalidElementDialog.ValidationResponse;
import com.lanronia.ui.infrastructure.gef.tools.DiagramValidator;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import java.util.Arrays;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Typed to BPEmbeddedSubProcess, so getElement() returns that type. Widget fields are null until
 * createControls runs, and the refresh methods use them afterwards.
 */
public class EmbeddedSubProcessSection extends ElementPropertySection<BPEmbeddedSubProcess>
{
    private FormToolkit toolkit;
    private Button adhocCheck;
    private Button triggerByEventButton;
    private Button isACompensationButton;
    private Label errorCondition;
    private Label adhocOrderingLabel;
    private CCombo adhocOrderingCombo;
    private Text completionCondition;
    private Label conditionLabel;
    private Section adhocsection;
    private Section eventSection;
    private Section compensationSection;
    /**
     * Shown in the dialog when the subprocess is invalid for other reasons than a None start
     * event, and also used as the text that logError logs.
     */
    private final String ERROR_EVENT_SUBPROCESS_1 = "SubProcess cannot be converted to Event SubProcess"; 
    /**
     * Shown when a start event with a None trigger blocks the conversion, together with the option
     * to convert that event.
     */
    private final String ERROR_EVENT_SUBPROCESS_2 = "This Embedded SubProcess cannot be converted to an Event-Subprocess, because of invalid Start Event presence";

    /**
     * Registers the refresh handlers before any widget exists, one of them scoped to
     * INamedElement, so later model changes can lead to refresh().
     */
    public EmbeddedSubProcessSection()
    {
        super(BPEmbeddedSubProcess.class);
        addRefreshHandler(new ChildRefreshHandler(this));
        addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, INamedElement.class));
     }

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
    {
        super.createControls(parent, aTabbedPropertySheetPage);

        Composite controls = getPageAs().getControllingComposite();

        // Spacer label
        getWidgetFactory().createLabel(controls, " ");
        
        // The toolkit holds SWT resources and must be disposed explicitly. The final local copy
        // lets the listener dispose exactly the toolkit made here, even if the field is later
        // reassigned.
        toolkit = new FormToolkit(controls.getDisplay());
        final FormToolkit pageToolkit = toolkit;
        controls.addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent e)
            {
                pageToolkit.dispose();
            }
        });
        // A system colour is shared and must not be disposed, so it is not tied to the toolkit's
        // lifetime. Widgets that the toolkit creates after this call get the white background.
        Color color=Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
        toolkit.setBackground(color);
        
        // The order of these calls sets the top-to-bottom order of the three sections.
        createEventSection(controls);
        createAdHocSection(controls);
        createCompensationSection(controls);    
    }

    /**
     * Always true here. The real per-widget enablement is worked out in the refresh methods.
     */
    protected boolean areControlsEnabled()
    {
        return true;
    }

    private void createEventSection(Composite parent) 
    {
        eventSection = toolkit.createSection(parent,Section.TITLE_BAR|Section.TWISTIE);
        GridData sectionData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Spans three columns of the controlling composite's grid, so the section takes the full
        // width.
        sectionData.horizontalSpan = 3;
        eventSection.setLayoutData(sectionData);
        eventSection.setText("Event Properties");
        // Expanding or collapsing changes the page height, so the scrolled form must recompute its
        // scroll range.
        eventSection.addExpansionListener(new ExpansionAdapter() {
            public void expansionStateChanged(ExpansionEvent e) {
                forceScrollRefresh();
            }
        });
        
        Composite sectionClient = toolkit.createComposite(eventSection);
        sectionClient.setLayout(new GridLayout(2,false));
        GridData clientData = new GridData(SWT.FILL, SWT.FILL, true, true);
        sectionClient.setLayoutData(clientData);
        
        triggerByEventButton = toolkit.createButton(sectionClient, "&Triggered By Event", SWT.CHECK);
        GridData buttonData = new GridData();
        buttonData.horizontalSpan = 2;
        triggerByEventButton.setLayoutData(buttonData);
        triggerByEventButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                Button ckBox = (Button)e.widget;
                String commandName = "Change Triggered By Event";
                String attribute = "triggeredByEvent";
                
                
                CompoundCommand cmd = new CompoundCommand(""); 
                // NoValidation writes the checkbox state directly. One only lets the user uncheck.
                // Any other flag checks validity when the user checks the box.
                ProjectValidation currentValidation =getElement().getProject().getValidationFlag();
                //For Behavior checks to be called while creating Event-Subprocess
                if (currentValidation == ProjectValidation.NoValidation)
                {
                    Command command = new SetAttributeValueCommand(commandName, (Element) getElement(),attribute
                            , Boolean.toString(ckBox.getSelection()));
                    cmd.add(command);
                }
                else if (currentValidation == ProjectValidation.One)
                {
                    // When validation value is"One"
                    // Case 1 : Triggered is checked 
                    // Case 2 :unchecks. 
                    if(ckBox.getSelection() == false)
                    {   
                        Command command = new SetAttributeValueCommand(commandName, (Element) getElement(),attribute
                                , Boolean.toString(false));
                        cmd.add(command);    
                    }
                }
                else
                {
                    if (ckBox.getSelection() == true)
                    {
                        // Checking with a valid subprocess writes true at once; an invalid one
                        // opens one of two dialogs.
                        if (!isValidEventSubprocess())
                        {
                            // A start event with a None trigger gets the dialog that offers to
                            // convert it. Any other invalid case, such as attached sequence flows,
                            // gets the plain error dialog.
                            BPStartEvent element = getStartElementIfNoneTypeExist();
                            if(element != null)
                            {
                                String doNotAllowMessage = "&Do not allow this action to be performed";
                                String allowMessage = "&Allow this action to be performed with conversion of None-Start Event to Message-Start Event ";
                                InvalidElementDialog dlg = new InvalidElementDialog(
                                        Display.getCurrent().getActiveShell(),
                                        ERROR_EVENT_SUBPROCESS_2, 
                                        doNotAllowMessage, allowMessage);
                                dlg.open();

                                ValidationResponse response = dlg.getValidationResponse();
                                // Closing the dialog without a choice returns null and is treated
                                // as a refusal. The checkbox is reset because the model was left
                                // unchanged.
                                if (response == null || response == ValidationResponse.DoNotAllow)
                                {
                                    ckBox.setSelection(false);
                                }
                                else if (response == ValidationResponse.AllowThisTime)
                                {
                                    //Changes Start Event Trigger type to message
                                    Command command = new AddEventTriggerCommand(element,BPEventTriggerType.Message);
                                    // The trigger change is added before the attribute change, so
                                    // the compound command runs both in that order and undoes them
                                    // as a single step.
                                    cmd.add(command);
                                    boolean value = true;
                                    command = new SetAttributeValueCommand(commandName, (Element) getElement(),attribute
                                            , Boolean.toString(value));
                                    cmd.add(command);
                                } 
                            }
                            else
                            {
                                InvalidElementDialog dlg = new InvalidElementDialog(
                                        Display.getCurrent().getActiveShell(),
                                        ERROR_EVENT_SUBPROCESS_1);
                               
                                // Allowing here sets the attribute even though the subprocess is
                                // invalid, and records the problem through logError.
                                dlg.open();

                                ValidationResponse response = dlg.getValidationResponse();
                                if (response == null
                                        || response == ValidationResponse.DoNotAllow)
                                {
                                    ckBox.setSelection(false);
                                }
                                else if (response == ValidationResponse.AllowThisTime)
                                {
                                    boolean value = true;
                                    Command command = new SetAttributeValueCommand(commandName, (Element) getElement(),attribute
                                            , Boolean.toString(value));
                                    cmd.add(command);
                                    logError();
                                }
                            }
                        }
                        else
                        {
                            Command command = new SetAttributeValueCommand(commandName, (Element) getElement(),attribute
                                    , Boolean.toString(true));
                            cmd.add(command);
                        }

                    }
                    // When validation value is"Two"
                    // Case 1 : Triggered is checked 
                    // Case 2 :unchecks. 
                    else
                    {
                        // Unchecking is accepted without any check at this validation level.
                        boolean value = false;
                        Command command = new SetAttributeValueCommand(commandName, (Element) getElement(),attribute
                                , Boolean.toString(value));
                        cmd.add(command);
                    }           
                }  
                if(cmd.getCommands().size() > 0)
                {
                    ETCommandManager.getInstance().execute(cmd);
                } 
            }
                
        });
        // Holds the reason the checkbox is disabled. enableIsTriggerByEventAction fills it in and
        // clears it, and it is shown in red.
        errorCondition = toolkit.createLabel(sectionClient,"");
        Color fillWhiteColor=Display.getDefault().getSystemColor(SWT.COLOR_RED);
        errorCondition.setForeground(fillWhiteColor);
        eventSection.setClient(sectionClient);
    }
    
    /**
     * Same layout as the event section, but the checkbox uses the shared CheckAttributeListener
     * for the isACompensation attribute and has no validation step.
     */
    private void createCompensationSection(Composite parent)
    {
        compensationSection = toolkit.createSection(parent,Section.TITLE_BAR|Section.TWISTIE);
        GridData sectionData = new GridData(SWT.FILL, SWT.FILL, true, true);
        sectionData.horizontalSpan = 3;
        compensationSection.setLayoutData(sectionData);
        compensationSection.setText("Compensation Properties");
        compensationSection.addExpansionListener(new ExpansionAdapter() {
            public void expansionStateChanged(ExpansionEvent e) {
                forceScrollRefresh();
            }
        }); 
        
        Composite sectionClient = toolkit.createComposite(compensationSection);
        sectionClient.setLayout(new GridLayout(2,false));
        GridData clientData = new GridData(SWT.FILL, SWT.FILL, true, true);
        sectionClient.setLayoutData(clientData);
        
        isACompensationButton = toolkit.createButton(sectionClient, "&Compensation", SWT.CHECK);
        GridData buttonData = new GridData();
        buttonData.horizontalSpan = 2;
        isACompensationButton.setLayoutData(buttonData);
        isACompensationButton.addSelectionListener(new CheckAttributeListener(this,"Change Compensation", "isACompensation"));
        
        compensationSection.setClient(sectionClient);
    }

    /**
     * Returns false if the subprocess owns a start event with a None trigger. Otherwise it returns
     * true when there are no incoming or outgoing relationships, false when any of them is a
     * BPSequenceFlow, and true in all other cases. Example: no None start event and one incoming
     * BPSequenceFlow gives false.
     */
    private boolean isValidEventSubprocess() 
    {
        List<IBPConnectingObject> iConnections = getElement().getAllIncomingRelationships();
        List<IBPConnectingObject> oConnections = getElement().getAllOutgoingRelationships();
        BPStartEvent isValidEvent = getStartElementIfNoneTypeExist();
        if(isValidEvent != null)
        {
            return false;
        }else if (iConnections.isEmpty() &
                oConnections.isEmpty())
        {
            return true;
        } else
        {
            for (IBPConnectingObject connection : iConnections)
            {
                if (connection instanceof BPSequenceFlow)
                {
                    return false;
                }
            }
            for (IBPConnectingObject connection : oConnections)
            {
                if (connection instanceof BPSequenceFlow)
                {
                    return false;
                }
            }
        }
        return true;
    }
   
    //Returns the first owned start event whose trigger type is None, or null
    private BPStartEvent getStartElementIfNoneTypeExist()
    {
        List<INamedElement> diagramChildren = getElement().getOwnedElements();

        for (INamedElement element : diagramChildren)
        {
            if (element instanceof IBPEvent)
            {
                IBPEvent bpEvent =(IBPEvent) element;
                BPEventType event = bpEvent.getEventType();
                if(event ==BPEventType.Start)
                {
                    // A Start event type is assumed to be a BPStartEvent here; the cast throws
                    // otherwise.
                    if(((BPStartEvent)bpEvent).getTriggerType().equals(BPEventTriggerType.None))
                    {
                        return (((BPStartEvent)bpEvent));
                    }
                }
            }
        }
        return null;
    }

   
    private void createAdHocSection(Composite parent)
    {
		adhocsection = toolkit.createSection(parent, Section.TITLE_BAR|Section.TWISTIE);	
		GridData sectionData = new GridData(SWT.FILL, SWT.FILL, true, true);
		sectionData.horizontalSpan = 3;
		adhocsection.setLayoutData(sectionData);
		adhocsection.setText("Ad Hoc Properties");
		adhocsection.addExpansionListener(new ExpansionAdapter() {
            public void expansionStateChanged(ExpansionEvent e) {
                forceScrollRefresh();
            }
        }); 
		
		Composite sectionClient = toolkit.createComposite(adhocsection);
		sectionClient.setLayout(new GridLayout(2,false));
		GridData clientData = new GridData(SWT.FILL, SWT.FILL, true, true);
		sectionClient.setLayoutData(clientData);
		
		adhocCheck = toolkit.createButton(sectionClient, "&Ad hoc", SWT.CHECK);
		GridData buttonData = new GridData();
		buttonData.horizontalSpan = 2;
		adhocCheck.setLayoutData(buttonData);
		// Unlike the event checkbox, ad hoc changes go through the shared listener without any
		// validity dialog.
		adhocCheck.addSelectionListener(new CheckAttributeListener(this,"Change Ad Hoc", "adHoc"));
		
		adhocOrderingLabel = toolkit.createLabel(sectionClient, "Ad hoc o&rdering(not Loop Types):"); 
		// refreshValues writes getAdHocOrdering().name() into this combo as its text.
		adhocOrderingCombo = createCombo(sectionClient, BPAdHocOrdering.asArray(), toolkit);

		adhocOrderingCombo.addSelectionListener(new ComboAttributeListener(this, "Change Ad Hoc Ordering", "adHocOrdering"));
		
		// Adds the condition label and text box as the next row of the same two-column grid.
		createCompletionConditionControls(sectionClient);
		
		adhocsection.setClient(sectionClient);
    }
    
    private void createCompletionConditionControls(Composite parent)
    {
        conditionLabel = toolkit.createLabel(parent, "Ad hoc com&pletion condition:"); 
        
        completionCondition = createTextControl(parent, toolkit);
        GridData conditionData = new GridData(SWT.FILL, SWT.NONE, true, false);
        completionCondition.setLayoutData(conditionData);
        // Each commit sends the whole text as one SetAdHocCompletionConditionCommand and executes
        // it at once, so each commit becomes one undo step.
        addTextControlListeners(completionCondition, new RefreshingPropertySection.TextControlCommitListener(this){
            public void commit()
            {
                // the control may already be disposed
                if (completionCondition.isDisposed()) return;
                Command command = new SetAdHocCompletionConditionCommand(completionCondition.getText(), 
                                                                         getElement());
                ETCommandManager.getInstance().execute(command);
            }
        }); 
    }

    @Override
    public void refresh() 
    {
        // Values are set first and enablement afterwards. The event section also updates its
        // checkbox selection and error label, and compensation is handled last. The enablement
        // rules read triggeredByEvent from the model, not from the checkbox.
        super.refresh();
        refreshValues();
        refreshEnablement();
        refreshEventSection();
        refreshCompensationSection();
    }

    private void refreshValues()
    {
        // The ad hoc widgets share one section client and are disposed together, so checking one
        // of them is enough.
        if (adhocCheck.isDisposed()) return;
        boolean adHoc = getElement().getAdHoc();
        adhocCheck.setSelection(adHoc);

        adhocOrderingCombo.setText(getElement().getAdHocOrdering().name());

        completionCondition.setText(getElement().getAdHocCompletionConditionAsString());
    }

    private void refreshEnablement()
    {
        if (adhocCheck.isDisposed()) return;
        // The parent composite is enabled again on every refresh before the individual rules
        // apply.
        adhocsection.getParent().setEnabled(true);
        if (ProductHelper.isWorkspaceReadOnly(this) || getElement().getTriggeredByEvent())
        {
            adhocCheck.setEnabled(false);
            adhocOrderingLabel.setEnabled(false);
            adhocOrderingCombo.setEnabled(false);
            conditionLabel.setEnabled(false);
            completionCondition.setEnabled(false);
        }
        else
        {
            // With editing allowed, the checkbox is always enabled and the ordering and condition
            // controls follow the adHoc value. Example: adHoc false leaves the checkbox usable and
            // greys out the other four controls.
            boolean adHoc = getElement().getAdHoc();
            
            adhocCheck.setEnabled(true);
            adhocOrderingLabel.setEnabled(adHoc);
            adhocOrderingCombo.setEnabled(adHoc);
            conditionLabel.setEnabled(adHoc);
            completionCondition.setEnabled(adHoc);
        }
    }
    
    private void refreshCompensationSection()
    {
        // When the checkbox is disabled its selection is not updated and keeps whatever state it
        // had before.
        if (isACompensationButton.isDisposed()) return;
        isACompensationButton.getParent().setEnabled(true);
        if (ProductHelper.isWorkspaceReadOnly(this) || getElement().getTriggeredByEvent())
        {
            isACompensationButton.setEnabled(false);
        }
        else
        {
            isACompensationButton.setEnabled(true);
            isACompensationButton.setSelection(getElement().getIsACompensation()); 
        }
    }
    
    private void refreshEventSection()
    {
        if (triggerByEventButton.isDisposed()) return;
        // The section is enabled again each time and disabled only below, when the subprocess
        // category is Call.
        eventSection.getParent().setEnabled(true);
        eventSection.setEnabled(true);
        if (ProductHelper.isWorkspaceReadOnly(this))
        {
            triggerByEventButton.setEnabled(false);
            errorCondition.setEnabled(false);
        }
        else
        {
            // Sets the checkbox's enablement and error text before its selection is synced from
            // the model.
            enableIsTriggerByEventAction();
            
            if ( getElement() != null && 
                    getElement().getSubProcessCategory() == BPSubProcess.SubProcessCategory.Call)
                eventSection.setEnabled(false);
            triggerByEventButton.setSelection(getElement().getTriggeredByEvent());
        }
    }

    //For enabling/disabling triggeredByEvent attribute
    private void enableIsTriggerByEventAction()
    {
        if (triggerByEventButton.isDisposed()) return;
        // Starts disabled and is enabled only if the scan below finds no problem.
        triggerByEventButton.setEnabled(false);
        int numStartEvent = 0;
        boolean flag = true;
                
        //For enabling or disabling triggeredByEvent attribute based on start Event existence
        List<INamedElement> diagramChildren = getElement().getOwnedElements();

        for (INamedElement element : diagramChildren)
        {
            if (element instanceof IBPEvent)
            {
                IBPEvent bpEvent =(IBPEvent) element;
                BPEventType event = bpEvent.getEventType();
                if(event ==BPEventType.Start)
                {
                    // A second start event sets the error text and ends the whole scan. Example:
                    // two owned start events give "More Than One Start Event" and the checkbox
                    // stays disabled.
                    numStartEvent++;
                    if(numStartEvent > 1)
                    {
                        errorCondition.setText("More Than One Start Event");
                        flag = false;
                        break;
                    }  
                    List<IBPEventTrigger> triggers = bpEvent.getEventTriggers();
                    for (IBPEventTrigger trigger : triggers)
                    {
                        // Compares the trigger's type name as a string against the allowed list.
                        // This break leaves only the trigger loop, so the remaining owned elements
                        // are still scanned and a later message can overwrite this one.
                        if(!Arrays.asList(BPEventTriggerType.asArraySubProcessInterrupting()).contains(BPEventTriggerType.getTypeFromClass(trigger.getClass()).toString()))
                        {
                            errorCondition.setText("Wrong Trigger For Event ");
                            flag = false;
                            break;
                        }
                    }
                }
            }    

        }      
        
        // Being a transaction or ad hoc also keeps the checkbox disabled, but the error text is
        // cleared only on this path.
        if(flag && !getElement().getIsATransaction() && !getElement().getAdHoc())
        {
            errorCondition.setText("");
            triggerByEventButton.setEnabled(true);
        }

        // Under validation One an unchecked box is always disabled, so the user can only uncheck
        // it.
        if( !triggerByEventButton.getSelection() & 
                getElement().getProject().getValidationFlag() == ProjectValidation.One)
        {
            triggerByEventButton.setEnabled(false);
        }
    }
     
    /**
     * Logs only when the DiagramValidator's own validation setting is Two. This is checked
     * separately from the project flag that the checkbox handler reads. The element is not a
     * connection, so source and target are "-". The message is the validation label, then " - ",
     * then ERROR_EVENT_SUBPROCESS_1.
     */
    private void logError()
    {
        IElement currentELement = getElement();
        String elementId = currentELement.getXMIID();
        String source = "-";
        String target = "-";
        String errorMessage =ERROR_EVENT_SUBPROCESS_1;
        if (DiagramValidator.getInstance().getProjectValidation() == ProjectValidation.Two)
        {
            String inValidMessage = new StringBuilder(String.valueOf(DiagramValidator.getInstance().getProjectValidation().getLabel())).append(" - ").append(errorMessage).toString();
            String dName = getDiagramName();
            String msg = DiagramValidator.getInstance().constructMessage(inValidMessage, dName, elementId, target, source);
            DiagramValidator.getInstance().logError(dName, msg);
        } 
    }
    
    private String getDiagramName()
    {
        // Walks up the owner chain to the nearest BPProcess and uses its toString() as the diagram
        // name. It returns "" if the chain ends without a BPProcess.
        IElement ele = (IElement) (getElement()).getOwner();
        while(ele != null)
        {
            if(ele instanceof BPProcess)
            {
                return ((BPProcess) ele).toString();
            }
            ele =(IElement) ele.getOwner();
        }
        return "";
    }

    
}
