/*
 * Property-tab filter that accepts only CMSubjectAreaPart edit parts or their subclasses and
 * rejects everything else, null included.
 */
package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.cmshared.ui.gef.editparts.CMSubjectAreaPart;

import org.eclipse.jface.viewers.IFilter;

public class CMFormatSubjectAreaFilter implements IFilter 
{

   public boolean select(Object toTest)
   {
      if (toTest instanceof CMSubjectAreaPart)
         return true;

      return false;
   }

}
