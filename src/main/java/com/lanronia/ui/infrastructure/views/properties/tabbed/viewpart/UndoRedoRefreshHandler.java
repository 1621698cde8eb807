package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.jface.viewers.ISelection;

/**
 * This class is a handler that listens to the command stack for UNDO and REDO events in order to refresh the tab title...
 */
public class UndoRedoRefreshHandler extends CommandStackEventHandler {
	private final MultiInstancePropertySheet view;

	/**
	 * Construct an instance of this class.
	 *
	 * @param view The view that contains the tab this object will be reporting about.
	 * @param selection The selection where the user has stated they want values pulled or pushed.
	 */
	public UndoRedoRefreshHandler(MultiInstancePropertySheet view, ISelection selection) {
		super(selection);

		this.view = view;
	}

	public void stackChanged(CommandStackEvent event) {
		// When the inherited selectionConverter reports the selection as invalid, no event leads
		// to a refresh.
		if (selectionConverter.isSelectionInvalid()) {
			return;
		}

		// Only events that pass isPostRedo or isPostUndo refresh the view. Every other stack
		// change is ignored.
		if (isPostRedo(event) || isPostUndo(event)) {
			view.refresh();
		}
	}
}
