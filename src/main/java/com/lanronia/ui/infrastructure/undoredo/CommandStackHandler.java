package com.lanronia.ui.infrastructure.undoredo;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;

import java.util.EventObject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.gef.ui.actions.RedoAction;
import org.eclipse.gef.ui.actions.StackAction;
import org.eclipse.gef.ui.actions.UndoAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Handles undo and redo for workbench parts that do not know anything about
 * diagrams.
 */
public class CommandStackHandler implements IAdaptable {
	/**
	 * Stays null until init or hookGlobalCommandStack supplies a stack, and getAdapter hands this
	 * field out for CommandStack requests.
	 */
	private CommandStack globalCommandStack;

	private final StackAction undoaction;
	private final StackAction redoaction;
	private final CommandStackFeedback commandStackFeedback;

	/**
	 * One shared listener instance, so dispose can remove exactly the one that
	 * hookGlobalCommandStack added.
	 */
	private CommandStackListener commandStackListener = new CommandStackListener() {
		public void commandStackChanged(EventObject event) {
			updateActions();
		}
	};

	/**
	 *         <p>
	 *         Construct a {@link CommandStackHandler} that handles undo and redo
	 *         for the given part. In addition to creating the undo and redo
	 *         action for the part it also recognizes that the part provides a
	 *         callback via {@link CommandStackFeedback} to allow the part to
	 *         receive visual feedback when the command stack changes.
	 *         </p>
	 * 
	 * @precondition the given part must not be <tt>null</tt>.
	 */
	public CommandStackHandler(IWorkbenchPart part) {
		undoaction = new UndoAction(part);
		redoaction = new RedoAction(part);
		// The feedback callback exists only when the part implements CommandStackFeedback;
		// otherwise it is null and updateActions skips it.
		commandStackFeedback = part instanceof CommandStackFeedback ? (CommandStackFeedback) part
				: null;
	}

	/**
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		// Only CommandStack is answered. Any other adapter type returns null, and so does
		// CommandStack before a stack is hooked.
		return adapter == CommandStack.class ? globalCommandStack : null;
	}

	public CommandStack getGlobalCommandStack() {
		return globalCommandStack;
	}

	/**
	 * Called to initialize. Uses the given {@link IViewSite} to access the
	 * underlying action bars. Molds the appropriate actions (undo, redo, etc.)
	 * into the platform action off the given {@link IViewSite}.
	 * 
	 * @param site
	 *            The platform {@link IViewSite} for the {@link IWorkbenchPart}
	 *            that is being handled.
	 * @param memento
	 *            An optional parameter holding the persisted state or
	 *            information associated with the element being edited.
	 * @exception PartInitException
	 *                if the initialization fails.
	 */
	public void init(IViewSite site, IMemento memento)
			throws PartInitException {
		IActionBars bars = site.getActionBars();
		// As global handlers, these actions serve the workbench Undo and Redo entries while this
		// site's part is active.
		bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoaction);
		bars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoaction);
		
		// Attaches to the application-wide stack from ETCommandManager. A null stack leaves the
		// actions registered but never refreshed.
		hookGlobalCommandStack(ETCommandManager.getInstance().getCommandStack());
	}

	/**
	 * Removes any listeners and resources that were allocated. Intended to be
	 * called during the {@link IWorkbenchPart}'s dispose event.
	 */
	public void dispose() {
		// Guards against dispose before init, or after a null stack was hooked.
		if (globalCommandStack != null) {
			globalCommandStack.removeCommandStackListener(commandStackListener);
		}
	}

	protected void hookGlobalCommandStack(CommandStack commandStack) {
		globalCommandStack = commandStack;
		if (globalCommandStack != null) {
			globalCommandStack.addCommandStackListener(commandStackListener);
			// Refreshes right away so enablement matches the stack's current contents instead of
			// waiting for the first change.
			updateActions();
		}
	}

	protected void updateActions() {
		undoaction.update();
		redoaction.update();
		// Only parts implementing CommandStackFeedback receive this extra callback.
		if (commandStackFeedback != null) {
			commandStackFeedback.updateActions();
		}
	}

	/**
	 * Classes that are undoable may implement this interface in order to enable
	 * chosen actions to be updated.
	 */
	static public interface CommandStackFeedback {
		/**
		 * Callback to signal that the state of the actions may have changed
		 * based on the underlying command stack.
		 */
		public void updateActions();
	}
}
