/*
 * Refreshes this property view when validation changes on the project that its bootstrap selection
 * resolves to. The project comes from a converter built once from the selection given at
 * construction. The refresh is run as a command through the shared command manager, addressed to
 * this view by its secondary id.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventsAdapter;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshPropertyViewCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import org.eclipse.jface.viewers.ISelection;

public class ProjectValidationListener extends ProjectEventsAdapter implements Registrar {
	private SelectionToModelConverter selectionConverter;
	private final MultiInstancePropertySheet view;

	public ProjectValidationListener(MultiInstancePropertySheet view,
			ISelection selection) {
		this.view = view;
		this.selectionConverter = new SelectionToModelConverter(selection);
	}

	@Override
	public void register() {
		ProjectEventDispatcher.INSTANCE.register(this);
	}

	@Override
	public void revoke() {
		ProjectEventDispatcher.INSTANCE.revoke(this);
	}

	@Override
	public void onProjectValidationModified(IProject project) {
		IProject selectedProject = this.selectionConverter.getProject();
		if (selectedProject == null)
			return;
		// Projects are compared by reference identity rather than by isSame, so only the very same
		// project object triggers a refresh.
		if (project == selectedProject) {
			
			RefreshPropertyViewCommand command = new RefreshPropertyViewCommand(
					getViewSecondaryId());
			ETCommandManager.getInstance().execute(command);
		}
	}

	/**
	 * The secondary id is read from the view's site each time a refresh is issued.
	 */
	private String getViewSecondaryId() {
		return view.getViewSite().getSecondaryId();
	}
}
