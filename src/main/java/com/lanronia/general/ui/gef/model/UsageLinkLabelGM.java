/*
 * Usage link label that, for the PARENT_CRUD label type, keeps its own visibility flag, taken from
 * a restored diagram or else read once from the crudVisibility preference; other label types use
 * the inherited visibility preference.
 */
package com.lanronia.general.ui.gef.model;

import com.lanronia.general.ui.gef.support.LabelType;
import com.lanronia.infrastructure.preferenceproviders.PreferenceStoreLayer;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;

public class UsageLinkLabelGM extends LinkLabelGM
{
  private Boolean crudLabelVisible;

  @Override
  public String getPreferenceId()
  {
    return UsageLinkGM.PREFERENCE_ID;
  }

  public String getCrudPrefrenceID()
  {
    return getPreferenceId() + "."  + "crudVisibility";
  }

  @Override
  protected boolean getLabelVisibilityPreference()
  {
    if(getLabelType() == LabelType.PARENT_CRUD)
    {
      // Cached after the first read, so later preference changes do not reach this label.
      if(crudLabelVisible == null)
      {
        PreferenceStoreLayer pstore = getPreferenceStore();
        crudLabelVisible = pstore.getBoolean(getCrudPrefrenceID());
      }
      return crudLabelVisible;

    }
    return super.getLabelVisibilityPreference();
  }

  @Override
  public void restoreState(IDiagramMemento memento, boolean copyPaste)
  {
    super.restoreState(memento, copyPaste);
    String linkLabelType = memento.getString(LABEL_TYPE);
    // Only a restored PARENT_CRUD label sets the flag; Boolean.valueOf gives false for a missing
    // or non-true LabelVisible value, and that value then overrides the preference.
    if(linkLabelType != null && linkLabelType.equals(LabelType.PARENT_CRUD.toString()))
      crudLabelVisible = Boolean.valueOf(memento.getString("LabelVisible"));
  }

}
