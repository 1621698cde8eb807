/*
 * Extends GEF's resizable selection so that the move handle's line border is drawn at a
 * configurable width, which defaults to 1. createSelectionHandles builds the standard handles and
 * then passes them to updateMoveHandleWidth. The width is read only when handles are built or when
 * updateMoveHandleWidth is called again, so setBorderWidth must come before selection for the new
 * width to show.
 */
package com.lanronia.ui.domain.bp.diagrams.editpolicies;

import java.util.List;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.handles.MoveHandle;

public class BorderResizableEditPolicy extends ResizableEditPolicy
{
   private int width = 1;

   public void setBorderWidth(int width)
   {
      this.width = width;
   }
   
   public int getBorderWidth()
   {
      return width;
   }
   
   @Override
   protected List createSelectionHandles()
   {
      List list = super.createSelectionHandles();
      
      updateMoveHandleWidth(list);
      
      return list;
   }

   public void updateMoveHandleWidth(List list)
   {
      // Only the first list entry is inspected and treated as the move handle. A null or empty
      // list, a first entry that is not a MoveHandle, or a border that is not a LineBorder leaves
      // everything unchanged.
      if(list != null && list.size() > 0)
      {
         Object object = list.get(0);
         if(object instanceof MoveHandle)
         {
            MoveHandle handle = (MoveHandle)object;
            
            Border border = handle.getBorder();
            if(border instanceof LineBorder)
            {
               LineBorder lineBorder = (LineBorder)border;
               lineBorder.setWidth(this.width);
            }
         }
      }
   }

}
