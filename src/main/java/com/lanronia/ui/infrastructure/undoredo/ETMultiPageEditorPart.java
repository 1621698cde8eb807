package com.lanronia.ui.infrastructure.undoredo;

import java.util.EventObject;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.gef.ui.actions.RedoAction;
import org.eclipse.gef.ui.actions.UndoAction;
import org.eclipse.gef.ui.actions.UpdateAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.MultiPageEditorPart;

/**
 * {@link ETMultiPageEditorPart} is an extension from
 * {@link MultiPageEditorPart} handling the undo and redo capabilities.
 */
public abstract class ETMultiPageEditorPart extends MultiPageEditorPart {
	/**
	 * The global command stack.
	 */
	private CommandStack globalCommandStack = null;

	// Undo action handler
	private IAction undoaction = new UndoAction(this);

	// Redo action handler
	private IAction redoaction = new RedoAction(this);

	/**
	 * A single listener instance is kept so dispose can remove the same object that was added.
	 */
	private CommandStackListener commandStackListener = new CommandStackListener() {
		public void commandStackChanged(EventObject event) {
			updateActions();
		}
	};

	/**
	 * Update the undo and the redo actions.
	 */
	protected void updateActions() {
		((UpdateAction) undoaction).update();
		((UpdateAction) redoaction).update();
	}

	/**
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		// CommandStack requests get the global stack, even while it is still null. All other types
		// go to the superclass.
		if (adapter == CommandStack.class)
			return globalCommandStack;
		return super.getAdapter(adapter);
	}

	/**
	 * Adds the given command stack as the global command stack and listens
	 * to its changes.
	 * 
	 * @param commandStack
	 *            the command stack that we're hooking to; may be
	 *            <tt>null</tt>.
	 */
	public void hookGlobalCommandStack(CommandStack commandStack) {
		globalCommandStack = commandStack;
		if (globalCommandStack != null) {
			globalCommandStack.addCommandStackListener(commandStackListener);
			// Refreshes immediately so undo and redo reflect the stack's current state.
			updateActions();
		}
	}

	/**
	 * Gets the global command stack.
	 * 
	 * @return Returns the globalCommandStack.
	 */
	public CommandStack getGlobalCommandStack() {
		return globalCommandStack;
	}

	/*
	 * @see MultiPageEditorPart#init(IEditorSite, IEditorInput)
	 */
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		// super.init must run first so the site and input are stored before the action bars are
		// used.
		super.init(site, input);

		// Get Action bars
		IActionBars bars = site.getActionBars();

		String id = ActionFactory.UNDO.getId();
		// init hooks no stack. Until a caller invokes hookGlobalCommandStack, the actions have no
		// stack to follow.
		bars.setGlobalActionHandler(id, undoaction);

		id = ActionFactory.REDO.getId();
		bars.setGlobalActionHandler(id, redoaction);
	}

	/*
	 * @see IWorkbenchPart#dispose()
	 */
	public void dispose() {
		if (globalCommandStack != null) {
			globalCommandStack.removeCommandStackListener(commandStackListener);
		}

		// The listener is removed before the superclass tears the editor down.
		super.dispose();
	}

}
