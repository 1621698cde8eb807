/*
 * Closes a diagram through DiagramHelper.closeDiagram on the GUI thread; redo repeats the close
 * and undo reopens the diagram from its proxy. The dirty and delete-on-close flags are read in the
 * constructor, so undo restores the state the diagram had when the command was built.
 */
package com.lanronia.ui.infrastructure.support.diagram.commands;

import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

public class CloseDiagramCommand extends ETCommand {
    private IDiagram mDiagram = null;
    private boolean save = true;
    private boolean wasDirty = false;
    private boolean wasNew = false;

    public CloseDiagramCommand(IDiagram pDiagram, boolean save) {
        super();
        mDiagram = pDiagram;
        this.save = save;
        // These are captured at construction rather than in execute, so undo can put back the
        // flags from before the close.
        wasDirty = pDiagram.isDirty();
        wasNew = pDiagram.getDeleteOnClose();

        setLabel("Close Diagram");

        setIgnored(true);
    }

    public void execute() {
        GuiThreadRunner.syncExec(new Runnable() {
            public void run() {
                DiagramHelper.closeDiagram(mDiagram, save);
            }
        });
    }

    public void redo() {
        execute();
    }

    public void undo() {
        // The reopened diagram comes from the proxy and may not be mDiagram itself, so the saved
        // flags are applied to the returned object.
        IDiagram diagram = DiagramHelper.openDiagram(mDiagram.getProxyDiagram());
        //diagram restored to its previous state (e.g. dirty, new, etc.)
        diagram.setDirty(wasDirty);
        diagram.setDeleteOnClose(wasNew);
        if (diagram instanceof DiagramEditor) {
            DiagramEditor diagramEditor = (DiagramEditor) diagram;
            diagramEditor.showScrollBars();
            diagramEditor.resetScrollBarsToUpperLeftCorner();
            diagramEditor.getScrollManager().setCanResize(true);
        }
    }
}
