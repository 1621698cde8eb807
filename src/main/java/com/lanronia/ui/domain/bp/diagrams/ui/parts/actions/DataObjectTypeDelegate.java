/*
 * Sets the data object type and collection flag of the selected data objects to the values encoded
 * in the action's ID, as one undoable compound command. selectionChanged must come first: it
 * refills the list from the selected data object parts, reads the target from the ID, and checks
 * the action when the selection already matches it. run adds one DataObjectTypeCommand for each
 * data object whose type or collection flag differs, then executes the compound through the shared
 * command manager.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.artifact.IBPDataObject;
import com.lanronia.infrastructure.bp.artifact.internal.BPDataObjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPDataObjectPart;
import com.lanronia.ui.infrastructure.commands.CommandHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action delegate that changes the data object type of the selected
 * data objects and updates the action state on selection changes.
 */
public class DataObjectTypeDelegate implements IObjectActionDelegate {

	/**
	 * Refilled by selectionChanged and read by run.
	 */
	private List<IBPDataObject> dataobjects = new ArrayList<IBPDataObject>();
	private BPDataObjectType mDataobjectType;
	/**
	 * The collection flag to apply; setValuesFromActionID sets it to true when the ID has a third
	 * token.
	 */
	boolean isCollectionSet;


	/**
	 * An undoable command that applies a type and collection flag to one data object.
	 */
	private class DataObjectTypeCommand extends ETCommand {
		private BPDataObjectType type;
		private IBPDataObject dataobject;
		private boolean iscollectionSet;

		public DataObjectTypeCommand(IBPDataObject dataobject, BPDataObjectType type,boolean isCollectionSet) {
			super("Change Dataobject Type");

			this.dataobject = dataobject;
			this.type = type;
			this.iscollectionSet = isCollectionSet;
		}

		public void execute() {
			dataobject.setDataObjectType(type);
			dataobject.setIsCollectionDataObject(isCollectionSet);
		}
	}

	public DataObjectTypeDelegate() {
		super();
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {
		String label = "Change DataObject Type";

		CompoundCommand cmd = new CompoundCommand(label);
		cmd.setLabel(CommandHelper.calculateLabel(label, dataobjects));

		for (IBPDataObject dataobject : dataobjects) {
			// Objects that already match both the type and the flag get no command.
			if (dataobject.getDataObjectType() == mDataobjectType && dataobject.getIsCollectionDataObject() == isCollectionSet)
			{
				continue;
			}

			DataObjectTypeCommand command = new DataObjectTypeCommand(dataobject, mDataobjectType,isCollectionSet);
			cmd.add(command);
		}

		// The compound is executed only when at least one object changes, so no empty step is
		// recorded.
		if (cmd.getCommands().size() > 0) {
			ETCommandManager commandManager = ETCommandManager.getInstance();
			commandManager.execute(cmd);
		}
	}

	/**
	 * This sets the action state (checked/disabled).
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		dataobjects.clear();

		if (selection instanceof IStructuredSelection) {
			setValuesFromActionID(action);

			boolean bMix = false;
			BPDataObjectType curType = null;
			boolean isCollection = false;
			BPDataObjectType type;

			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			Iterator iter = structuredSelection.iterator();
			while (iter.hasNext()) {
				Object obj = iter.next();

				if (obj instanceof BPDataObjectPart) {
					// Each data object part is adapted to its model object, which supplies the
					// current type and collection flag.
					IBPDataObject dataobject = (IBPDataObject) ((BPDataObjectPart) obj)
							.getAdapter(IBPDataObject.class);

					type = dataobject.getDataObjectType();
					isCollection = dataobject.getIsCollectionDataObject();

					// The first type seen becomes the reference, and a later differing type marks
					// the selection as mixed.
					if (curType == null)
						curType = type;

					if (curType != null && curType != type) {
						bMix = true;
					}

					dataobjects.add(dataobject);
				}
			}

			// The action is checked only when all selected types agree with the target type and
			// the collection flag read from the selection matches.
			action.setChecked((bMix == false) && (mDataobjectType == curType) && (isCollectionSet == isCollection));
		}

		// The action is not usable if the workspace is read-only.
		if (ProductHelper.isWorkspaceReadOnly(this)) {
			action.setEnabled(false);
		}
	}

	/**
	 * Gets the data object type from the action ID; a third token marks a collection.
	 * @param  action The action that contains id.
	 */
	private void setValuesFromActionID(IAction action) {

		String id = action.getId();
		List<String> tokens = StringUtilities.splitOnDelimiter(id, "_");
		// For tokens [prefix, T], the second token must name a BPDataObjectType constant; a third
		// token of any value also sets the collection flag. Any other token count leaves both
		// fields unchanged, and a second token that is not a constant makes valueOf throw.
		if(tokens.size() == 2) {
			mDataobjectType = BPDataObjectType.valueOf(tokens.get(1));
		}
		else if(tokens.size() == 3) {
			mDataobjectType = BPDataObjectType.valueOf(tokens.get(1));
			isCollectionSet = true;
		}
	}
}
