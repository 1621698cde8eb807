/*
 * Usage label typed by LabelType with no nature, reading preferences under "UsageLink", the same
 * id UsageLinkGM uses.
 */
package com.lanronia.general.ui.gef.model;

import com.lanronia.general.ui.gef.support.LabelType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;

public class UsageLabelGM extends TypedLabelGM<LabelType>
{
	private static final String PREFERENCE_ID = "UsageLink";
	
	public String getPreferenceId()
  {
    return PREFERENCE_ID;
  }

  public Nature getNature()
  {
    return Nature.NATURELESS;
  }	

}
