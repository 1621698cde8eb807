/*
 * Turns a grid-cell edit on a bindable element into one command. modify filters the input, then
 * getModifyCommand builds a set-attribute command for the property that getProperty names. When
 * needPropagation allows it, propagateProperty chains a propagation command for each target of the
 * element's outgoing binding. The command manager then executes the whole chain. Subclasses supply
 * the label, the property and the propagation test, and may override getModifyCommand to add
 * steps.
 */
package com.lanronia.general.ui.gef.ui.parts.gridview;

import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBinding;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridViewTableHelper;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumnDataProvider;

import org.eclipse.gef.commands.Command;

/**
 * Helper class for generic propertyChanged command creation for Commands
 */
public abstract class BindablePropertyColumnProvider extends GridViewColumnDataProvider{

	protected abstract String getCommandLabel();

	protected abstract String getProperty();

	protected abstract boolean needPropagation(IBindable element);
	
	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumnDataProvider#modify(java.lang.Object, java.lang.Object)
	 */
	@Override
	public void modify(Object element, Object value) {
		// Other element types and non-string values are ignored, so nothing is built or executed.
		if (!(element instanceof IBindable) || !(value instanceof String))
			return;
		
		Command command = getModifyCommand(element, value);
		
		ETCommandManager.getInstance().execute(command);
	}

	protected Command getModifyCommand(Object element, Object value) {
		Command command = GridViewTableHelper.createSetAttributeCommand(
				(BaseElement) element, 
				getCommandLabel(), 
				getProperty(), 
				(String) value);

		if(needPropagation((IBindable)element))
			command = propagateProperty((IBindable)element, (String) value, command);
		return command;
	}

	private Command propagateProperty(IBindable element,String value, Command command) 
	{
		IBinding binding = element.getOutgoingBinding();
		
		// With no outgoing binding, the plain set-attribute command is returned.
		if(binding != null)
		{
			for(IElement target : binding.getTargets())
			{
				// Every binding target must implement IBindingTarget, or this cast fails.
				IBindingTarget target2 = (IBindingTarget)target;
				// Chaining keeps one command that covers the element and all its targets.
				command = command.chain(target2.getPropertyPropagationCommand(element, getProperty(),value, false, true));
				
			}
		}
		return command;
	}	
	
	
}
