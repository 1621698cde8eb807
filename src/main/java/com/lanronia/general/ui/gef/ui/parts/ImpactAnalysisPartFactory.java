/*
 * Builds a combined edit-part factory from contributions to the editPartFactories extension point.
 * addFactories instantiates the "class" attribute of every configuration element and adds it when
 * it is an EditPartFactory. With no extension registry, no factories are added.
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

public class ImpactAnalysisPartFactory extends CombinedPartFactory 
{
	public ImpactAnalysisPartFactory() 
	{
		super();
	}

	protected void addFactories() 
	{
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		
		if (registry == null)
		{
			return;
		}
	
		IExtensionPoint extension = registry.getExtensionPoint("com.lanronia.ui.infrastructure.editPartFactories");
			
		IExtension[] extensions = extension.getExtensions();
		for (IExtension extension2 : extensions) 
		{		
			IConfigurationElement[] elements = extension2.getConfigurationElements();
			
			for (IConfigurationElement element : elements) 
			{
		    	Object obj;
				try 
				{
					obj = element.createExecutableExtension("class");
					// Created objects of any other type are ignored without a message.
					if (obj instanceof EditPartFactory)
					{
						addFactory((EditPartFactory)obj);
					}
				} 
				catch (CoreException e) 
				{
					// A contribution that fails to load is printed and skipped, and the loop goes
					// on with the rest.
					e.printStackTrace();
				}//try
			}//for
		}//for
	}
}
