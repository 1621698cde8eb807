/*
 * Accepts only adaptable objects whose IProject adapter exists and is reported as a model by
 * ProjectRules; non-adaptables and a null or foreign adapter are rejected.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IFilter;

public class ModelFilter implements IFilter 
{
	public boolean select(Object toTest) 
	{
	   if (!(toTest instanceof IAdaptable))
	       return false;
	   
       Object project = ((IAdaptable)toTest).getAdapter(IProject.class);
       if (!(project instanceof IProject))
           return false;
       ProjectRules rules = new ProjectRules((IProject)project);
       return rules.isModel();
	}
}
