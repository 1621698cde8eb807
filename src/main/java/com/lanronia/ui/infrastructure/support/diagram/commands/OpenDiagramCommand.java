/*
 * Wraps the opening of a proxied diagram as an undoable command: execute and redo both open it
 * through DiagramHelper inside a runnable handed to GuiThreadRunner.syncExec, and undo saves the
 * loaded diagram before closing it by location. Callers can set skipClosingDiagram so that undo
 * leaves the diagram open, and canExecute gates the command by product level and diagram kind.
 */
package com.lanronia.ui.infrastructure.support.diagram.commands;

import com.lanronia.infrastructure.businessrules.ProductLevelValidator;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import org.eclipse.core.runtime.IAdaptable;

public class OpenDiagramCommand extends ETCommand {
	private final IProxyDiagram proxyDiagram;
    /**
     * When true, undo does nothing, so the opened diagram stays open; set through
     * setSkipClosingDiagram.
     */
    private boolean skipClosingDiagram = false;

	/**
	 * @param proxyDiagram
	 */
	public OpenDiagramCommand(IProxyDiagram proxyDiagram) {
		super("Open Diagram");

		this.proxyDiagram = proxyDiagram;
	}

	public IDiagram getDiagram() {
		return proxyDiagram.getDiagram();
	}

	public void execute() {
		openDiagram();
	}

	public void redo() {
		openDiagram();
	}

	public void undo() {
      if (skipClosingDiagram) return;
		closeDiagram();
	}

   public void setSkipClosingDiagram(boolean shouldSkip) {
      skipClosingDiagram = shouldSkip;
   }

	public boolean canExecute() {
		// For Community users, we only allow users to open activity diagrams.
		if(ProductLevelValidator.isCommunity() == true) {
			if(proxyDiagram.getKind() == DiagramKind.ACTIVITY_DIAGRAM) {
				return true;
			}			
			
			return false;
		}
		else {
			return true;
		}
	}

	private void openDiagram() {
		GuiThreadRunner.syncExec(new Runnable() {
			public void run() {
				// Only a DiagramEditor result gets the post-open setup below; any other IDiagram
				// result is left as DiagramHelper returned it.
				IDiagram diagram = DiagramHelper.openDiagram(proxyDiagram);

				if(diagram instanceof DiagramEditor) {
					IAdaptable dirty = ProductHelper.getProductDiagramManager().getDirtyClosedDiagram(diagram.getFilename());
					// The product diagram manager is queried by filename; on a non-null entry the
					// reopened diagram is flagged dirty and the manager's stored entry for that
					// filename is flushed.
					if (dirty != null) {
						diagram.setDirty(true);
						ProductHelper.getProductDiagramManager().flushDiagramGM(diagram.getFilename());
					}
					DiagramEditor diagramEditor = (DiagramEditor) diagram;
					// Scroll bars are shown and moved to the upper-left corner before resizing is
					// enabled on the scroll manager.
					diagramEditor.showScrollBars();
					diagramEditor.resetScrollBarsToUpperLeftCorner();
					diagramEditor.getScrollManager().setCanResize(true);
					// reset the connections when the diagram asks for it on open
					if (diagramEditor.getDiagram().getResetConnectionsOnOpen()) {
						diagramEditor.getGraphicalViewer().resetConnections();
					}
				}
			}
		});
	}

	private void closeDiagram() {
		// Before we JUST close a diagram, make sure to flush the changes to
		// the diagram file.
		IDiagram diagram = proxyDiagram.getDiagram();
		
		// A proxy that holds no loaded diagram skips the save but still reaches the close call.
		if(diagram != null) {
			diagram.save();
		}
		
		DiagramHelper.closeDiagram(proxyDiagram.getLocation(), false);
	}
}
