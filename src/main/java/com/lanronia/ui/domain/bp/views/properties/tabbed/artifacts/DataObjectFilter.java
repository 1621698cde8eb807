package com.lanronia.ui.domain.bp.views.properties.tabbed.artifacts;

import com.lanronia.infrastructure.bp.artifact.IBPDataObject;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * This fitler allows only data object diagram elements (that can accept elements that implement the IBPDataObject interface).
 */
public class DataObjectFilter extends AdaptToElementFilter<IBPDataObject> {
	/**
	 * Constructs a new DataObjectFilter object.
	 */
	public DataObjectFilter() {
		// A selection must adapt to this interface for the data object sections to be shown.
		super(IBPDataObject.class);
	}
}
