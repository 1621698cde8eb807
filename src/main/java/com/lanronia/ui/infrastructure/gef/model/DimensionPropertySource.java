package com.lanronia.ui.infrastructure.gef.model;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Shows a size in the property sheet as its width and height. Values set here change the given
 * Dimension itself.
 */
public class DimensionPropertySource implements IPropertySource
{
	private static final String ID_WIDTH = "width"; //$NON-NLS-1$
	private static final String ID_HEIGHT = "height"; //$NON-NLS-1$

	private static final IPropertyDescriptor[] descriptors = new IPropertyDescriptor[] {
		new TextPropertyDescriptor(ID_WIDTH, "Width"), //$NON-NLS-1$
		new TextPropertyDescriptor(ID_HEIGHT, "Height") //$NON-NLS-1$
	};

	private final Dimension dimension;

	public DimensionPropertySource(Dimension dimension)
	{
		this.dimension = dimension;
	}

	public Object getEditableValue()
	{
		return dimension.getCopy();
	}

	public IPropertyDescriptor[] getPropertyDescriptors()
	{
		return descriptors;
	}

	public Object getPropertyValue(Object id)
	{
		if (ID_WIDTH.equals(id))
			return Integer.toString(dimension.width);
		if (ID_HEIGHT.equals(id))
			return Integer.toString(dimension.height);
		return null;
	}

	public boolean isPropertySet(Object id)
	{
		return ID_WIDTH.equals(id) || ID_HEIGHT.equals(id);
	}

	public void resetPropertyValue(Object id)
	{
	}

	/**
	 * The value must be the text of an integer, or this throws NumberFormatException.
	 */
	public void setPropertyValue(Object id, Object value)
	{
		if (ID_WIDTH.equals(id))
			dimension.width = Integer.parseInt((String)value);
		else if (ID_HEIGHT.equals(id))
			dimension.height = Integer.parseInt((String)value);
	}

	public String toString()
	{
		return "(" + dimension.width + ", " + dimension.height + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
