/*
 * Shows format property sections only for selections that are shape edit parts, including
 * subclasses.
 */
package com.lanronia.general.ui.shapes.properties.tabbed;

import com.lanronia.general.ui.shapes.gef.editparts.ShapePart;

import org.eclipse.jface.viewers.IFilter;

public class FormatShapeFilter implements IFilter
{
	public boolean select(Object toTest)
	{
		if (toTest instanceof ShapePart)
			return true;

		return false;
	}
}
