/*
 * Builds a combined edit part factory from every contribution to the edit part factories extension
 * point. It instantiates each configuration element's class attribute and keeps only the objects
 * that are EditPartFactory instances.
 */
package com.lanronia.general.ui.gef.ui.parts;

import com.lanronia.ui.infrastructure.gef.editparts.CombinedPartFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.EditPartFactory;

public class GenericPartFactory extends CombinedPartFactory {
	public GenericPartFactory() {
	}

	protected void addFactories() {
		IExtensionRegistry er = Platform.getExtensionRegistry();
		// Without an extension registry, no factories are added.
		if (er == null) {
			return;
		}
		IExtensionPoint ep = er.getExtensionPoint("com.lanronia.ui.infrastructure.editPartFactories");
		IExtension[] extensions = ep.getExtensions();
		for (IExtension extension : extensions) {
			for (IConfigurationElement element : extension.getConfigurationElements()) {
				try {
					Object factory = element.createExecutableExtension("class");
					if (factory instanceof EditPartFactory) {
						addFactory((EditPartFactory)factory);
					}
				}
				catch (CoreException e) {
					// A contribution that fails to instantiate is printed and skipped, so the
					// remaining ones still load.
					e.printStackTrace();
				}
			}
		}
	}
}
