/*
 * Sets the loop marker of the selected sub-processes from a family of checkable menu actions whose
 * ids name the marker. selectionChanged refills the shared activitys list, derives processType
 * from the action id, and checks the action when every selected sub-process already has that type.
 * run then queues one MarkerCommand for each activity of a different type into a CompoundCommand
 * executed through ETCommandManager. Each MarkerCommand maps the display type onto the activity's
 * loop type and, for multi-instance, its ordering.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIOrdering;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSubProcessPart;
import com.lanronia.ui.infrastructure.commands.CommandHelper;
import com.lanronia.ui.infrastructure.gef.figures.StandardMarker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class SubProcessMarkerDelegate implements IObjectActionDelegate
{
	/**
     * @param action the contextual menu action
     * @param targetPart the target part
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
	}

	private List<IBPActivity> activitys = new ArrayList<IBPActivity>();
	/**
	 * Marker this action applies; setValuesFromActionID sets it, and it is compared against each
	 * activity's current type.
	 */
	private SubProcessTypeDisplayHandler processType;
	

	private class MarkerCommand extends ETCommand
	{		
		private IBPActivity activity;
		private SubProcessTypeDisplayHandler type;
		
		public MarkerCommand(IBPActivity activity, SubProcessTypeDisplayHandler type)
		{
			super("Change Sub-Process Type");
			this.activity = activity;
			this.type = type;
		}
	
		/**
		 * None and Loop change only the loop type and leave any multi-instance ordering as it was;
		 * both multi-instance cases set the loop type and the ordering. Any other constant only
		 * prints a message and changes nothing.
		 */
		public void execute()
		{
			switch (type)
			{
				case None:
					activity.setLoopType(BPLoopType.None);
                    break;
				case Loop:
					activity.setLoopType(BPLoopType.Standard);
					break;
				case MultiInstanceParallel:
					activity.setLoopType(BPLoopType.MultiInstance);
					activity.setMIOrdering(BPMIOrdering.Parallel);
                    break;
				case MultiInstanceSequential:
					activity.setLoopType(BPLoopType.MultiInstance);
					activity.setMIOrdering(BPMIOrdering.Sequential);
					break;
				default:
					System.out.println("MarkerCommand.execute():  Unimplemented marker command");
					break;
			}
		}	
	}	
	
	public void run(IAction action)
	{
		String label = "Change Sub-Process Loop Type";
		CompoundCommand cmd = new CompoundCommand(label);
		// The base label is replaced by one that CommandHelper computes from it and the selected
		// activities.
		cmd.setLabel(CommandHelper.calculateLabel(label, activitys));
		
		Iterator<IBPActivity> iter = activitys.iterator();
		while (iter.hasNext())
		{
			IBPActivity activity = iter.next();
			// Activities already of the target type are skipped, so no command is added for them.
			if (SubProcessTypeDisplayHandler.determineType(activity) != processType)
			{
				MarkerCommand command = new MarkerCommand(activity, processType);
				cmd.add(command);
			}	
		}
		
		if (cmd.getCommands().size() > 0)
			ETCommandManager.getInstance().execute(cmd);				
	}
	

	public void selectionChanged(IAction action, ISelection selection)
	{
		activitys.clear();

		if (selection instanceof IStructuredSelection)
		{
			setValuesFromActionID(action);
			
			boolean bMix = false;
			SubProcessTypeDisplayHandler curType = null;
			
			IStructuredSelection structuredSelection = (IStructuredSelection)selection;
			for (Iterator iter = structuredSelection.iterator(); iter.hasNext(); )
			{
				Object obj = iter.next();
				if (obj instanceof BPSubProcessPart)
				{
					IBPActivity activity = (IBPActivity)((BPSubProcessPart)obj).getAdapter(IBPActivity.class);
					SubProcessTypeDisplayHandler type = SubProcessTypeDisplayHandler.determineType(activity);
										
					if (curType == null)
						curType = type;
					// Once two activities differ, bMix stays true for the rest of the loop.
					if (curType != null && curType != type)
						bMix = true;					
					activitys.add(activity);
				}
                
				
			}
						
			// Checked only when the selection is uniform and matches this action's type. For
			// example, one Loop and one None sub-process set bMix, so no marker action is checked.
			action.setChecked(!bMix && processType == curType);
		}
		
		if (ProductHelper.isWorkspaceReadOnly(this))
			action.setEnabled(false);
	}

	/**
	 * Reads the marker from the underscore-split action id, where the second token is a
	 * StandardMarker name. For MultipleInstance, a third token of "Parallel" selects parallel
	 * ordering and any other third token selects sequential; prefix_MultipleInstance_Parallel
	 * gives MultiInstanceParallel. An id with too few tokens makes get throw, and a marker not
	 * listed in the switch leaves processType unchanged.
	 */
	private void setValuesFromActionID(IAction action)
	{
		String id = action.getId();
		List<String> tokens = StringUtilities.splitOnDelimiter(id, "_");
		StandardMarker actionMarker = StandardMarker.valueOf(tokens.get(1));
		switch (actionMarker)
		{
			case None:
				processType = SubProcessTypeDisplayHandler.None;
				break;
			case Loop:
				processType = SubProcessTypeDisplayHandler.Loop;
				break;
			case MultipleInstance:
				if (tokens.get(2).equals("Parallel"))				
					processType = SubProcessTypeDisplayHandler.MultiInstanceParallel;
                else                
					processType = SubProcessTypeDisplayHandler.MultiInstanceSequential;
				break;
		}		
	}	
	
	
	
}
