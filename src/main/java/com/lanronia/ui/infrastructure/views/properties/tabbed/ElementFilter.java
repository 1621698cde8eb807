package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

/**
 * Filter for adaptables to {@link IElement}.
 */
public class ElementFilter extends AdaptToElementFilter<IElement> {

	/**
	 * Constructor.
	 */
	public ElementFilter() {
		// Accepts adaptables that can be adapted to IElement.
		super(IElement.class);
	}

}
