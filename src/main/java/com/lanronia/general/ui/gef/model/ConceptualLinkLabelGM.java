/*
 * Label of a conceptual link that reads its preferences under the same id as ConceptualLinkGM.
 */
package com.lanronia.general.ui.gef.model;

public class ConceptualLinkLabelGM extends LinkLabelGM
{

  @Override
  public String getPreferenceId()
  {
      return ConceptualLinkGM.PREFERENCE_ID;
  }
}
