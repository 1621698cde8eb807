package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventsAdapter;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import org.eclipse.jface.viewers.ISelection;

/**
 * a base class for all of the diagram specific event dispatcher classes.
 */
public class DiagramPropertyEventHandler extends DiagramEventsAdapter implements Registrar {

    /**
     * a convenience for getting the bootstrap model
     */
    private final SelectionToModelConverter selectionConverter;

    /**
     * Constructor.
     * 
     * @param selection
     *            the current selection (this will find the currently active
     *            diagram)
     */
    public DiagramPropertyEventHandler(ISelection selection) {

        // Built once from the selection given at construction. Both isSelectedView checks compare
        // against that diagram.
        selectionConverter = new SelectionToModelConverter(selection);

    }

    /**
     * Register the class with it's event distribution mechanism to receive the
     * appropriate events.
     */
    public void register() {

        DiagramEventDispatcher.INSTANCE.register(this);

    }

    /**
     * Revoke the class from it's event distribution mechanism to stop receiving
     * events.
     */
    public void revoke() {
        DiagramEventDispatcher.INSTANCE.revoke(this);
    }

    /**
     * Utility method for checking to see if the diagram associated with this
     * event is the same one as we selected.
     * 
     * @param eventDiagram
     *            the diagram from the event
     * @return true if the same diagram
     */
    protected boolean isSelectedView(IProxyDiagram eventDiagram) {
        IProxyDiagram targetDiagram = selectionConverter.getProxyDiagram();

        // A selection with no diagram never matches, even when eventDiagram is null.
        if (targetDiagram != null && targetDiagram.equals(eventDiagram))
            return true;

        return false;
    }

    /**
     * utility method for checking to see if this event's diagram filepath
     * matches the filepath we selected.
     * 
     * @param diagramFileName
     *            the file path to the diagram associated with the event
     * @return true if the diagram filepath for the event matches the filepath
     *         we selected
     */
    protected boolean isSelectedView(String diagramFileName) {
        IProxyDiagram targetDiagram = selectionConverter.getProxyDiagram();

        // Compares file locations as exact strings, so paths that differ only in case or
        // separators do not match.
        if (targetDiagram != null && targetDiagram.getLocation().equals(diagramFileName))
            return true;

        return false;
    }
}
