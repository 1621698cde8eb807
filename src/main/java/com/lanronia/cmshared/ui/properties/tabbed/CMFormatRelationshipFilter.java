/*
 * Property-tab filter that accepts only CMRelationshipPart edit parts or their subclasses and
 * rejects everything else, null included.
 */
package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.cmshared.ui.gef.editparts.CMRelationshipPart;

import org.eclipse.jface.viewers.IFilter;

public class CMFormatRelationshipFilter implements IFilter
{
   public boolean select(Object toTest)
   {
      if (toTest instanceof CMRelationshipPart)
         return true;

      return false;
   }
}
