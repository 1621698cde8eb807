/*
 * Runs a connection-routing change for a whole diagram. The constructor maps one router constant
 * to a GEF request and to the action's label, id, tooltip and icon. run sends that request to the
 * diagram's root part and executes the command it returns. Both enablement and command building
 * reach the root part through the workbench part's GraphicalViewer adapter.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action to relayout the graph.  
 */
public class RelayoutAction extends WorkbenchPartAction
{
	/**
	 * Request types handed to DiagramPart.getCommand; each has the same text as its public router
	 * id below.
	 */
	private final static String ROUTER_MANUAL_REQUEST = "Manual";  //$NON-NLS-1$
	private final static String ROUTER_RECTILINEAR_REQUEST = "Rectilinear";  //$NON-NLS-1$
	private final static String ROUTER_SHORTEST_PATH_REQUEST = "ShortestPath";  //$NON-NLS-1$
	private final static String ROUTER_CURVED_REQUEST = "Curved";  //$NON-NLS-1$

	/** Manual router id.	 */
	public final static String ROUTER_MANUAL = "Manual";  //$NON-NLS-1$
	/** Rectilinear router id.	 */
	public final static String ROUTER_RECTILINEAR = "Rectilinear";  //$NON-NLS-1$
	/** Shortest router id.	 */
	public final static String ROUTER_SHORTEST_PATH = "ShortestPath";  //$NON-NLS-1$
	/** Curved router id.	 */
	public final static String ROUTER_CURVED = "Curved";  //$NON-NLS-1$

	/**
	 * Set once by the constructor to the request for the chosen router and reused on every run.
	 */
	Request request;

	/**
	 * Creates a relayout action for the given router type
	 */
	public RelayoutAction(IWorkbenchPart part, String routing)
	{
		super(part);
	
		// Branches compare references with ==, so routing must be one of the ROUTER_ constants or
		// an equal literal, which Java interns; with any other string, request stays null and no
		// text, id or icon is set.
		if(routing == ROUTER_MANUAL)
		{
			request = new Request(ROUTER_MANUAL_REQUEST);
			setText(ROUTER_MANUAL);
			setId(ROUTER_MANUAL);
			setToolTipText("Manual router");  //$NON-NLS-1$
			setImageDescriptor(ImageDescriptor.createFromFile(
				InfrastructurePlugin.class,
				"icons/manual.gif")); //$NON-NLS-1$
		}
		else if(routing == ROUTER_RECTILINEAR) 
		{
			request = new Request(ROUTER_RECTILINEAR_REQUEST);
			setText(ROUTER_RECTILINEAR);
			setId(ROUTER_RECTILINEAR);
			setToolTipText("Rectilinear router");  //$NON-NLS-1$
			setImageDescriptor(ImageDescriptor.createFromFile(
				InfrastructurePlugin.class,
				"icons/manhattan.gif")); //$NON-NLS-1$
		}
		else if(routing == ROUTER_SHORTEST_PATH)
		{
			request = new Request(ROUTER_SHORTEST_PATH_REQUEST);
			setText("Shortest Path");  //$NON-NLS-1$
			setId(ROUTER_SHORTEST_PATH);
			setToolTipText("Shortest path router");  //$NON-NLS-1$
			setImageDescriptor(ImageDescriptor.createFromFile(
				InfrastructurePlugin.class,
				"icons/shortest.gif")); //$NON-NLS-1$
		} else if(routing == ROUTER_CURVED) {
			request = new Request(ROUTER_CURVED_REQUEST);
			setText(ROUTER_CURVED);
			setId(ROUTER_CURVED);
			setToolTipText("Curved router");  //$NON-NLS-1$
			setImageDescriptor(ImageDescriptor.createFromFile(
				InfrastructurePlugin.class,
				"icons/manhattan.gif")); //$NON-NLS-1$
		}
    }
    
    protected boolean calculateEnabled() {
    	return canPerformAction();
    }
    
    /**
     * Enabled only when the viewer has contents; the cast assumes those contents are a
     * DiagramPart.
     */
    private boolean canPerformAction() {
    	GraphicalViewer viewer = getWorkbenchPart()
                .getAdapter(GraphicalViewer.class);
    	DiagramPart diagramPart = (DiagramPart) viewer.getContents();
    	if(diagramPart == null) return false;
    	return true;
    }
    
    private Command getCommand() {
    	GraphicalViewer viewer = getWorkbenchPart()
                .getAdapter(GraphicalViewer.class);
    	DiagramPart diagramPart = (DiagramPart)viewer.getContents();
        
        // The root part's command is wrapped in a CompoundCommand labelled for debugging, then run
        // through WorkbenchPartAction.execute.
        CompoundCommand cc = new CompoundCommand();
        cc.setDebugLabel("Routing");
        cc.add(diagramPart.getCommand(request));
        
        return cc;
    }
    
    /**
    * Runs the action.
    */
    public void run() {
    	execute(getCommand());
    }

}
