/*
 * Base label for links, typed by LabelType, with no nature and the "LinkLabel" preference id, that
 * adds its label type to saved state under the labelType key.
 */
package com.lanronia.general.ui.gef.model;

import com.lanronia.general.ui.gef.support.LabelType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;

public abstract class LinkLabelGM extends TypedLabelGM<LabelType>
{
  private static final String PREFERENCE_ID = "LinkLabel";
  
	/**
	 * Property constant identifying the label type for this GM
	 */
  public static final String LABEL_TYPE = "labelType";
  

  public String getPreferenceId()
  {
    return PREFERENCE_ID;
  }

  public Nature getNature()
  {
    return Nature.NATURELESS;
  }

  @Override
  public void saveState(IDiagramMemento memento, boolean includeSettings)
  {
    super.saveState(memento, includeSettings);
    // No entry is written for a null label type, so readers of the memento must cope with a
    // missing labelType key.
    if (this.getLabelType() != null)
      memento.putString(LABEL_TYPE, this.getLabelType().toString());
  }
}
