package com.lanronia.ui.infrastructure.support.diagram.commands;

import com.lanronia.infrastructure.core.metamodel.diagrams.BasicDiagramInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;

public abstract class DiagramCommandHelper {
    /**
     * Opens through OpenDiagramCommand and the command manager rather than DiagramHelper directly,
     * and returns the diagram the command reports.
     */
    public static IDiagram openDiagram(IProxyDiagram proxyDiagram) {
        OpenDiagramCommand cmd = new OpenDiagramCommand(proxyDiagram);
        ETCommandManager.getInstance().execute(cmd);
        return cmd.getDiagram();
    }

    /**
     * Allows for creating a diagram through the DiagramHelper with all of
     * the appropriate events and notifications fired.
     * 
     * @param details
     * @param ext
     * @return - new diagram
     */
    public static IProxyDiagram createDiagram(BasicDiagramInfo details, String ext) {
        // Same pattern for creation; the proxy comes from the command after it has run.
        CreateDiagramCommand cmd = new CreateDiagramCommand(details, ext);
        ETCommandManager.getInstance().execute(cmd);
        return cmd.getDiagram();
    }
}
