package com.lanronia.ui.infrastructure.gef.model;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Shows a location in the property sheet as its x and y. Values set here change the given
 * Point itself.
 */
public class LocationPropertySource implements IPropertySource
{
	private static final String ID_XPOS = "xPos"; //$NON-NLS-1$
	private static final String ID_YPOS = "yPos"; //$NON-NLS-1$

	private static final IPropertyDescriptor[] descriptors = new IPropertyDescriptor[] {
		new TextPropertyDescriptor(ID_XPOS, "X"), //$NON-NLS-1$
		new TextPropertyDescriptor(ID_YPOS, "Y") //$NON-NLS-1$
	};

	private final Point point;

	public LocationPropertySource(Point point)
	{
		this.point = point;
	}

	public Object getEditableValue()
	{
		return point.getCopy();
	}

	public IPropertyDescriptor[] getPropertyDescriptors()
	{
		return descriptors;
	}

	public Object getPropertyValue(Object id)
	{
		if (ID_XPOS.equals(id))
			return Integer.toString(point.x);
		if (ID_YPOS.equals(id))
			return Integer.toString(point.y);
		return null;
	}

	public boolean isPropertySet(Object id)
	{
		return ID_XPOS.equals(id) || ID_YPOS.equals(id);
	}

	public void resetPropertyValue(Object id)
	{
	}

	/**
	 * The value must be the text of an integer, or this throws NumberFormatException.
	 */
	public void setPropertyValue(Object id, Object value)
	{
		if (ID_XPOS.equals(id))
			point.x = Integer.parseInt((String)value);
		else if (ID_YPOS.equals(id))
			point.y = Integer.parseInt((String)value);
	}

	public String toString()
	{
		return "(" + point.x + ", " + point.y + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
