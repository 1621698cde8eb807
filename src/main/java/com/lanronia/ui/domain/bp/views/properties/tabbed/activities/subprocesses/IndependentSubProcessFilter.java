/*
 * Narrows a generic element filter to independent sub-processes by handing BPIndependentSubProcess
 * to the AdaptToElementFilter base as its target type.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.subprocesses;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPIndependentSubProcess;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class IndependentSubProcessFilter extends AdaptToElementFilter<BPIndependentSubProcess>
{
  public IndependentSubProcessFilter()
  {
    super(BPIndependentSubProcess.class);
  }
}
