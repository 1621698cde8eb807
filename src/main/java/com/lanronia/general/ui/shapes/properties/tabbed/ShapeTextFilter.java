/*
 * Property tab filter that accepts elements adapting to ShapeText, with the type passed to the
 * generic superclass.
 */
package com.lanronia.general.ui.shapes.properties.tabbed;

import com.lanronia.general.infrastructure.shapes.core.ShapeText;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * Accepts Shape Text.
 */
public class ShapeTextFilter extends AdaptToElementFilter<ShapeText> {

	/**
	 * Constructor.
	 */
	public ShapeTextFilter() {
		super(ShapeText.class);
	}
}
