/*
 * Runs a hider when a closed project is the one the bootstrap selection points to, either as the
 * selected project itself or as the project of the selected element. The selection is resolved by
 * a converter built once in the constructor. Project events arrive only between register and
 * revoke.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventsAdapter;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import org.eclipse.jface.viewers.ISelection;

public class ProjectCloseListener extends ProjectEventsAdapter implements Registrar
{
	private Runnable runnable = null;

	private SelectionToModelConverter selectionConverter;

	public ProjectCloseListener(Runnable hider, ISelection selection) {
		this.runnable = hider;
		this.selectionConverter = new SelectionToModelConverter(selection);
	}

	public void onProjectClosed(IProject aProject)
	{
		if (aProject == null) {
			return;
		}
		// Both checks run in turn, so when the selected project and the element's project both
		// match, the hider runs twice.
		IProject selectedProject =this.selectionConverter.getProject();
		if (selectedProject != null && aProject.isSame(selectedProject)) {
			this.runnable.run();
		}
		IElement ele = this.selectionConverter.getElement();
		if (ele == null) {
			return;
		}
		selectedProject = ele.getProject();
		// A selected element that has no project ends the check without any action.
		if (selectedProject != null) {
			if (aProject.isSame(selectedProject)) {
				this.runnable.run();
			}
		}
	}

	@Override
	public void register() {
		ProjectEventDispatcher.INSTANCE.register(this);
	}

	@Override
	public void revoke() {
		ProjectEventDispatcher.INSTANCE.revoke(this);
	}
}
