/*
 * Sets the loop or multi-instance marker on the selected tasks, where each menu action stands for
 * one marker kind read from its id. selectionChanged parses the id into mType, collects the
 * activities behind the selected BPTaskPart items, and checks the action when they all share that
 * kind. run then wraps a MarkerCommand for each activity whose current kind differs into one
 * compound command and executes it through ETCommandManager. SubProcessTypeDisplayHandler serves
 * both as the target value and, through determineType, as the way a task's present kind is read.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIOrdering;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPTaskPart;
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

public class TaskMarkerDelegate implements IObjectActionDelegate {

	/**
	 * Undoable step that maps one display kind onto the activity's loop type and, for the two
	 * multi-instance kinds, onto its ordering as well.
	 */
	private class MarkerCommand extends ETCommand {
		private IBPActivity activity;
		private SubProcessTypeDisplayHandler processType;
		
		@SuppressWarnings("nls")
		public MarkerCommand(IBPActivity activity, SubProcessTypeDisplayHandler processType){
			super("Change Task Marker");
			this.activity = activity;
			this.processType = processType;
		}
		
		public void execute() {
			switch(processType)
			{
				case None:
					{
						activity.setLoopType(BPLoopType.None);
						break;
					}
				case Loop:
					{
						activity.setLoopType(BPLoopType.Standard);
						break;
					}
				case MultiInstanceParallel:
					{
						activity.setLoopType(BPLoopType.MultiInstance);
						activity.setMIOrdering(BPMIOrdering.Parallel);
						break;
					}
				case MultiInstanceSequential:
					{
						activity.setLoopType(BPLoopType.MultiInstance);
						activity.setMIOrdering(BPMIOrdering.Sequential);
						break;
					}
				default:
					System.out.println("MarkerCommand.execute():  Unimplemented marker command"); //$NON-NLS-1$
					break;
			}
		}
	}
	private List<IBPActivity> activitys = new ArrayList<IBPActivity>();
	/**
	 * Marker kind this action applies, set from the action id on each structured selection change.
	 */
	private SubProcessTypeDisplayHandler mType;
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) { 	
		@SuppressWarnings("nls")
		String label = "Change Task Loop Type";
		
		CompoundCommand cmd = new CompoundCommand(label);
		cmd.setLabel(CommandHelper.calculateLabel(label, activitys));
		
		for(IBPActivity activity : activitys){
			// Activities that already show the target kind get no command, and the compound is
			// executed only if at least one remains.
			if (SubProcessTypeDisplayHandler.determineType(activity) == mType)
				continue;
			MarkerCommand command = new MarkerCommand(activity, mType);
			cmd.add(command);
		}
		
		if (cmd.getCommands().size() > 0)
			ETCommandManager.getInstance().execute(cmd);
	}

	public void selectionChanged(IAction action, ISelection selection) {
		activitys.clear();

		if (selection instanceof IStructuredSelection) {
			setValuesFromActionID(action);
			boolean bMix = false;
			SubProcessTypeDisplayHandler curType = null;
			IStructuredSelection structuredSelection = (IStructuredSelection)selection;
			for (Iterator iter = structuredSelection.iterator(); iter.hasNext();) {
				Object obj = iter.next();
				if(obj instanceof BPTaskPart){
					IBPActivity activity = (IBPActivity)((BPTaskPart)obj).getAdapter(IBPActivity.class);
					SubProcessTypeDisplayHandler type = SubProcessTypeDisplayHandler.determineType(activity);
					// The first task's kind becomes the reference, and any later task of another
					// kind marks the selection as mixed.
					if(curType == null)
						curType = type;
					if(curType != null && curType != type)
						bMix = true;
					activitys.add(activity);
				}
			}
			// The action is checked only for an unmixed selection whose shared kind equals mType.
			action.setChecked(!bMix && mType == curType);
		}
		if (ProductHelper.isWorkspaceReadOnly(this))
			action.setEnabled(false);
	}

	private void setValuesFromActionID(IAction action)
	{
		@SuppressWarnings("nls")
		String id = action.getId();
		// The id is split on underscores, and the second token must be a StandardMarker constant
		// name. For MultipleInstance a third token chooses the ordering: tokens [a,
		// MultipleInstance, Parallel] give MultiInstanceParallel, and any third token other than
		// "Parallel" gives MultiInstanceSequential. An unknown name makes valueOf throw
		// IllegalArgumentException, and a missing token makes get throw IndexOutOfBoundsException.
		List<String> tokens = StringUtilities.splitOnDelimiter(id, "_");
		StandardMarker actionMarker = StandardMarker.valueOf(tokens.get(1));
		switch(actionMarker)
		{
		case None:
			{
				mType = SubProcessTypeDisplayHandler.None;
				break;
			}
		case Loop:
			{
				mType = SubProcessTypeDisplayHandler.Loop;
				break;
			}
		case MultipleInstance:
			{
				@SuppressWarnings("nls")
				boolean bParallel = tokens.get(2).equals("Parallel"); //Indicates that multiInstance=on && MIOrdering = parallel
				if(bParallel)
					mType = SubProcessTypeDisplayHandler.MultiInstanceParallel;
				else
					mType = SubProcessTypeDisplayHandler.MultiInstanceSequential;
				break;
			}
		}
	}
}
