/*
 * Ties the view's lifetime to one plugin preference between register and revoke. It runs the hider
 * when ShowProcessInApp changes to the string "false" while the bootstrap selection resolves to an
 * element whose type is BPProcess. The element is resolved afresh on each event through a
 * converter built once from the constructor's selection.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.viewers.ISelection;

/**
 * 
 * A preference handler. Hides the view of a selected process when the
 * "ShowProcessInApp" preference is switched off.
 */
public class PropertyChangeHandler implements Registrar, Preferences.IPropertyChangeListener {
	private SelectionToModelConverter selectionConverter;
	private Runnable runnable;
	
	public PropertyChangeHandler(Runnable runnable, ISelection bootstrapSelection) {
		super();
		this.runnable = runnable;
		selectionConverter = new SelectionToModelConverter(bootstrapSelection);
	}

	@Override
	public void register() {		
	   InfrastructurePlugin.getDefault().getPluginPreferences().addPropertyChangeListener(
					this);		
	}

	@Override
	public void revoke() {
		InfrastructurePlugin.getDefault().getPluginPreferences().removePropertyChangeListener(this);
	}

	public void propertyChange(Preferences.PropertyChangeEvent event) {		
		String property = event.getProperty();
		// Any other property, or a selection that resolves to no element, leaves the view open.
		if (property.equals("ShowProcessInApp")){			
			IElement element =selectionConverter.getElement();
			if (element == null) {
				return;
			}
			String elementType =element.getElementType();
			if (elementType.equals("BPProcess")){						
				Object newValue =event.getNewValue();				 
	            // The new value is compared with the string "false", so a Boolean false object, or
	            // any other value, does not hide the view.
	            if (newValue.equals("false")) {	                
	                this.runnable.run();
	              }
			}
		}
	}
}
