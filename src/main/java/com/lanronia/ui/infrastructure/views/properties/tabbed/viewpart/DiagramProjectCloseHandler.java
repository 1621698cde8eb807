package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventsAdapter;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import org.eclipse.jface.viewers.ISelection;

/**
 * Closes the properties view when a project is about to close and the
 * currently selected diagram belongs to that project or to one of its
 * sub-projects.
 */
public class DiagramProjectCloseHandler extends ProjectEventsAdapter implements
        Registrar {

    /**
     * Delegate the logic for closing the UI to this object
     */
    private final Runnable runnable;

    /**
     * a convenience for getting the bootstrap model
     */
    private final SelectionToModelConverter selectionConverter;

    /**
     * Constructor.
     * 
     * @param runnable
     *            delegate the logic to handle the view closure
     * @param selection
     *            the current selection (this will find the currently active
     *            diagram)
     */
    public DiagramProjectCloseHandler(Runnable runnable, ISelection selection) {
        this.runnable = runnable;
        selectionConverter = new SelectionToModelConverter(selection);
    }

    /**
     * Register the class with it's event distribution mechanism to receive the
     * appropriate events.
     */
    public void register() {
        ProjectEventDispatcher.INSTANCE.register(this);
    }

    /**
     * Revoke the class from it's event distribution mechanism to stop receiving
     * events.
     */
    public void revoke() {
        ProjectEventDispatcher.INSTANCE.revoke(this);
    }

    public boolean onProjectPreClose(IProject project) {
        // With no diagram in the bootstrap selection, this handler never closes the view.
        IProxyDiagram diagram = selectionConverter.getProxyDiagram();
        if (diagram == null)
            return true;

        IProject diagramProject = diagram.getProject();

        // Walks up the owner chain, so closing a parent project also closes a view whose diagram
        // sits in a sub-project. The walk ends when the owner is null.
        while (diagramProject != null) {
            // if this diagram shares a common root project than we know it was
            // openned from this project
            if (diagramProject.getUniqueId().equals(project.getUniqueId())) {
                runnable.run();
                // Stops after the first match, so the runnable runs at most once per close.
                break;
            }

            // Assumes every owner in the chain is an IProject; any other owner type fails the
            // cast.
            diagramProject = (IProject) diagramProject.getOwner();
        }

        // Returns true whether or not the view was closed.
        return true;
    }

}
