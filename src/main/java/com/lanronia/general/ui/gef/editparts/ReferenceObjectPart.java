/*
 * Shows a reference object as an icon whose file name comes from the simple class name of the
 * model's INamedElement adapter. It also answers the "ReferenceObjectType" action-filter test by
 * comparing its IElement adapter's class name.
 */
package com.lanronia.general.ui.gef.editparts;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.ui.infrastructure.gef.editparts.CommunityEditionHiddenPart;

import org.eclipse.core.runtime.IAdaptable;

public class ReferenceObjectPart extends IconPart implements CommunityEditionHiddenPart {

   @Override
   protected String getImageFileName() {
      Object adapter = getGEFModel().getAdapter(INamedElement.class);
      if (adapter == null){
         // No adapter gives an empty image name.
         return ""; //$NON-NLS-1$
      }
  
      // For an adapter of class Foo the file name is "Foo48.gif".
      return new StringBuilder(adapter.getClass().getSimpleName()).append("48.gif").toString(); //$NON-NLS-1$
   }

   @Override
   public boolean testAttribute(Object target, String name, String value) {
      // Matches only when the target is a ReferenceObjectPart whose model adapts to an IElement
      // with that simple class name; every other case is decided by the superclass.
      if (name.equals("ReferenceObjectType")) { //$NON-NLS-1$
         if (target instanceof ReferenceObjectPart) {
            Object modelObject = ((ReferenceObjectPart) target).getGEFModel();
            if (modelObject instanceof IAdaptable) {
               Object clazz = ((IAdaptable) modelObject).getAdapter(IElement.class);
               if (clazz != null && clazz.getClass().getSimpleName().equals(value)) {
                  return true;
               }
            }
         }
      }
      return super.testAttribute(target, name, value);
   }

}
