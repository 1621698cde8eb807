/*
 * Sets the loop type of the selected choreography elements to the type encoded in the action's ID,
 * as one undoable compound command. selectionChanged must run before run: it refills the element
 * list, derives the target type from the ID, and checks the action when every selected element
 * already has that type. run then adds one MarkerCommand for each element whose type differs and
 * executes the compound through the shared command manager, so matching elements leave no undo
 * step.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.flowObject.activity.BPChoreographyLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPChoreographyPart;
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

public class ChoreographyMarkerDelegate implements IObjectActionDelegate {
	
    /**
     * The target loop type derived from the action ID; it keeps its previous value when the marker
     * maps to no case.
     */
    private BPChoreographyLoopType mType;
    /**
     * Filled by selectionChanged with the choreography parts that have a model object; run reads
     * it.
     */
    private List<IBPChoreography> activitys = new ArrayList<IBPChoreography>();

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {
		String label = "Change Task Loop Type";

		CompoundCommand cmd = new CompoundCommand(label);
		// The displayed label is derived from the base text and the element list by CommandHelper.
		cmd.setLabel(CommandHelper.calculateLabel(label, activitys));

		for (IBPChoreography activity : activitys) {
			// Elements already at the target type get no command.
			if(activity.getLoopType() == mType)
				continue;
			
			MarkerCommand command = new MarkerCommand(activity, mType);
			cmd.add(command);
		}
		
		// Nothing is executed when every element matched, so no empty step enters the undo
		// history.
		if(cmd.getCommands().size() > 0){
			ETCommandManager commandManager = ETCommandManager.getInstance();
			commandManager.execute(cmd);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		activitys.clear();
		if (selection instanceof IStructuredSelection) {
			// Runs on every structured selection, so mType follows the ID of the action this
			// delegate is called for.
			setValuesFromActionID(action);
			
			boolean bMix = false;
			BPChoreographyLoopType curType = null;
			BPChoreographyLoopType type = BPChoreographyLoopType.None;

			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			Iterator iter = structuredSelection.iterator();
			while (iter.hasNext()) {
				Object obj = iter.next();

				if (obj instanceof BPChoreographyPart) {
					BPChoreography choreography = ((BPChoreographyPart) obj).getBPChoreography();
	
					if (choreography != null) {
						type = choreography.getLoopType();
						// The first element's type becomes the reference, and any later element
						// with a different type marks the selection as mixed.
						if(curType == null)
							curType = type;
						
						if (curType != null && curType != type) {
							bMix = true;
						}
						activitys.add(choreography);
					}
				}
			}

			// The action is checked only for a uniform selection whose shared type equals the
			// target type.
			action.setChecked((bMix == false) && (mType == curType));
		}
		
		// The action is not usable if the workspace is read-only.
		if (ProductHelper.isWorkspaceReadOnly(this)) {
			action.setEnabled(false);
		}
	}

	/**
	 * Gets the marker from the action ID and sets the matching loop type.
	 * @param  action The action that contains id.
	 */
	private void setValuesFromActionID(IAction action){
		
		String id = action.getId();
		// The second underscore-separated token must name a StandardMarker constant; for tokens
		// [prefix, MultipleInstanceParallel] the type becomes ParallelMultiInstance. An ID with
		// fewer than two tokens makes get(1) throw, and a token that is not a constant makes
		// valueOf throw.
		List<String> tokens = StringUtilities.splitOnDelimiter(id, "_");
		StandardMarker actionMarker = StandardMarker.valueOf(tokens.get(1));
		
		switch(actionMarker){
		case None:
			mType = BPChoreographyLoopType.None;
			break;
		case Loop:
			mType = BPChoreographyLoopType.Standard;
			break;
		case MultipleInstanceParallel:
			mType = BPChoreographyLoopType.ParallelMultiInstance;
			break;
		case MultipleInstanceSequential:
			mType = BPChoreographyLoopType.SequentialMultiInstance;
			break;
		// Any other marker leaves mType unchanged.
		default:
			break;
		}
	}
	
	/**
	 * An undoable command that writes one loop type onto one choreography element, mapping each
	 * known type case by case.
	 */
	private class MarkerCommand extends ETCommand {
		private BPChoreographyLoopType processType;
		private IBPChoreography activity;

		public MarkerCommand(IBPChoreography activity, BPChoreographyLoopType processType) {
			super("Change Choreography Marker");

			this.activity = activity;
			this.processType = processType;
		}

		public void execute() {
			
			// Apply the loop type.
			switch (processType){
			case None:
				activity.setLoopType(BPChoreographyLoopType.None);
				break;
			case Standard:
				activity.setLoopType(BPChoreographyLoopType.Standard);
				break;
			case ParallelMultiInstance:
				activity.setLoopType(BPChoreographyLoopType.ParallelMultiInstance);
				break;
			case SequentialMultiInstance:
				activity.setLoopType(BPChoreographyLoopType.SequentialMultiInstance);
				break;
			default:
				// Any other loop type is only reported on standard output and leaves the element
				// unchanged.
				System.out.println("MarkerCommand.execute():  Unimplemented marker command");
			}
			
		}
	}
}
