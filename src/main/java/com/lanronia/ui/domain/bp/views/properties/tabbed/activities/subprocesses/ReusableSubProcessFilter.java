/*
 * Filter that limits a property tab to BPReusableSubProcess elements by handing that class to the
 * generic AdaptToElementFilter base, which does the matching.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.subprocesses;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPReusableSubProcess;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class ReusableSubProcessFilter extends AdaptToElementFilter<BPReusableSubProcess>
{
	public ReusableSubProcessFilter() {
		super(BPReusableSubProcess.class);
	}
}
