/*
 * Link model for usage links whose labels are UsageLinkLabelGM instances; the preference id is
 * public so those labels can share it.
 */
package com.lanronia.general.ui.gef.model;

import com.lanronia.ui.infrastructure.gef.model.DetachedLabelsParentGM;

public class UsageLinkGM extends LinkGM<UsageLinkLabelGM>
{
	/**
	 * Hides LinkGM's private id, so getPreferenceId is overridden to return this one.
	 */
	public static final String PREFERENCE_ID = "UsageLink";

  @Override
  public String getPreferenceId()
  {
    return PREFERENCE_ID;
  }
  
  @SuppressWarnings("unchecked")
  @Override
  protected DetachedLabelsParentGM<UsageLinkLabelGM> createTypedLabels() {
      return new DetachedLabelsParentGM<UsageLinkLabelGM>(UsageLinkLabelGM.class,
              this, this, 5, false);
  }

}
