/*
 * Runs a supplied action when the plugin preference "ShowProcessInApp" is switched to "false"
 * while the selection given at construction resolves to an element of type "BPProcess". A
 * SelectionToModelConverter is built once from that selection, and the element is looked up again
 * on each event. register adds the handler as a plugin preference listener and revoke removes it,
 * so the two calls should be paired.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.viewers.ISelection;

public class PropertyChangeHandler
	implements Registrar, Preferences.IPropertyChangeListener
{
	private Runnable runnable = null;
	private SelectionToModelConverter selectionConverter = null;

	public PropertyChangeHandler(Runnable runnable, ISelection selection)
	{
		this.runnable = runnable;
		this.selectionConverter = new SelectionToModelConverter(selection);
	}

	public void register()
	{
		InfrastructurePlugin.getDefault().getPluginPreferences().addPropertyChangeListener(this);
	}

	public void revoke()
	{
		InfrastructurePlugin.getDefault().getPluginPreferences().removePropertyChangeListener(this);
	}

	public void propertyChange(Preferences.PropertyChangeEvent event)
	{
		String event_property = event.getProperty();

		if(event_property.equals("ShowProcessInApp"))
		{
			IElement object = selectionConverter.getElement();
			// A selection that yields no element ends handling quietly, before the type check.
			if(null == object)
			{
				return;
			}

			String elementType = object.getElementType();

			if(elementType.equals("BPProcess"))
			{
				// Only a change to "false" acts; setting the preference to any other value does
				// nothing.
				if(event.getNewValue().equals("false"))
				{
					runnable.run();
				}
			}
		}
	}
}
