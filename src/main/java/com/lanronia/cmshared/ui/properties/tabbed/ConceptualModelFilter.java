/*
 * Accepts only objects that adapt to an IProject whose nature is CDM. Objects that are not
 * adaptable, null, failed adaptations and projects of any other nature are all rejected.
 */
package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IFilter;

public class ConceptualModelFilter implements IFilter
{
	public boolean select(Object toTest) 
	{
		if (!(toTest instanceof IAdaptable))
			return false;
		
		Object adapted = ((IAdaptable)toTest).getAdapter(IProject.class);
		// The instanceof test also rejects a null result from getAdapter.
		if (!(adapted instanceof IProject))
			return false;
		
		if (((IProject)adapted).getNature() == Nature.CDM)
			return true;
		
		return false;
	}
}
