package com.lanronia.ui.infrastructure.views.properties.tabbed;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Content provider of the property sections' tables: no rows until a section overrides
 * getElements.
 */
public class StructuredContentProviderAdapter implements IStructuredContentProvider
{
	public Object[] getElements(Object inputElement)
	{
		return new Object[0];
	}
}
