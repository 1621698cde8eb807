package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.general.infrastructure.shapes.ShapeRelationValidator;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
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
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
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

/**
 * Creates connections after checking them against model validators, lets the user override an
 * invalid one, and selects the new part. It unloads after a right-click or by preference.
 */
public class ETConnectionCreationTool
extends ConnectionCreationTool
{
	/**
	 * Property constant for providing palette command state details.
	 * The value should be equivalent to an ID of an action that was created using a dropdown palette.
	 */
    public static final String PROPERTY_DETAILS = "com.lanronia.palette.details";
    
	/**
	 * When true, the tool returns to the default tool once it finishes.
	 */
	private boolean shouldUnload = false;
	/**
	 * Set by each isValidRelationship call and read by invalidRelationshipMessage, so the message
	 * text comes from the latest check.
	 */
	private IRelationValidator validator;
	/**
	 * Stays null until PROPERTY_DETAILS is applied, and is passed to the proxy as it is.
	 */
	private String paletteDetails;

    /**
     *  Default constructor
     */
    public ETConnectionCreationTool()
	{
        super();
	}

	public ETConnectionCreationTool(CreationFactory factory)
	{
		super(factory);
	}
	
    /**
     *  Gets the Diagram Part of the current viewer's contents
     *  @return DiagramPart
     */
    public DiagramPart getDiagramPart()
    {
        // Needs a current viewer whose contents adapt to DiagramPart. handleHover and
        // getCurrentProject use the result without a null check.
        EditPartViewer viewer = getCurrentViewer();
        EditPart contents = viewer.getContents();
        
        // get the diagram part for this diagram
        DiagramPart diagramPart = (DiagramPart)contents.getAdapter(DiagramPart.class);
        
        return diagramPart;
    }
    
    /**
     * @see org.eclipse.gef.tools.AbstractTool#handleHover()
     */
    protected boolean handleHover()
    {
        // add an autoexposer
        setAutoexposeHelper(new ViewportAutoexposeHelper((GraphicalEditPart)getDiagramPart().getRoot(), new Insets(150)));
        
        // Every hover sets a new helper with a 150-pixel margin, replacing the previous one.
        return super.handleHover();
    }

	protected CreateRequest getCreateRequest() 
	{
		return (CreateRequest)getTargetRequest();
	}

	protected Request createTargetRequest()
	{
		// getCreateRequest casts the target request to CreateRequest, so this must stay a
		// CreateRequest.
		CreateRequest req = new ETCreateConnectionRequest();
		req.setFactory(getFactory());
		return req;
	}

    @Override
	protected boolean handleCreateConnection() 
	{
        EditPartViewer viewer = getCurrentViewer();
		eraseSourceFeedback();
        Command endCommand = getCommand();

		// Validation runs before the command is made current, so a refused relationship is never
		// executed.
		if (!allowRelationship(endCommand)) 
		{
			return false;
		}

		setCurrentCommand(endCommand);
	
		// The model is taken before execution. It locates the new part when the request's new
		// object has none.
		Object model = getCreatedConnection(endCommand);
		
		executeCurrentCommand();
        
         // Selection comes after execution, once the new model's edit part can be in the registry.
         selectAddedObject(viewer, model);
        
		return true;
	}

	private Object getCreatedConnection(Command command) 
	{
		if (command instanceof ConnectionCreateCommand)
		{
			ConnectionCreateCommand c = (ConnectionCreateCommand ) command;
			return c.getConnectionGM();
		}
		
		return null;
	}
 
    public boolean isValidRelationship(ConnectionCreateCommand cmd) 
	{
    	validator = getValidator(cmd);
		// A connection type with no registered validator, or one handled by
		// ShapeRelationValidator, is always allowed.
		if (validator == null)
        {
            return true;
        }
        if (validator instanceof ShapeRelationValidator)
        {
            return true;
        }
        // Start with a fresh message
        validator.clearInvalidMessageText();
		
        // setupProxy
        String type = cmd.getConnectionGM().getProxyElement().getElementType();
        // The type comes from the connection's proxy element, while the ends come from the proxy
        // connection's source and target.
        IRelationProxy proxy =
             new RelationProxy(
                    type, 
                    cmd.getProxyConnectionGM().getSource().getElement(),
                    cmd.getProxyConnectionGM().getTarget().getElement());
		 
		 // Force the proxy to use the given details, if a different detail id was intercepted.
		 proxy.setExtendedData("details", paletteDetails);
         
		 validator.setProxy(proxy);
         return validator.isValidRelationship(); 
     }   
			  
	/**
     * @see org.eclipse.gef.tools.AbstractTool#applyProperty
     */	
		@Override
		protected void applyProperty(Object key, Object value) 
		{
			// Only a String value for PROPERTY_DETAILS is kept. Every property still reaches the
			// superclass.
			if (PROPERTY_DETAILS.equals(key) && value instanceof String)
			{
				paletteDetails = (String) value;
			}
			super.applyProperty(key, value);
		}
	
	  	private IRelationValidator getValidator(ConnectionCreateCommand cmd) 
		{
		  	// The first model whose element simple name equals the connection type and that has an
		  	// IRelationValidator property wins. A name match without a validator keeps searching.
		  	Collection<ModelTypeInformation> allModels = 
                ModelElementTypeInformation.getInstance().getAllModels();
		  	for (ModelTypeInformation modelInfo : allModels)
			{
                for (ElementTypeInformation elementInfo : modelInfo.getElementInformation())
				{
                    String type = cmd.getConnectionGM().getProxyElement().getElementType();
                    String name = elementInfo.getSimpleName();
                    if (name.equals(type))
                    {
                        Object property = modelInfo.getProperty(IRelationValidator.class);
                        if (property instanceof IRelationValidator)
                        {
                              return (IRelationValidator) property;
                        }
                    }					
                }
		  	}      
		  	return null;      
	  	}	  

		/**
		 * allowRelationship
		 * allows a relationship based on projects metadata,
		 * disallowing if required
		 */  
		private boolean allowRelationship(Command endCommand) 
		{
            InvalidRelationshipDialog.ValidationResponse response;
			if (endCommand instanceof ConnectionCreateCommand) 
			{
				ConnectionCreateCommand cmd = (ConnectionCreateCommand)endCommand;
				if (!isValidRelationship(cmd)) 
				{
					// With validation off on the current project, an invalid relationship is
					// created without any prompt.
					if (projectValidationIsOff())
					{			
						return true;
					}
					// Any response other than AllowAndTurnOff or AllowThisTime refuses the
					// connection.
					response = invalidRelationshipMessage();
					if (response == InvalidRelationshipDialog.ValidationResponse.AllowAndTurnOff)
					{
						// Validation is turned off for both end projects before the connection is
						// created.
						turnOffProjectValidation(cmd);
						return true;
					}
                    else if (response == InvalidRelationshipDialog.ValidationResponse.AllowThisTime)
					{
						return true;
					}
                    // Clearing the current command leaves executeCurrentCommand nothing to run.
                    setCurrentCommand(null);
                    executeCurrentCommand();
                    return false;
                }
			}	
			return true;
		}
	
		/**
		 * invalidRelationshipMessage
		 * Warn we cannot create the relationship and provide info
		 * about what is allowed in the project
		 */
		private InvalidRelationshipDialog.ValidationResponse invalidRelationshipMessage()
		{
				// Holds the messages collected by the validator since isValidRelationship cleared
				// them.
				StringBuilder sb = validator.getInvalidMessageText();
				
				// Don't prompt the user in a CDM, just report it and leave
                if (getCurrentProjectNature() == Nature.CDM)
                {
                        MessageDialog.openError(Display.getCurrent().getActiveShell(), "Invalid Relationship", sb.toString());
                        return InvalidRelationshipDialog.ValidationResponse.DoNotAllow;
                }
                
				InvalidRelationshipDialog dlg = new InvalidRelationshipDialog(Display.getCurrent().getActiveShell(), sb.toString(), getCurrentProjectNature());
				dlg.open();
				return dlg.getValidationResponse();
		}
	
		/**
		*  Turns off the validation in the projects of the source and target
		*  elements of the connection.
		*/
		private void turnOffProjectValidation(ConnectionCreateCommand command)
		{
			if(command != null)
			{
				ChildGM source = command.getProxyConnectionGM().getSource();
				ChildGM target = command.getProxyConnectionGM().getTarget();
				// Each end's project gets its own command, even when both ends share one project.
				IProject sourceProject = source.getElement().getProject();
				IProject targetProject = target.getElement().getProject();
				
				ProjectValidationCommand cmd = new ProjectValidationCommand(sourceProject, false);
				
				ETCommandManager.getInstance().execute(cmd);

				cmd = new ProjectValidationCommand(targetProject, false);
				
				ETCommandManager.getInstance().execute(cmd);
			}
		}
	
		/**
		 * Are we relaxed on following allowed relationship metadata?
		 * @return
		 */
		private boolean projectValidationIsOff()
		{
			IProject proj = getCurrentProject();
            
			// Without a project, validation counts as on, so invalid relationships still prompt.
			if (proj == null)
            {
				return false;
            }
			
			ProjectValidation valid = proj.getValidationFlag();
			return valid.equals(ProjectValidation.Off);
		}
	
		/**
		 * getProjectNature
		 * @return
		 */
		private Nature getCurrentProjectNature()
		{
			IProject proj = getCurrentProject();
			
            if (proj == null)
            {
                    // UNKNOWN is not CDM, so the override dialog is shown.
                    return Nature.UNKNOWN;
            }
			return proj.getNature();
		}
	
		/**
		 * getCurrentProject
		 * @return
		 */
		private IProject getCurrentProject()
		{
			DiagramPart diagramPart = getDiagramPart();
            IDiagram diagram = (IDiagram) diagramPart.getAdapter(IDiagram.class);
            
            // A diagram part that does not adapt to IDiagram yields no project.
            if (diagram == null)
            {
            	return null;
            }
            
            return diagram.getProxyDiagram().getProject();
		}
	
		 private void selectAddedObject(EditPartViewer viewer, Object createdConnection) {
		      EditPart addedPart =getAddedObject(viewer);
		      // This falls back to the command's model when the request's new object has no
		      // registered part.
		      if(addedPart==null && createdConnection!=null){
			      addedPart=(EditPart)viewer.getEditPartRegistry().get(createdConnection);
		      }
		      if(addedPart!=null){
		            // The viewer is flushed before the new part is selected.
		            viewer.flush();
		            viewer.select(addedPart);           
		           if (addedPart instanceof ConnectableConnectionPart)
		           {
		               //do all the logic to see if we should display properties or let the label handle it
		               boolean propertiesDisplayed = ((ConnectableConnectionPart)addedPart).displayProperties();
		               // Label editing starts only when properties were not displayed.
		               if (!propertiesDisplayed)
		                       ((ConnectableConnectionPart)addedPart).editDefaultLabelAfterCreation();
		           }
		          
		      }
	 }

	 private EditPart getAddedObject(EditPartViewer viewer) {
		 Object model = getCreateRequest().getNewObject();
		 if(model!=null && viewer!=null){
		       return (EditPart)viewer.getEditPartRegistry().get(model);
		 }
		return null;
	 }
	 
	 @Override
	 protected void handleFinished()
	 {	 
		 // right-click indicates that we should unload back to the default tool
		setUnloadWhenFinished(shouldUnload);
		super.handleFinished();
	 }
	  
	 @Override
	 protected boolean handleButtonDown(int button) 
	 {
		// right-clicking means 'unload everything', so set flag to refresh palette
		if (button == 3) 
		{
			shouldUnload = true;
		}
		return super.handleButtonDown(button);
	 }
	 
	 /**
	  * create connection programatically from a node by simulating a click on it
	 * @param newNode
	 * @param currentViewer
	 */
	 public void connectSourceObject(NodeGM newNode, EditPartViewer currentViewer)
	 {
		 // click on the source node on it's location
		 Point point = new Point(newNode.getLocation());
         // The node must already have a BasePart in the viewer. Its location is made absolute for
         // the synthetic click.
         BasePart part = (BasePart)currentViewer.getEditPartRegistry().get(newNode);
         part.getFigure().translateToAbsolute(point);
		 
		 // setup SWT mouse event
		 Event event = new Event();
		 event.x = point.x;
		 event.y = point.y;
		 event.button = 1; 
		 event.widget = currentViewer.getControl();
		 MouseEvent mouseEvent = new MouseEvent(event);

		 // press
		 mouseDown(mouseEvent, currentViewer);
		 // A button-1 press and release at one point act as a click on the node, which starts the
		 // connection from it.
		 mouseUp(mouseEvent, currentViewer);
	 }
	/*
	 (non-Javadoc)
	 * @see org.eclipse.gef.tools.AbstractTool#handleCommandStackChanged()
	 */
	@Override
	protected boolean handleCommandStackChanged() 
	{
		// Ignore command stack changes so that the tool state remains unchanged.
		return true;
	}
	
	/**
	 * @see org.eclipse.gef.tools.AbstractTool#handleNativeDragStarted()
	 */
	protected boolean handleNativeDragStarted(DragSourceEvent event)
	{
		// Register the auto-expose helper with a 75 pixel margin for the autoscroll zone.
		setAutoexposeHelper(new ViewportAutoexposeHelper((GraphicalEditPart)getDiagramPart().getRoot(), new Insets(75)));
		return super.handleNativeDragStarted(event);
	}
	   
	public void setShouldUnload(boolean shouldUnload)
	{
		this.shouldUnload = shouldUnload;
	}
	
	/**
	 * Handles the lost of focus between shapes and automatically uloads this tool.
	 */
	@Override
	protected boolean handleFocusLost()
	{
		// The default tool is loaded before the superclass handles the lost focus, so losing focus
		// ends this tool.
		getDomain().loadDefaultTool();
		return super.handleFocusLost();
	}
	
	/**
	 * Sets the target edit part so it is available to test commands
	 * before a tool run starts.
	 *
	 */
	public void setETTargetEditPart(EditPart editpart)
	{
		// Makes the protected setter reachable so commands can be tested before the tool runs.
		super.setTargetEditPart(editpart);
	}
}
