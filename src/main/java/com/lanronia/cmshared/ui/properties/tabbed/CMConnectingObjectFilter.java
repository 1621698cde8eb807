/*
 * Property filter that accepts selections adaptable to ICMConnectingObject, passing that interface
 * to AdaptToElementFilter.
 */
package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.cmshared.infrastructure.core.ICMConnectingObject;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class CMConnectingObjectFilter extends AdaptToElementFilter<ICMConnectingObject> {

	public CMConnectingObjectFilter() {
		super(ICMConnectingObject.class);
	}

}
