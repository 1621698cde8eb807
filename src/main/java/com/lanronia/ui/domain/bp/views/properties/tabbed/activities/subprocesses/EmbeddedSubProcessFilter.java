/*
 * Narrows a generic element filter to embedded sub-processes by passing BPEmbeddedSubProcess as
 * the target type to the AdaptToElementFilter base.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.subprocesses;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPEmbeddedSubProcess;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class EmbeddedSubProcessFilter extends AdaptToElementFilter<BPEmbeddedSubProcess>
{
  public EmbeddedSubProcessFilter()
  {
    super(BPEmbeddedSubProcess.class);
  }
  
}
