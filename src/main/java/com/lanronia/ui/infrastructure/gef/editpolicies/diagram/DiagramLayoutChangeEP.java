/*
 * Turns diagram layout-change requests into LayoutCommands. getCommand compares the request type
 * with four string constants and calls the matching factory. Each factory builds a LayoutCommand
 * with a display label, the host's model as the parent diagram, the matching constant as the
 * layout kind, and the host edit part when it is a DiagramPart.
 */
package com.lanronia.ui.infrastructure.gef.editpolicies.diagram;

import com.lanronia.ui.infrastructure.gef.commands.LayoutCommand;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

/**
 * This class handles the changing of the layout of a diagram. It uses the
 * LayoutCommand.
 *
 */
public class DiagramLayoutChangeEP extends AbstractEditPolicy {
	
	/**
	 * These strings are both the request types that getCommand matches and the layout kinds handed
	 * to LayoutCommand, so changing a value changes both.
	 */
	public static String REQ_MANUAL_LAYOUT			 = "Manual";				//$NON-NLS-1$
	public static String REQ_RECTILINEAR_LAYOUT		 = "Rectilinear";			//$NON-NLS-1$
	public static String REQ_SHORTESTPATH_LAYOUT	 = "ShortestPath";			//$NON-NLS-1$
	public static String REQ_CURVED_LAYOUT 		     = "Curved";			    //$NON-NLS-1$

	
	public Command getCommand(Request request) {
		if (REQ_MANUAL_LAYOUT.equals(request.getType())) 
			return getManualLayoutCommand(request);
		else if (REQ_RECTILINEAR_LAYOUT.equals(request.getType())) 
			return getManhattanLayoutCommand(request);
		else	
		if (REQ_SHORTESTPATH_LAYOUT.equals(request.getType())) 
			return getShortestPathLayoutCommand(request);
		// The branches above all return, so this test is only reached when none of them matched.
		if (REQ_CURVED_LAYOUT.equals(request.getType()))
			return getCurvedManhattanLayoutCommand(request); 

		// Any request type other than the four layout constants is left to the superclass.
		return super.getCommand(request);
	}

	public Command getManualLayoutCommand(Request request) {
		LayoutCommand cmd = new LayoutCommand();
		cmd.setLabel( "Change Diagram Layout to Straight" );
		// The host's model must be a DiagramGM, or this cast throws a ClassCastException before
		// any command is returned.
		cmd.setParent((DiagramGM)getHost().getModel());
		cmd.setLayoutKind(REQ_MANUAL_LAYOUT);
		cmd.setParent((DiagramGM)getHost().getModel());
		// If the host is not a DiagramPart, the command is returned without a diagram part being
		// set.
		if (getHost() instanceof DiagramPart)
			cmd.setUMLDiagramPart((DiagramPart)getHost());
		return cmd;
	}

	public Command getManhattanLayoutCommand(Request request) {
		LayoutCommand cmd = new LayoutCommand();
		cmd.setLabel( "Change Diagram Layout to Elbowed" );
		cmd.setParent((DiagramGM)getHost().getModel());
		cmd.setLayoutKind(REQ_RECTILINEAR_LAYOUT);
		cmd.setParent((DiagramGM)getHost().getModel());
		if (getHost() instanceof DiagramPart)
			cmd.setUMLDiagramPart((DiagramPart)getHost());
		return cmd;
	}

	public Command getShortestPathLayoutCommand(Request request) {
		LayoutCommand cmd = new LayoutCommand();
		cmd.setLabel( "Shortest path layout" );
		cmd.setParent((DiagramGM)getHost().getModel());
		cmd.setLayoutKind(REQ_SHORTESTPATH_LAYOUT);
		cmd.setParent((DiagramGM)getHost().getModel());
		if (getHost() instanceof DiagramPart)
			cmd.setUMLDiagramPart((DiagramPart)getHost());
		return cmd;
	}
	
	public Command getCurvedManhattanLayoutCommand(Request request) {
		LayoutCommand cmd = new LayoutCommand();
		cmd.setLabel( "Change Diagram Layout to Curved" );
		cmd.setParent((DiagramGM)getHost().getModel());
		// The curved kind reuses the same LayoutCommand as the other layouts; only the kind string
		// and the label differ.
		cmd.setLayoutKind(REQ_CURVED_LAYOUT);
		cmd.setParent((DiagramGM)getHost().getModel());
		if (getHost() instanceof DiagramPart)
			cmd.setUMLDiagramPart((DiagramPart)getHost());
		return cmd;
	}

	public Command chainHorizontalLayoutOfNodes( Command command ) {
		return null;
	}

}
