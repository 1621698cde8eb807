/*
 * Combined element factory that gathers every ElementFactory contributed to the
 * org.eclipse.ui.elementFactories extension point. Contributions that create some other type are
 * ignored, and any CoreException while creating one is printed and the loop carries on with the
 * next configuration element.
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

public class ImpactAnalysisElementFactory extends CombinedElementFactory {

	/**
	 * @see com.lanronia.ui.infrastructure.gef.model.CombinedElementFactory#addFactories()
	 */
	protected void addFactories() {
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		// No registry means the combined factory keeps no added factories.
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
					// Creates the object named by the class attribute; failure surfaces as
					// CoreException.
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
