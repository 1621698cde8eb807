/*
 * Workbench action that, when built with the UMLCLASSES routing, sends a UMLClasses request to the
 * viewer's root DiagramPart and executes the command it returns. Enablement only checks that the
 * viewer shows a diagram. run wraps the diagram part's command in a compound command labelled
 * Batch and executes it.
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

public class BatchCreateAction extends WorkbenchPartAction
{		
	// ===================================================================
	// Constants

	private static final String UMLCLASSES_REQUEST="UMLClasses";
	/**
	 * Serves both as the routing key the constructor compares against and as the action id.
	 */
	public static final String UMLCLASSES="UMLClasses";
	
	// ===================================================================
	// Member variables
	Request request;

	// ===================================================================
    // Construction

		/**
		 * Constructor.
		 * @param part a non-null workbench part
		 */
		public BatchCreateAction(IWorkbenchPart part, String routing) 
		{
			super(part);
			
			// For any other routing no request is created and no text, id or image is set, so
			// request stays null.
			if (BatchCreateAction.UMLCLASSES.equals(routing))
			{
				request = new Request(UMLCLASSES_REQUEST);
				setText("Batch Create");
				setId(UMLCLASSES);
				setToolTipText("Batch Create");
				setImageDescriptor(ImageDescriptor.createFromFile(InfrastructurePlugin.class, "icons/manual.gif")); 
			}
		}

	// ===================================================================

		/**
		 * Decides whether this action is enabled.
		 * 
		 * @overrides org.eclipse.gef.ui.actions.WorkbenchPartAction#calculateEnabled
		 */
		protected boolean calculateEnabled() 
		{
			return canPerformAction();
		}
			
	// ===================================================================
	// Logic

		/**
		 * Determines whether this action can be performed or not.
		 */
		private boolean canPerformAction() 
		{
			GraphicalViewer viewer = getWorkbenchPart().getAdapter(GraphicalViewer.class);
			// The cast expects the viewer's contents to be a DiagramPart; null contents disable
			// the action.
			DiagramPart diagramPart = (DiagramPart) viewer.getContents();
			
			if (diagramPart == null)
				return false;
			
			return true;
		}
		
		/**
		 * Returns a compound command wrapping the diagram's command for the batch request.
		 * @return a command
		 */
		private Command getCommand() 
		{
			GraphicalViewer viewer = getWorkbenchPart().getAdapter(GraphicalViewer.class);
			DiagramPart diagramPart = (DiagramPart) viewer.getContents();

			CompoundCommand cc = new CompoundCommand();
			cc.setDebugLabel("Batch");
			
			// The diagram part decides what the request means, and its command is the only child
			// of the compound.
			cc.add(diagramPart.getCommand(request));
			
			return cc;
		}

		/**
		 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#run()
		 */
		public void run()
		{
			// execute is the WorkbenchPartAction method that runs the command through the part's
			// command stack, so it can be undone there.
			execute(getCommand());
		}

}
