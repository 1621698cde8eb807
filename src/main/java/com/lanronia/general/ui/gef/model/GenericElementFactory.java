/*
 * Combined element factory that fills itself with each contribution to the
 * org.eclipse.ui.elementFactories extension point whose class attribute yields an ElementFactory.
 * Objects of other types are skipped, and a contribution that fails to load is printed and skipped
 * without ending the scan.
 */
package com.lanronia.general.ui.gef.model;

import com.lanronia.ui.infrastructure.gef.model.CombinedElementFactory;
import com.lanronia.ui.infrastructure.gef.model.ElementFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class GenericElementFactory extends CombinedElementFactory {

	/**
	 * @see com.lanronia.ui.infrastructure.gef.model.CombinedElementFactory#addFactories()
	 */
	protected void addFactories() {
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		// With no extension registry, no factories are added.
		if (reg == null) {
			//eclipse does not have a registry do nothing.
			return;
		}
		//Read the element factories
		IExtensionPoint ep = reg
				.getExtensionPoint("org.eclipse.ui.elementFactories");
		IExtension[] extensions = ep.getExtensions();
		for (IExtension extension : extensions) {
			for (IConfigurationElement elem : extension
					.getConfigurationElements()) {
				try {
					// Instantiates the class named by the element's class attribute, throwing
					// CoreException when it cannot be created.
					Object object = elem.createExecutableExtension("class");
					if (object instanceof ElementFactory) {
						addFactory((ElementFactory) object);
					}
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public String getDescription() {
		return "";
	}

}
