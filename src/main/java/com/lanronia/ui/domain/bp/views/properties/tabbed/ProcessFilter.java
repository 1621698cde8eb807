/*
 * Configures AdaptToElementFilter with IBPProcess as the element type this tab filter works with.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed;

import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class ProcessFilter extends AdaptToElementFilter<IBPProcess> {
	public ProcessFilter() {
		super(IBPProcess.class);
	}
}
