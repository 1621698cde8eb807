/*
 * Shows format property sections only for selections that are connection edit parts between
 * shapes.
 */
package com.lanronia.general.ui.shapes.properties.tabbed;

import com.lanronia.general.ui.shapes.gef.editparts.ShapeConnectingObjectPart;

import org.eclipse.jface.viewers.IFilter;

public class FormatShapeConnectingObjectFilter implements IFilter
{
	/**
	 * Subclasses also match, and null is rejected.
	 */
	public boolean select(Object toTest)
	{
		if (toTest instanceof ShapeConnectingObjectPart)
			return true;

		return false;
	}
}
