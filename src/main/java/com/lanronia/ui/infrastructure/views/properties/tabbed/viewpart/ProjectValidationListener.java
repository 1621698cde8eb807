package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventsAdapter;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshPropertyViewCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import org.eclipse.jface.viewers.ISelection;

/**
 * Refreshes the property view when validation changes on the project behind its bootstrap
 * selection.
 */
public class ProjectValidationListener extends ProjectEventsAdapter implements Registrar {
    private SelectionToModelConverter selectionConverter;

    private final MultiInstancePropertySheet view;

    /**
     * Constructor.
     * 
     * @param view
     *            The view
     * @param selection
     *            The <code>ISelection</code> to derive all models from
     */
    public ProjectValidationListener(MultiInstancePropertySheet view, ISelection selection) {
        this.view = view;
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

    public void onProjectValidationModified(IProject project) {
        IProject selectedProject = selectionConverter.getProject();
        if (selectedProject == null)
            return;

        // Compared by reference, so only the very same project instance triggers a refresh.
        if (project == selectedProject) {
            // The refresh goes through the command manager and is addressed by this view's
            // secondary id, so only this instance is refreshed.
            RefreshPropertyViewCommand command = new RefreshPropertyViewCommand(getViewSecondaryId());
            ETCommandManager.getInstance().execute(command);
        }
    }

    private String getViewSecondaryId() {
        return view.getViewSite().getSecondaryId();
    }

}
