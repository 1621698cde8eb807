/*
 * Implements a context-menu action that sets one task type, named by the action id, on each task
 * in the current selection. selectionChanged collects the selected tasks, reads the target type
 * from the id and checks the menu item when all selected tasks already have that type. run then
 * builds one compound command of per-task type changes and executes it through the undo manager.
 * Before a task is changed, each conversation link joining it to a pool is checked, and unless the
 * new type is Send or Receive a dialog asks the user, whose answer can block that task's change;
 * an allowed change is written to the diagram validator's log.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPConversationLink;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTaskType;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPTaskPart;
import com.lanronia.ui.infrastructure.commands.CommandHelper;
import com.lanronia.ui.infrastructure.dialogs.InvalidElementDialog;
import com.lanronia.ui.infrastructure.gef.tools.DiagramValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * IObjectActionDelegate delegate for doing the menu operations.
 */
public class TaskTypeDelegate implements IObjectActionDelegate {
	// From the Action xml id="taskType_none|user...|..."
	private List<IBPTask> tasks = new ArrayList<IBPTask>();

	/**
	 * Parsed from the action id in setValuesFromActionID; it stays null until an id with exactly
	 * two parts has been seen, and otherwise keeps its last value.
	 */
	private BPTaskType mTaskType; // value of Task Type
	/**
	 * Records that this delegate itself disabled the action for a read-only workspace, so
	 * selectionChanged re-enables only an action it disabled.
	 */
	private boolean mDisabledReadOnly = false;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {
		String label = "Change Task Type";
		CompoundCommand cmd = new CompoundCommand(label);
		// Replaces the fixed label with the one CommandHelper computes from that text and the task
		// list, so the undo entry reflects the selection.
		cmd.setLabel(CommandHelper.calculateLabel(label, tasks));
		for (IBPTask task : tasks) {
			BPTaskType taskType = task.getTaskType();
			// Tasks already of the target type are skipped, so they add no command and raise no
			// dialog.
			if (task.getTaskType() != mTaskType) {
				boolean linkedToPool = false;
				boolean refused = false;
				// Built up front but added to the compound command only after both link checks
				// below.
				TaskTypeCommand command = new TaskTypeCommand(task, mTaskType);
				// Incoming links matter only when their source is a pool; each such link raises
				// its own dialog, so a task with two pool links can show two prompts.
				for (Object relations : task.getAllIncomingRelationships()) {
					if (relations instanceof BPConversationLink) {
						if (((BPConversationLink) relations).getSource() instanceof BPPool) {
							if (mTaskType != BPTaskType.Send
									&& mTaskType != BPTaskType.Receive) {
								linkedToPool = true;
								// The dialog returns false when the user allows the change, so a
								// true result refuses the command.
								if (displayValidationDialog(mTaskType.toString(), (BPConversationLink) relations, task)) {
									refused = true;
								}
							}
						}
					}
				}
				// Outgoing links are checked the same way, with the pool on the target side.
				for (Object relations : task.getAllOutgoingRelationships()) {
					if (relations instanceof BPConversationLink) {
						if (((BPConversationLink) relations).getTarget() instanceof BPPool) {
							if (mTaskType != BPTaskType.Send
									&& mTaskType != BPTaskType.Receive) {
								linkedToPool = true;
								if (displayValidationDialog(mTaskType.toString(), (BPConversationLink) relations, task)) {
									refused = true;
								}
							}
						}
					}
				}
				// Tasks with no pool conversation link that blocks the new type are changed
				// without any prompt; linked tasks are changed once only if every link was allowed.
				if (!linkedToPool || !refused) {
					cmd.add(command);
				}
			}
		}
		// If every task was skipped or refused, the compound command is empty and nothing is
		// executed, so no empty undo entry is created.
		if (cmd.getCommands().size() > 0) {
			ETCommandManager.getInstance().execute(cmd);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Rebuilt on each selection change; a selection that is not structured leaves the list
		// empty, so run does nothing.
		tasks.clear();
		if (selection instanceof IStructuredSelection) {
			// Read before the loop so the checked state below compares against this action's own
			// type.
			setValuesFromActionID(action);
			BPTaskType curType = null;
			boolean bMix = false;
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			for (Iterator iter = structuredSelection.iterator(); iter.hasNext();) {
				Object obj = iter.next();
				if (obj instanceof BPTaskPart) {
					// Only task edit parts are collected; other selected objects are ignored.
					IBPTask task = (IBPTask) ((BPTaskPart) obj).getAdapter(IBPTask.class);
					BPTaskType taskType = task.getTaskType();
					// curType holds the first task's type; any later task of another type marks
					// the selection as mixed, so two tasks of different types leave the item
					// unchecked.
					if (curType == null) {
						curType = taskType;
					}
					if (curType != null && curType != taskType) {
						bMix = true;
					}
					tasks.add(task);
				}
			}
			// With no tasks selected curType stays null, which matches only while mTaskType is
			// also null.
			action.setChecked(!bMix && mTaskType == curType);
		}
		// A read-only workspace always disables the action; the action is enabled again once the
		// workspace is writable.
		if (ProductHelper.isWorkspaceReadOnly(this)) {
			action.setEnabled(false);
			mDisabledReadOnly = true;
		} else if (mDisabledReadOnly) {
			action.setEnabled(true);
			mDisabledReadOnly = false;
		}
	}

	/**
	 * Shows the validation dialog for a task connected to a pool by a conversation link.
	 * Returns false when the user allows the change this time, in which case the error is logged.
	 */
	private boolean displayValidationDialog(String type, BPConversationLink link, IBPTask task) {

		// Starts as true so that any answer other than AllowThisTime, including a null response,
		// refuses the change.
		boolean allow = true;
		InvalidElementDialog dlg = new InvalidElementDialog(Display.getCurrent().getActiveShell(), task.getTaskType().toString()
				+ " Task cannot be converted to " + type + " Task when connected from Pool using Conversation Link");
		dlg.open();

		InvalidElementDialog.ValidationResponse response = dlg.getValidationResponse();
		if (response != null) {
			if (response != (InvalidElementDialog.ValidationResponse.DoNotAllow)) {
				if (response == InvalidElementDialog.ValidationResponse.AllowThisTime) {
					allow = false;
					logError(type, link, task);
				}
			}
		}
		return allow;
	}

	/**
	 * Logs only when project validation is at level Two; at other levels an allowed change leaves
	 * no entry. The message joins the validation label, the same text the dialog showed, the
	 * owning process name, the link's id and its two ends.
	 */
	private void logError(String tasktypeMsg, BPConversationLink link, IBPTask task) {
		IElement currentELement = link;
		String elementId = currentELement.getXMIID();
		String source = link.getSource().toString();
		String target = link.getTarget().toString();
		String errorMessage = task.getTaskType().toString() + " Task cannot be converted to " + tasktypeMsg + " Task when connected from Pool using Conversation Link";
		if (DiagramValidator.getInstance().getProjectValidation() == ProjectValidation.Two) {
			String inValidMessage = DiagramValidator.getInstance().getProjectValidation().getLabel() + " - " + errorMessage;
			String dName = getDiagramName(task);
			String msg = DiagramValidator.getInstance().constructMessage(inValidMessage, dName, elementId, target, source);
			DiagramValidator.getInstance().logError(dName, msg);
		}
	}

	/**
	 * Returns the name of the process owning the task, or an empty string.
	 */
	private String getDiagramName(IBPTask task) {
		// Walks up the owner chain until a process is found; a task with no process ancestor
		// yields an empty name.
		IElement owner = (IElement) task.getOwner();
		while (owner != null) {
			if (owner instanceof BPProcess) {
				return ((BPProcess) owner).toString();
			}
			owner = (IElement) owner.getOwner();
		}
		return "";
	}

	private void setValuesFromActionID(IAction action) {

		String id = action.getId();

		// Parse the values out of the id.
		List<String> tokens = StringUtilities.splitOnDelimiter(id, "_");
		// The id needs exactly two parts, the second naming a BPTaskType constant, so
		// "taskType_Send" sets Send; any other part count leaves the current type unchanged, and
		// an unknown name makes valueOf throw IllegalArgumentException.
		if (tokens.size() == 2) {
			mTaskType = BPTaskType.valueOf(tokens.get(1));
		}
	}

	/** A command for changing the type of a task **/
	private class TaskTypeCommand extends ETCommand {
		private IBPTask task;
		private BPTaskType type;

		public TaskTypeCommand(IBPTask task, BPTaskType type) {
			super("Change Task Type");
			this.task = task;
			this.type = type;
		}

		/**
		 * Sets the type, then fires a modified event for the task so listeners registered with the
		 * dispatcher learn of the change.
		 */
		public void execute() {
			task.setTaskType(type);
			ElementModifiedEventDispatcher.INSTANCE.fireModified(task, null);
		}
	}
}
