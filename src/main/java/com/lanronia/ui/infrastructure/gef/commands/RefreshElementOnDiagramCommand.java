/*
 * Tells a diagram events handler to inform the references to one element of a change of a given
 * type. The handler is fixed at construction, but during an Undo pass undo() may inform the
 * handler of the diagram's current edit part in its place.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ProxyElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.ExecutionState;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramEventsHandler;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IElementChangeListener;

/**
 * Refreshes references to one element on a diagram, and goes through undo() when the command
 * manager is in an Undo pass.
 */
public class RefreshElementOnDiagramCommand extends ETGEFRefreshCommand
{
    private final DiagramEventsHandler diagramEventsHandler;
    private final ProxyElement element;
    private final IElementChangeListener.ChangeType type;

    public RefreshElementOnDiagramCommand(DiagramEventsHandler diagramEventsHandler, IProxyDiagram proxy, IVersionableElement element,
                                          IElementChangeListener.ChangeType type)
    {
        super(proxy, RefreshElementOnDiagramCommand.class.getSimpleName());
        this.diagramEventsHandler = diagramEventsHandler;
        // The element is kept as a ProxyElement built from the given element, and that proxy is
        // what gets passed to the handler.
        this.element = new ProxyElement(element);
        this.type = type;
    }

    public void executeRefresh()
    {
        // Without a handler there is nothing to inform, so the command does nothing.
        if (diagramEventsHandler == null)
        {
            return;
        }

        // The command manager's execution state decides the path: in an Undo pass the work goes
        // through undo(), and in any other state the stored handler is informed directly.
        ETCommandManager etCommandManager = ETCommandManager.getInstance();
        ExecutionState executionState = etCommandManager.getExecutionState();

        /*
         * Special processing in case of Undo operations
         */

        if (executionState == ExecutionState.Undo)
        {
            undo();
            return;
        }

        diagramEventsHandler.immediatelyInformReferences(type, element);
    }

    @Override
    public void undo()
    {
        // When there is no diagram model, the stored handler is informed at the end. When a model
        // exists but has no edit part, nothing is informed at all.
        DiagramGM diagramGM = getProxyDiagram().getDiagramModel();
        if (diagramGM != null)
        {
            DiagramPart diagEP = (DiagramPart) getEditPart(diagramGM);
            if (diagEP == null)
            {
                return;
            }
            DiagramEventsHandler handler = diagEP.getDiagramEventsHandler();

            // This compares references, so only a handler object other than the stored one takes
            // its place.
            if (diagramEventsHandler != handler)
            {
                handler.immediatelyInformReferences(type, element);
                return;
            }
        }
        diagramEventsHandler.immediatelyInformReferences(type, element);
    }
}
