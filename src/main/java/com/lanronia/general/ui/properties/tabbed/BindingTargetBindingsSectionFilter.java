/*
 * Tab filter that shows the section only when the object adapts to an IElement that is a binding
 * target not marked invisible. It rejects all other objects, including ones that are not
 * adaptable.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IFilter;

public class BindingTargetBindingsSectionFilter implements IFilter {

	public boolean select(Object toTest)
	{
		
		if( toTest instanceof IAdaptable) 
		{
			  Object element=((IAdaptable)toTest).getAdapter( IElement.class);
			  if(element instanceof IBindingTarget) 
			  {
				  return !((IBindingTarget)element).isInvisibleTarget();
			  }
		}
		
		return false;
		
	}
	

}
