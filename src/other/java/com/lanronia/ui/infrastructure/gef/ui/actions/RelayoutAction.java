/*
 * Workbench action that asks the diagram to re-route its connections with one of four routers. The
 * constructor turns the chosen router constant into a GEF Request and sets the label, id, tooltip
 * and icon. run passes that request to the root DiagramPart and executes the command it returns on
 * the part's command stack. The retarget actions use the same ids so that they forward to these
 * actions.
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

public class RelayoutAction extends WorkbenchPartAction {
    
    private static final String ROUTER_MANUAL_REQUEST = "Manual"; //$NON-NLS-1$
    private static final String ROUTER_RECTILINEAR_REQUEST = "Rectilinear"; //$NON-NLS-1$
    private static final String ROUTER_SHORTEST_PATH_REQUEST = "ShortestPath"; //$NON-NLS-1$
    private static final String ROUTER_CURVED_REQUEST = "Curved"; //$NON-NLS-1$
	/**
	 * Each public router id is the same string as its request type, so the action id and the
	 * request type sent to the diagram always match.
	 */
	public static final String ROUTER_MANUAL = ROUTER_MANUAL_REQUEST;
	public static final String ROUTER_RECTILINEAR = ROUTER_RECTILINEAR_REQUEST;
	public static final String ROUTER_SHORTEST_PATH = ROUTER_SHORTEST_PATH_REQUEST;
	public static final String ROUTER_CURVED = ROUTER_CURVED_REQUEST;
    
    /**
     * Set once by the constructor and sent to the diagram part on every run.
     */
    Request request;
        
	/**
	 * Callers pass one of the four public ROUTER_ constants; for the manual and rectilinear
	 * routers the label is the id itself, and the curved router uses the Manhattan icon.
	 */
	public RelayoutAction(IWorkbenchPart part, String routing) {
		super(part);
		if (routing == ROUTER_MANUAL) {
			request = new Request(ROUTER_MANUAL_REQUEST);
	        setText(ROUTER_MANUAL);
	        setId(ROUTER_MANUAL);
	        setToolTipText("Manual router"); //$NON-NLS-1$
            setImageDescriptor(ImageDescriptor.createFromFile(InfrastructurePlugin.class, "icons/manual.gif")); //$NON-NLS-1$	
		} else if (routing == ROUTER_RECTILINEAR) {
			request = new Request(ROUTER_RECTILINEAR_REQUEST);
	        setText(ROUTER_RECTILINEAR);
	        setId(ROUTER_RECTILINEAR);
	        setToolTipText("Rectilinear router"); //$NON-NLS-1$
            setImageDescriptor(ImageDescriptor.createFromFile(InfrastructurePlugin.class, "icons/manhattan.gif")); //$NON-NLS-1$	
		} else if (routing == ROUTER_SHORTEST_PATH) {
			request = new Request(ROUTER_SHORTEST_PATH_REQUEST);
	        setText("Shortest Path");
	        setId(ROUTER_SHORTEST_PATH);
	        setToolTipText("Shortest path router"); //$NON-NLS-1$
            setImageDescriptor(ImageDescriptor.createFromFile(InfrastructurePlugin.class, "icons/shortest.gif")); //$NON-NLS-1$	
		} else if (routing == ROUTER_CURVED) {
			request = new Request(ROUTER_CURVED_REQUEST);
	        setText("Curved");
	        setId(ROUTER_CURVED);
	        setToolTipText("Curved router"); //$NON-NLS-1$
            setImageDescriptor(ImageDescriptor.createFromFile(InfrastructurePlugin.class, "icons/manhattan.gif")); //$NON-NLS-1$				
		}
	}

	protected boolean calculateEnabled() {
		return canPerformAction();
	}
	
	/**
	 * Enabled only while the editor's graphical viewer shows diagram contents; a viewer with no
	 * contents disables the action.
	 */
	private boolean canPerformAction() {
		GraphicalViewer viewer = (GraphicalViewer) getWorkbenchPart().getAdapter(GraphicalViewer.class);
		DiagramPart diagramPart = (DiagramPart)viewer.getContents();
		if (diagramPart == null) {
			return false;
		}
		return true;
	}
	
    /**
     * Wraps the diagram part's answer to the request in a compound command labelled "Routing", so
     * the re-route is undone in one step.
     */
    private Command getCommand() 
    {
		GraphicalViewer viewer = (GraphicalViewer) getWorkbenchPart().getAdapter(GraphicalViewer.class);

        DiagramPart diagramPart = (DiagramPart) viewer.getContents();
        
        CompoundCommand cc = new CompoundCommand();
        cc.setDebugLabel( "Routing" );//$NON-NLS-1$
        
    	cc.add(diagramPart.getCommand(request));
               
        return cc;
    }
       
    public void run() 
    {
        execute( getCommand() );
    }
}
