package com.lanronia.ui.domain.bp.views.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IFilter;

/**
 * Returns true for elements with an IProject adapter whose nature is BP
 */
public class BPModelFilter implements IFilter {		
	
	/**
	 * Returns true for project-scoped BP element
	 * @param toTest the element to test
	 * @return whether the element is in a BP model
	 */
	public boolean select(Object toTest) {
		// Objects that cannot adapt are never in a BP model.
		if (!(toTest instanceof IAdaptable))
			return false;
		
		final Object adapted = ((IAdaptable)toTest).getAdapter(IProject.class);
		// A null adapter or one of another type is rejected here.
		if (!(adapted instanceof IProject))
			return false;
		
		final IProject project = (IProject)adapted;
		// Only the BP nature passes; any other nature returns false.
		if (project.getNature() == Nature.BP)
			return true;
		
		return false;
	}
}
