package com.lanronia.ui.infrastructure.undoredo;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * {@link ViewPart} whose Edit Undo and Redo act on the global command stack.
 */
public abstract class ETViewPart extends ViewPart {

	private final CommandStackHandler commandStackHandler = new CommandStackHandler(this);

	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		commandStackHandler.init(site, memento);
	}

	/**
	 * CommandStack requests get the global stack; all other types go to the superclass.
	 */
	public Object getAdapter(Class adapter) {
		Object result = commandStackHandler.getAdapter(adapter);
		if (result != null)
			return result;
		return super.getAdapter(adapter);
	}

	public void dispose() {
		commandStackHandler.dispose();
		super.dispose();
	}
}
