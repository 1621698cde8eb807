/*
 * Filter for business attribute property tabs. Its only work is handing ICMBusinessAttribute to
 * the generic AdaptToElementFilter base, which does the matching.
 */
package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class CMBusinessAttributeFilter extends
		AdaptToElementFilter<ICMBusinessAttribute> {

	public CMBusinessAttributeFilter() {
		super(ICMBusinessAttribute.class);
	}

}
