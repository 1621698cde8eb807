/*
 * Creates a diagram file through a nested CreateDiagramCommand, then opens it on the GUI thread
 * and flags it dirty and delete-on-close. Progress goes to the supplied monitor, or to a
 * NullProgressMonitor when none is given. The created proxy is kept so callers can read it through
 * getDiagramProxy after execute. It stays null when details is null, because nothing runs in that
 * case.
 */
package com.lanronia.ui.infrastructure.support.diagram.commands;

import com.lanronia.infrastructure.core.metamodel.diagrams.BasicDiagramInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class CreateAndOpenDiagramCommand extends ETCommand {
    private IProxyDiagram diagramProxy;
    private BasicDiagramInfo details;
    private String ext;
    private IProgressMonitor monitor;

    public CreateAndOpenDiagramCommand(BasicDiagramInfo details, String ext, IProgressMonitor monitor) {
        super ("Create New Diagram");
        this.details = details;
        this.ext = ext;
        this.monitor = monitor;
    }

    public CreateAndOpenDiagramCommand(BasicDiagramInfo details, String ext) {
        this(details, ext, new NullProgressMonitor());
    }

    public void execute() {
        if (details != null) {
            try {
                // Three units are planned but only two are reported, one after creation and one
                // after opening. The done call in the finally block ends the task even if a step
                // throws.
                monitor.beginTask("Creating Diagram ...", 3);
                CreateDiagramCommand cmd = new CreateDiagramCommand(details, ext);
                ETCommandManager.getInstance().execute(cmd);
                final IProxyDiagram proxy = cmd.getDiagram();
                diagramProxy = proxy;
                monitor.worked(1);

                // The proxy is copied into a final local so the anonymous Runnable can capture it.
                GuiThreadRunner.syncExec(new Runnable() {
                    public void run() {
                        DiagramCommandHelper.openDiagram(proxy);
                        IDiagram diagram = proxy.getDiagram();
                        if (diagram != null) {
                            // The freshly opened diagram gets the same pair of flags that
                            // CloseDiagramCommand records and restores on undo.
                            diagram.setDeleteOnClose(true);
                            diagram.setDirty(true);
                            diagram.getNamespace().setDirty(true);
                            if (details.getDescription() != null) {
                                diagram.setDocumentation(details.getDescription());
                            }
                        }
                        monitor.worked(1);
                    }
                });
            } finally {
                monitor.done();
            }
        }
    }

    public IProxyDiagram getDiagramProxy() {
        return diagramProxy;
    }
}
