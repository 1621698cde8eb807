package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventsAdapter;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import org.eclipse.jface.viewers.ISelection;

/**
 * Runs its runnable when a project closes and the bootstrap selection relates to a project.
 */
public class ProjectCloseListener extends ProjectEventsAdapter implements Registrar {

    private Runnable runnable = null;
    private SelectionToModelConverter selectionConverter;

    public ProjectCloseListener(Runnable RUN, ISelection selection) {
        this.runnable = RUN;
        this.selectionConverter = new SelectionToModelConverter(selection);
    }

    public void onProjectClosed(IProject proj) {
        // A close event without a project is ignored.
        if (proj == null)
            return;

        IProject selectedProject = selectionConverter.getProject();
        if (selectedProject != null && proj.getXMIID().equals(selectedProject.getXMIID()))
            runnable.run();

        IProxyElement ele = selectionConverter.getProxyElement();
        if (ele == null)
            return;

        // For an element selection, the view hides only if the closed project is the element's
        // project, named by the proxy (the closed project's elements have left the cache).
        if (proj.getXMIID().equals(ele.getElementTopLevelID())) {
            runnable.run();
        }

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

}
