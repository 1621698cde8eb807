package com.lanronia.ui.domain.bp.views.properties.tabbed.connectingobjects;

import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * This fitler allows only connection diagram elements (that can accept elements that implement the IBPConnectingObject interface).
 */
public class ConnectingObjectFilter extends AdaptToElementFilter<IBPConnectingObject> {
	/**
	 * Constructs a new ConnectingObjectFilter object.
	 */
	public ConnectingObjectFilter() {
		// Only selections that adapt to IBPConnectingObject show the connection sections.
		super(IBPConnectingObject.class);
	}
}
