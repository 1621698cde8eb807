/*
 * Link model whose labels are ConceptualLinkLabelGM instances and whose preference id,
 * "ConceptualLink", is shared with those labels.
 */
package com.lanronia.general.ui.gef.model;

import com.lanronia.ui.infrastructure.gef.model.DetachedLabelsParentGM;

public class ConceptualLinkGM extends LinkGM<ConceptualLinkLabelGM>
{
  public static final String PREFERENCE_ID = "ConceptualLink";

  @Override
  public String getPreferenceId()
  {
    return PREFERENCE_ID;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected DetachedLabelsParentGM<ConceptualLinkLabelGM> createTypedLabels() {
      // Runs from the superclass constructor, before this class's own initialisers.
      return new DetachedLabelsParentGM<ConceptualLinkLabelGM>(ConceptualLinkLabelGM.class,
              this, this, 5, false);
  }
}
