package com.lanronia.ui.infrastructure.gef.ui.parts;

import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.support.diagram.CachedDiagrams;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;
import com.lanronia.ui.infrastructure.support.diagram.commands.CloseDiagramCommand;

/**
 * Closes the diagram of an editor: flushes its cached diagram, notifies
 * listeners, closes the diagram and removes its proxy diagram when it was
 * closed unsaved and marked for deletion on close.
 */
class DisposeDiagramCommand extends ETCommand {
	private final DiagramEditor editor;

	private boolean commandStackNeedsFlushed = false;

	public DisposeDiagramCommand(DiagramEditor editor) {
		super("Close Diagram");
		this.editor = editor;
	}

	@Override
	public void execute() {
		// The cache is flushed first so the cached diagram matches the editor before listeners and
		// the close see it.
		ensureUpToDateDiagramCache();
		DiagramEventDispatcher.INSTANCE.fireDiagramClosed(editor);
		executeCloseDiagramCommand();
		// The flag is read after the close command runs, so it records whether the editor was
		// still dirty then.
		calculateCommandStackFlush();
		cleanup();
	}

	private void calculateCommandStackFlush() {
		commandStackNeedsFlushed = closedWithoutSaving();
	}

	private boolean closedWithoutSaving() {
		return editor.isDirty();
	}

	private void cleanup() {
		// The proxy diagram is removed only when the editor is still dirty and marked for deletion
		// on close.
		if (closedWithoutSaving() && editor.getDeleteOnClose()) {
				ProxyDiagramManager.removeDiagram(editor.getProxyDiagram());
		}
	}

	private void executeCloseDiagramCommand() {
		CloseDiagramCommand closeCommand = new CloseDiagramCommand(editor, false);
		ETCommandManager.getInstance().execute(closeCommand);
	}
	
	private void ensureUpToDateDiagramCache() {
		//Ensure diagram caching is up to date.
		CachedDiagrams.instance().flushDiagramGM(editor.getFilename());
	}

	/**
	 * Returns whether or not the undo and redo stacks must be reset, that is whether
	 * the editor was still dirty when its diagram was closed.
	 */
	public boolean commandStackNeedsFlushed() {
		return commandStackNeedsFlushed;
	}
	
}
