/*
 * Label part for usage links that installs no edit policies. It resolves its label type and
 * visibility action through the owning UsageLinkPart, found from the label model's reference.
 */
package com.lanronia.general.ui.gef.editparts;

import com.lanronia.general.ui.gef.support.LabelType;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

import org.eclipse.ui.IActionFilter;

public class UsageLabelPart extends MultipleLabelPart<UsageLinkPart, LabelType> {

   @Override
   protected void createEditPolicies() {
      // Empty so we do not inherit from MultipleLabelPart
   }

   @Override
   public Object getAdapter(Class key) {
      if (key == IActionFilter.class) {
         return new IActionFilter() {
            public boolean testAttribute(Object target, String name, String value) {
               if (name.equals("show")) { //$NON-NLS-1$
                  // Only the "usage" show filter applies to usage labels
                  if (!value.equals("usage")) { //$NON-NLS-1$
                     return false;
                  }
               }

               // Any name other than "show", and "show" with the value "usage", passes.
               return true;
            }
         };
      } else if (key == UsageLinkPart.class) {
         // Lets callers adapt this label to its owning link part, which can be null.
         return getUsagePart();
      }

      return super.getAdapter(key);
   }

   public UsageLinkPart getUsagePart() {
      // The cast requires the referencing part to be a UsageLinkPart.
      return (UsageLinkPart) getReferencingEditPart();
   }

   @Override
   public String getVisibilityActionId() {
      LabelGM labelGM = (LabelGM) getModel();
      UsageLinkPart referencingPart = getUsagePart();
      // The owning part must be found here, since its label type is read directly.
      LabelType labelType = referencingPart.getLabelType(labelGM);
      return labelType.getVisibilityActionId();
   }

   @Override
   public LabelType getLabelType() {
      LabelGM labelGM = (LabelGM) getModel();
      UsageLinkPart usagePart = getUsagePart();
      return usagePart.getLabelType(labelGM);
   }

}
