/*
 * Property-tab filter for subject areas, built on the adapt-to-element base with ICMSubjectArea as
 * the target type.
 */
package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.cmshared.infrastructure.core.ICMSubjectArea;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class CMSubjectAreaFilter extends AdaptToElementFilter<ICMSubjectArea>
{
	public CMSubjectAreaFilter() {
		super(ICMSubjectArea.class);
	}	
}
