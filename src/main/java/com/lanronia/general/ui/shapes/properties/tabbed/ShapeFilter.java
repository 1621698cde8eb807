/*
 * Property tab filter that accepts elements adapting to IBasicShape, with the type passed to the
 * generic superclass.
 */
package com.lanronia.general.ui.shapes.properties.tabbed;

import com.lanronia.general.infrastructure.shapes.core.IBasicShape;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * Accepts basic shapes.
 */
public class ShapeFilter extends AdaptToElementFilter<IBasicShape> {

	/**
	 * Constructor.
	 */
	public ShapeFilter() {
		super(IBasicShape.class);
	}
}
