/*
 * Hides the property view when an undo leaves its bootstrap selection resolving to no element,
 * diagram, project or workspace.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.jface.viewers.ISelection;

class SelectionUncreateHandler extends CommandStackEventHandler
{
	private final ViewHider hider;

	public SelectionUncreateHandler(ViewHider hider, ISelection selection) {
		super(selection);
		this.hider = hider;
	}

	@Override
	public void stackChanged(CommandStackEvent event) {
		// isSelectionInvalid also reports true when resolving any of those four throws, so a
		// failed lookup hides the view as well.
		if ((isPostUndo(event)) && (this.selectionConverter.isSelectionInvalid()))
			this.hider.run();
	}
}
