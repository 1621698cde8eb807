/*
 * Property-tab filter that accepts only CMBusinessAttributePart edit parts or their subclasses and
 * rejects everything else, null included.
 */
package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.cmshared.ui.gef.editparts.CMBusinessAttributePart;

import org.eclipse.jface.viewers.IFilter;

public class CMFormatBusinessAttributeFilter  implements IFilter 
{

   public boolean select(Object toTest)
   {
      if (toTest instanceof CMBusinessAttributePart)
         return true;

      return false;
   }

}
