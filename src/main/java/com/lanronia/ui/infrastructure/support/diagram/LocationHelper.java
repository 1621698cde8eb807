package com.lanronia.ui.infrastructure.support.diagram;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A class to manage spacing of nodes on a grid
 */

public class LocationHelper
{
   private static final int NODE_OFFSET = 2;
   /**
    * Width past which placement wraps to a new row.
    */
   private static final int MAX_X = 700;

   protected Point mNextLocation = new Point();
   private int maxY = 0;
   private int spacing = NODE_OFFSET;

   /**
    * Creates a new instance with default spacing.
    */
   public LocationHelper()
   {
      this(NODE_OFFSET);
   }

   /**
    * Creates a new instance.
    * 
    * @param spacing the spacing between nodes
    */
   public LocationHelper(int spacing)
   {
      this.spacing = spacing;
      mNextLocation = new Point(this.spacing, this.spacing);
   }

   /**
    * Get a location to place a node of the requested size.
    * 
    * @param size the size
    * 
    * @return the new location
    */
   public Rectangle getNewLocation(Dimension size)
   {
      Rectangle newLocation = new Rectangle(mNextLocation, size);
      updateNextLocation(newLocation);
      return newLocation;
   }

   /**
    * Update the next location that a node will be placed in.
    * 
    * @param newLocation the new location
    */
   protected void updateNextLocation(Rectangle newLocation)
   {
      // Example: spacing 2 and a 100x50 node at (2,2) give next (104,2) and maxY 52. On a wrap the
      // next point is (0,54); wrapped rows start at x 0, not at spacing.
      mNextLocation.x = newLocation.right() + spacing;
      maxY = Math.max(maxY, newLocation.bottom());
      if (mNextLocation.x > MAX_X)
      {
         mNextLocation.x = 0;
         mNextLocation.y = maxY + spacing;
      }
   }
}
