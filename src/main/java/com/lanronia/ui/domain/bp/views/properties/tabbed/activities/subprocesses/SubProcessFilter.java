package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.subprocesses;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * Property-sheet filter keyed to BPSubProcess through the shared AdaptToElementFilter base.
 */
public class SubProcessFilter extends AdaptToElementFilter<BPSubProcess>
{
  public SubProcessFilter()
  {
    super(BPSubProcess.class);
  }
}
