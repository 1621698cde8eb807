package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.general.infrastructure.shapes.ShapeRelationValidator;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.conversation.IBPConversation;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGateway;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationProxy;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationValidator;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.dialogs.InvalidRelationshipDialog;
import com.lanronia.ui.infrastructure.gef.commands.ConnectionCreateCommand;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.requests.ETCreateConnectionRequest;
import com.lanronia.ui.infrastructure.support.projecttree.actions.ProjectValidationCommand;

import java.util.Collection;

import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.ViewportAutoexposeHelper;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.ConnectionCreationTool;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * GEF connection tool that checks the new relationship with the model's relation validator before
 * executing the command. Lane and choreography-participant ends may be moved to their parent
 * first.
 */
public class ETConnectionCreationTool extends ConnectionCreationTool {
	/**
	 * mtrue executes normally, mfalse aborts creation, forced executes and then writes a
	 * validation log entry.
	 */
	private static enum allowedState {
		mtrue, mfalse, forced;
	}

	/**
	 * Property identifier for the Palette details property extended data
	 */
	public final static String PROPERTY_DETAILS = "com.lanronia.palette.details";

	/**
	 * Becomes true on a right-button press or through setShouldUnload, and is applied only in
	 * handleFinished.
	 */
	private boolean shouldUnload = false;
	/**
	 * Set by isValidRelationship; logError and invalidRelationshipMessage read its message text,
	 * so they must run after that check on the same command.
	 */
	private IRelationValidator validator;

	// the details string passed in via the extended data
	private String paletteDetails;
	
	public ETConnectionCreationTool() {
	
		
	}
	
	public ETConnectionCreationTool(CreationFactory factory) {
		super(factory);
		
	
	}

	/**
	 * Callers dereference the result, so the viewer contents are expected to adapt to DiagramPart.
	 */
	public DiagramPart getDiagramPart() {
		EditPartViewer viewer = getCurrentViewer();
		EditPart contents = viewer.getContents();
		return contents.getAdapter(DiagramPart.class);
	}
	
    /**
     * The hover margin is 150 pixels on every side, twice the 75 used for native drags.
     */
    @Override
    protected boolean handleHover() {
        //setup the autoexposed helper here, when the tool may be active or not,
        //so that it initiates the autoexpose when the mouse is off window
        setAutoexposeHelper(new ViewportAutoexposeHelper((GraphicalEditPart)getDiagramPart().getRoot(),
        		                                          new Insets(150)));
        return super.handleHover();
    }
	
	protected CreateRequest getCreateRequest() {
		return (CreateRequest) getTargetRequest();
	}

	protected Request createTargetRequest() {
		CreateRequest req = new  ETCreateConnectionRequest();
		req.setFactory(getFactory());
		return req;
	}
	/**
	 * Order matters: re-route the ends, validate, install the command, read its connection model,
	 * execute, log a forced connection, then select. Returning false creates nothing.
	 */
	protected boolean handleCreateConnection() {
		
		EditPartViewer viewer = getCurrentViewer();
		eraseSourceFeedback();

		Command endCommand = getCommand();
		
		// Only a ConnectionCreateCommand carries proxy ends. Any other command goes to
		// allowRelationship unchanged and is always allowed.
		if (endCommand instanceof ConnectionCreateCommand) {
			ConnectionCreateCommand createCommand = (ConnectionCreateCommand)endCommand;
			IElement from = createCommand.getProxyConnectionGM().getSource().getElement();
			IElement to = createCommand.getProxyConnectionGM().getTarget().getElement();
			endCommand = connectionInvolvingLanesOrChoreographyParticipants(endCommand, createCommand, from,
					to);
		}

		// On mfalse, allowRelationship has already cleared the tool's command.
		allowedState isRelationAllowed = allowRelationship(endCommand);
		
		if (isRelationAllowed == allowedState.mfalse) {
			return false;
		}
		
		// always set the command so we don't lose any other commands

		setCurrentCommand(endCommand);

		// obtain the ConnectionGM created from the command so we can set any
		// initial values
		Object model = getCreatedConnection(endCommand);
		// perform the connection
		executeCurrentCommand();
		
		// Only a connection the user allowed this time is logged, and only after execution, where
		// logError reads the command's element.
		if(isRelationAllowed == allowedState.forced)
			logError(endCommand);
			
		
		
		selectAddedObject(viewer, model);
		return true;

	}

	/**
	 * Rewires the command in place. A conversation linked to a lane owned by a pool attaches to
	 * the lane's parent model, and an event or gateway linked to a (sub)choreography participant
	 * attaches to the choreography. Only the lane or participant end moves.
	 */
	private Command connectionInvolvingLanesOrChoreographyParticipants(Command endCommand,
			ConnectionCreateCommand createCommand, IElement from, IElement to) {
		if (from instanceof IBPConversation && to instanceof IBPLane) {

			if (to.getOwner() instanceof IBPPool) {
				IParentGM parent = createCommand.getProxyConnectionGM().getTarget().getParent();
				createCommand.setTarget((BaseGM) parent);
				endCommand = createCommand;
			}
		} else if (to instanceof IBPConversation && from instanceof IBPLane) {
			if (from.getOwner() instanceof IBPPool) {
				IParentGM parent = createCommand.getProxyConnectionGM().getSource().getParent();
				createCommand.setSource((BaseGM) parent);
				endCommand = createCommand;
			}
		}

		// Both checks test the original from/to elements, not the ends moved by the first check.
		if ((from instanceof IBPEvent || from instanceof IBPGateway)
				&& (to instanceof BPChoreographyParticipant || to instanceof BPSubChoreographyParticipant)) {
			if (to.getOwner() instanceof IBPChoreography || to.getOwner() instanceof IBPSubChoreography) {
				IParentGM parent = createCommand.getProxyConnectionGM().getTarget().getParent();
				createCommand.setTarget((BaseGM) parent);
				endCommand = createCommand;
			}
		} else if ((to instanceof IBPEvent || to instanceof IBPGateway)
				&& (from instanceof BPChoreographyParticipant || from instanceof BPSubChoreographyParticipant)) {
			if (from.getOwner() instanceof IBPChoreography || from.getOwner() instanceof IBPSubChoreography) {
				IParentGM parent = createCommand.getProxyConnectionGM().getSource().getParent();
				createCommand.setSource((BaseGM) parent);
				endCommand = createCommand;
			}
		}
		// This is always the same object that was passed in, since createCommand is endCommand
		// cast.
		return endCommand;
	}

	/**
	 * Expects a ConnectionCreateCommand and a validator from isValidRelationship. The element is
	 * always recorded in the id map, but a log entry is written only at validation level Two.
	 */
	private void logError(Command endCommand) {
		showValidationLogView();
		IElement currentELement = ((ConnectionCreateCommand) endCommand).getElement();
		String elementId = currentELement.getXMIID();
		String source = ((ConnectionCreateCommand) endCommand).getProxyConnectionGM().getSource().getElement().toString();
		String target = ((ConnectionCreateCommand) endCommand).getProxyConnectionGM().getTarget().getElement().toString();
		String message = validator.getInvalidMessageText().toString();
		
		DiagramValidator.getInstance().updateIdElementMap(elementId, currentELement);
		
		if(DiagramValidator.getInstance().getProjectValidation() == ProjectValidation.Two){
			String inValidMessage = DiagramValidator.getInstance().getProjectValidation().getLabel() + " - " + message;
			String dName =  ((ConnectionCreateCommand) endCommand).getDiagramEditor().getDiagram().getDiagram().getName(); 
			String msg = DiagramValidator.getInstance().constructMessage(inValidMessage, dName, elementId, target, source);
			DiagramValidator.getInstance().logError(dName, msg);
		}		
	}

	/**
	 * If the view cannot be opened, PartInitException is swallowed and logging continues without
	 * it.
	 */
	public void showValidationLogView()
	{
	    IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	    if(activeWorkbenchWindow != null)
	    {
	        try
	        {
	            activeWorkbenchWindow.getActivePage().showView("com.lanronia.ui.infrastructure.validation.ETValidationLogView");
	        }
	        catch(PartInitException e)
	        {	            
	        }
	    }	    
	}
	/**
	 * Returns null for other command types; selection then depends only on the request's new
	 * object.
	 */
	private Object getCreatedConnection(Command command) {
		if (command instanceof ConnectionCreateCommand) {
			ConnectionCreateCommand createCommand = (ConnectionCreateCommand)command;
			return createCommand.getConnectionGM();
		}
		return null;
	}
	
	/**
	*	Determines if the requested Connection Creation command is valid
	*/
	public boolean isValidRelationship(ConnectionCreateCommand cmd) {
		
		// Stores the validator as a side effect for later message and log use. A missing validator
		// or a ShapeRelationValidator counts as valid without checking.
		validator = getValidator(cmd);
		
		if (validator == null)
			return true;
		
		
		if (validator instanceof ShapeRelationValidator) {
			return true;
		}
	
		// Clears the message builder so text from an earlier check does not carry into this one.
		validator.clearInvalidMessageText();
		
		String type = cmd.getConnectionGM().getProxyElement().getElementType();
		IRelationProxy proxy = new RelationProxy(type, cmd.getProxyConnectionGM().getSource().getElement(), 
															cmd.getProxyConnectionGM().getTarget().getElement());
		
		// Put the details of the palette entry that drove this tool into the relation proxy so the validator
		// can use it.
		proxy.setExtendedData("details", paletteDetails);
		
		validator.setProxy(proxy);
			
		// The validation level is null when the viewer has no IDiagram.
		return validator.isValidRelationship(getCurrentProjectValidation(), false);
		
	}
	
	/**
	*	Override of applyProperty which captures the Palette details property
	*/
    @Override
    protected void applyProperty(Object key, Object value)
    {
    	// Only String values are captured; the superclass still sees every property.
    	if (PROPERTY_DETAILS.equals(key) && value instanceof String) {
    		paletteDetails = (String)value;
    	}
    	// always invoke the superclass, just in case we need to go through it's steps 
    	super.applyProperty(key, value);
    }
	
	/**
	*	Retrieves the Relation Validator for the connection being created
	*/	
	private IRelationValidator getValidator(ConnectionCreateCommand cmd) {
		// Get the type information manager, we will use it to get the validator
		Collection<ModelTypeInformation> allModels = ModelElementTypeInformation.getInstance().getAllModels();
		
		// The first model that has an element whose simple name matches the connection type and
		// defines a validator wins. A matching model without one does not stop the search.
		for(ModelTypeInformation modelInfo : allModels){
			// For each model, iterate through the elements
			for(ElementTypeInformation elementInfo : modelInfo.getElementInformation()){
				String type = cmd.getConnectionGM().getProxyElement().getElementType();
				String name = elementInfo.getSimpleName();
				
				// Is this the element type info for the connected node's type?
				if(name.equals(type)){
					// If the element type has a validator defined, return it
					Object property = modelInfo.getProperty(IRelationValidator.class);
					if(property instanceof IRelationValidator){
						return (IRelationValidator)property;
					}
				}
			}
		}
		// Didn't find a validator
		return null;	
	}
	
	/**
	*	Attempts to determine if the Connection Create Command represents a type for which
	*	a Relation Validator exists.  If it does then we will run a validation check and
	*	raise the invalid relationship dialog if the relation is invalid.
	*/
	private allowedState allowRelationship(Command endCommand) {
		
		// If this is a Connection Creation Command, get the details
		if (endCommand instanceof ConnectionCreateCommand ) {
			ConnectionCreateCommand cmd = (ConnectionCreateCommand)endCommand;

			// The check runs even when project validation is off; only the dialog is skipped then.
			if (!isValidRelationship(cmd)) { 
	
				if (projectValidationIsOff())
					return allowedState.mtrue;
					
				InvalidRelationshipDialog.ValidationResponse response = invalidRelationshipMessage(cmd);
				
				// The target project is switched to NoValidation, so later invalid connections
				// there pass silently.
				if (response == InvalidRelationshipDialog.ValidationResponse.AllowAndTurnOff) {
					turnOffProjectValidation(cmd);
					return allowedState.mtrue;
								
				}
				else if (response == InvalidRelationshipDialog.ValidationResponse.AllowThisTime)
					return allowedState.forced;
				
				// cancel the connection creation 
				setCurrentCommand(null); 
				// GEF executes nothing for a null command; this only resets the tool's command.
				executeCurrentCommand();
				
				return allowedState.mfalse;
			}
		}
		return allowedState.mtrue;
		
	}
	
	private InvalidRelationshipDialog.ValidationResponse invalidRelationshipMessage(Command cmd) {
	
		InvalidRelationshipDialog dlg;
		
		// get the regular rules message
		StringBuilder sb = validator.getInvalidMessageText();
		
		// CDM projects get only an error box and DoNotAllow, so an invalid connection can never be
		// placed there.
		if (getCurrentProjectNature() == Nature.CDM){
			// for CDM just display a message box with the relationship
			// message.  Do NOT allow placement.
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "Invalid Relationship", sb.toString());
			return InvalidRelationshipDialog.ValidationResponse.DoNotAllow;
		}
		
		
		// Display.getCurrent() is non-null only on the UI thread, where tool events are handled.
		dlg = new InvalidRelationshipDialog(Display.getCurrent().getActiveShell(), sb.toString(), getCurrentProjectNature());
		dlg.open();

		return dlg.getValidationResponse();
	}	
	
	/**
	 * The project switched off is the target element's.
	 */
	private void turnOffProjectValidation(ConnectionCreateCommand command) {

		if (command != null) {
			ChildGM source = command.getProxyConnectionGM().getSource();
			ChildGM target = command.getProxyConnectionGM().getTarget();
			source.getElement().getProject();
			IProject targetProject = target.getElement().getProject();
			
			ProjectValidationCommand cmd = new ProjectValidationCommand(targetProject, ProjectValidation.NoValidation.toString());
			ETCommandManager.getInstance().execute(cmd);
		}
	}
	
	private ProjectValidation getCurrentProjectValidation() {
		IProject proj = getCurrentProject();
		if (proj == null)
			return null;
		
		return proj.getValidationFlag();
	}
	
	/**
	 * False when there is no project, so the dialog is still shown.
	 */
	private boolean projectValidationIsOff() {
		
		IProject proj = getCurrentProject();
		if (proj == null)
			return false;
		
		ProjectValidation valid = proj.getValidationFlag();
		
		return valid.equals(ProjectValidation.NoValidation);
    }
	
	/**
	 * UNKNOWN when there is no project, which takes the non-CDM dialog path.
	 */
	private Nature getCurrentProjectNature() {

		IProject proj = getCurrentProject();
		
		if (proj == null)
			return Nature.UNKNOWN;
		
		return proj.getNature();
    }
	
	private IProject getCurrentProject() {
		
		DiagramPart diagramPart = this.getDiagramPart();
		IDiagram diagram = (IDiagram)diagramPart.getAdapter(IDiagram.class);
		
		if (diagram == null)
			return null;
		
		return diagram.getProxyDiagram().getProject();
		
    }	

	/**
	 * Falls back to the created ConnectionGM when the request has no new object. The viewer is
	 * flushed so the new edit part exists before selection. Label editing starts only if no
	 * properties were shown.
	 */
	private void selectAddedObject(EditPartViewer viewer, Object createdConnection) {
		EditPart addedPart = getAddedObject(viewer);

		// This would be unusual, but I don't think it's a severe problem.
		if (addedPart == null && createdConnection != null) {
			addedPart = (EditPart)viewer.getEditPartRegistry().get(createdConnection);			
		}
                
		if (addedPart != null) {
			viewer.flush();
			viewer.select(addedPart);
			if (addedPart instanceof ConnectableConnectionPart) {
				// If the connection does not have properties to display then use the default handler.
				boolean propertiesDisplayed = ((ConnectableConnectionPart)addedPart).displayProperties();
				if (!propertiesDisplayed) {
					((ConnectableConnectionPart)addedPart).editDefaultLabelAfterCreation();
				}
			}
		}
	}
		
	private EditPart getAddedObject(EditPartViewer viewer) {
		Object model = getCreateRequest().getNewObject();  
                
		if (model != null && viewer != null)
			return (EditPart)viewer.getEditPartRegistry().get(model);
		else
			return null;
	}

	
	/**
	 * Must be set before super.handleFinished(), which decides whether to unload.
	 */
	protected void handleFinished() {
		// this handler has been overridden so that it can set unloadWhenFinished correctly
		setUnloadWhenFinished(shouldUnload);
		super.handleFinished();
	}
	

	/**
	 * Button 3 is the right button in SWT. Once set, the flag stays true for this tool instance.
	 */
	protected boolean handleButtonDown(int button) {
		// some logic to track the state of the unload when finished flag
		if (button == 3)
			shouldUnload = true;
		return super.handleButtonDown(button);
	}
	
	/**
	 * Connect to the object held by newNode.
	 * @param newNode
	 * @param currentViewer
	 */
	public void connectSourceObject(NodeGM newNode, EditPartViewer currentViewer) {
        // Simulates a left click at the node's origin, translated to absolute viewer coordinates.
        // Down then up starts a connection with that node as source, so the node must already have
        // a registered BasePart.
        Point point = new Point(newNode.getLocation());
		BasePart part = (BasePart)currentViewer.getEditPartRegistry().get(newNode); 
        part.getFigure().translateToAbsolute(point);
        Event event = new Event();
        event.x = point.x;
        event.y = point.y;
        event.button = 1;
        event.widget = currentViewer.getControl();
        
        MouseEvent mouseEvent = new org.eclipse.swt.events.MouseEvent(event);
        mouseDown(mouseEvent, currentViewer);
        mouseUp(mouseEvent, currentViewer);  
	}
	
	/**
	 * Reports the change as handled without the default reset, so command stack activity does not
	 * abort a connection in progress.
	 */
	protected boolean handleCommandStackChanged()
	{
		return true;
	}
	
    @Override
    protected boolean handleNativeDragStarted(DragSourceEvent event) {
        //setup the autoexposed helper here, when the tool may be active or not,
        //so that it initiates the autoexpose when the mouse is off window
        setAutoexposeHelper(new ViewportAutoexposeHelper((GraphicalEditPart)getDiagramPart().getRoot(),
                                                          new Insets(75)));
        return super.handleNativeDragStarted(event);
    }
	
	/**
	 * Allows a tool to be permanently active. By default this tool will unload
	 * when a new object is created.
	 * 
	 * @param shouldUnload Flag indicating whether or not to unload the existing tool
	 *  when an object is created. Note: that this only takes affect when handleFinished
	 *  is invoked on the tool (ie an object was created). It will have no results
	 *  if the tool was not used.
	 */
	public void setShouldUnload(boolean shouldUnload) {
		this.shouldUnload = shouldUnload;
	}
	
	/**
	 * Handle losing focus by loading the default tool.
	 * 
	 * @return boolean true if the event was handled
	 */
	protected boolean handleFocusLost() {
		 // The default tool is loaded before the superclass handles the focus loss.
		 getDomain().loadDefaultTool();
		 return super.handleFocusLost();
	 }
	
	/**
	 * This is a substitute for 'protected void setTargetEditPart(EditPart) so that the DiagramGraphicalEditor
	 * can cause the ETConectionCreationTool to set the hover and either a valid connection or no connection cursor.
	 * @param editpart
	 */
	public void setETTargetEditPart(EditPart editpart)
	{
		// Public wrapper around the protected GEF setter.
		super.setTargetEditPart(editpart);
	}
	
}
