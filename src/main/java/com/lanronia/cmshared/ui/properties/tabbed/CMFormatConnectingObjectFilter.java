/*
 * Accepts connecting-object parts except relationship parts, and also accepts connection label
 * parts. Everything else, including null, is rejected, so relationships never reach tabs that use
 * this filter.
 */
package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.cmshared.ui.gef.editparts.CMConnectingObjectPart;
import com.lanronia.cmshared.ui.gef.editparts.CMConnectionLabelPart;
import com.lanronia.cmshared.ui.gef.editparts.CMRelationshipPart;

import org.eclipse.jface.viewers.IFilter;

public class CMFormatConnectingObjectFilter implements IFilter
{
   
   public boolean select(Object toTest)
   {
      if (toTest instanceof CMConnectingObjectPart)
      {
         // Relationship parts are also connecting-object parts, so they must be excluded inside
         // the general match.
         if (toTest instanceof CMRelationshipPart)
            return false;
         else
            return true;
      }
      else if (toTest instanceof CMConnectionLabelPart)
         return true;
      return false;
   }
}
