/*
 * Property-tab filter that accepts only CMBusinessEntityPart edit parts or their subclasses and
 * rejects everything else, null included.
 */
package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.cmshared.ui.gef.editparts.CMBusinessEntityPart;

import org.eclipse.jface.viewers.IFilter;

public class CMFormatBusinessEntityFilter implements IFilter 
{

   public boolean select(Object toTest)
   {
      if (toTest instanceof CMBusinessEntityPart)
         return true;

      return false;
   }
}
