/*
 * Refresh command that tells a `ModelTreeViewer` to update the node with a given id. The update
 * runs on the GUI thread and is skipped once the viewer's control has been disposed.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.undoredo.ETRefreshCommand;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;

public class UpdateTreeElementCommand extends ETRefreshCommand {
	
	private final ModelTreeViewer viewer;
	private final String id;
	
	public UpdateTreeElementCommand(ModelTreeViewer viewer, String id) {
		super("update element");
		this.viewer = viewer;
		this.id = id;
	}
	
	public final void executeRefresh() {
		// `syncExec` blocks the calling thread until the runnable has finished on the GUI thread.
		GuiThreadRunner.syncExec(new Runnable() {
			public void run() {
				// The viewer may be disposed between the command's creation and its execution.
				if (viewer == null || viewer.getControl().isDisposed()) {
					return;
				}

				viewer.update(id, null);
			}
		});
	}
}
