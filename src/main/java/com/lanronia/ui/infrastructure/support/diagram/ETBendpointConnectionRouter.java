package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionAnchor;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.LineSeg;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.PointListUtilities;

/**
 * Bend point connection router 
 * 
 * This class is the same as the existing BendpointConnectionRouter class,
 * but it contains a change that allows the anchor point of curved and rectilinear 
 * lines to be on the line that connects to the source or target element.
 * The anchor point for straight lines is the reference point.
 * 
 * @see com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionAnchor
 * 
 */
public class ETBendpointConnectionRouter extends BendpointConnectionRouter
{
   /**
    * The constructor
    */
   public ETBendpointConnectionRouter()
   {
      super();
   }

   /**
    * @see org.eclipse.draw2d.IConnectionRouter#route(org.eclipse.draw2d.Connection)
    */
   public void route(Connection conn)
   {
      // A self-recursive line built by the rectilinear router takes precedence; bendpoint routing
      // runs only when that step did not route the connection.
      if (!routeInvalidSelfRecursiveLine(conn))
      {
         routeLine(conn);
      }
   }
   
   /**
    * Determine the the point on other connection the line
    * connecting source or target figure will be routed to.
    * @param connection the connection to which source or target belongs
    * @param otherConnection the connection to which we will determine the point intersection 
    * @param source the source point
    * @param target the target point
    */
   private Point routeLineToRectiLinearLine(IFigure connection, IFigure otherConnection, Point source, Point target)
   {
      // the other figure must be a connection, otherwise
      // we aren't going to find a connection intersection
      if (!(otherConnection instanceof Connection))
      {
         return null;
      }

      // Both points are copied before being converted, so the caller's ref1 and ref2 stay in
      // absolute coordinates after this call returns.
      source = source.getCopy();
      target = target.getCopy();
      connection.translateToRelative(source);
      connection.translateToRelative(target);     

      int xdelta = target.x - source.x;
      int ydelta = target.y - source.y;

      // Slope stays 0 when source and target share an x. Example: source (0,0) and target (4,2)
      // give slope 0.5, so a vertical segment at x=10 is hit at y=5.
      float slope = 0;
      if (xdelta != 0)
      {
         slope = (float) ydelta / xdelta;
      }

      PointList otherPoints = ((Connection) otherConnection).getPoints();

      // create a list of the line segments
      List<LineSeg> otherlineSegs = PointListUtilities.getLineSegments(otherPoints);

      // for each of the line segments, see if the point intersects
      for (LineSeg otherLineSeg : otherlineSegs)
      {
         Point origin = otherLineSeg.getOrigin();
         Point terminus = otherLineSeg.getTerminus();

         if (otherLineSeg.isVertical() && xdelta != 0)
         {
            float y = source.y + slope * (origin.x - source.x);
            // The inequalities are strict, so a hit exactly on a segment end does not count. Only
            // the first segment in list order that is hit is returned.
            if (y > Math.min(origin.y, terminus.y) && y < Math.max(origin.y, terminus.y))
            {
               Point p = new Point(origin.x, y);
               connection.translateToAbsolute(p);
               return p;
            }
         }
         else if (otherLineSeg.isHorizontal())
         {
            float x = xdelta == 0 ? source.x : source.x + (origin.y - source.y) / slope;
            if (x > Math.min(origin.x, terminus.x) && x < Math.max(origin.x, terminus.x))
            {
               Point p = new Point(x, origin.y);
               connection.translateToAbsolute(p);
               return p;
            }
         }
      }

      // if we got here, the point and connection don't cross
      return null;
   }

   /**
    * Routes the line according to the bendpoints specified in the constraint. 
    * If no constraint has been set, then just connect the anchors.
    * @param conn The Connection that is getting configured
    */
   public void routeLine(Connection conn)
   {
      // The connection's own point list is cleared and rebuilt in place, then handed back through
      // setPoints.
      PointList points = conn.getPoints();
      points.removeAllPoints();

      // No constraint is treated the same as an empty bendpoint list.
      List bendpoints = (List) getConstraint(conn);
      if (bendpoints == null)
      {
         bendpoints = Collections.EMPTY_LIST;
      }

      Point ref1;
      Point ref2;
      
      // ref1 is what the source end aims at and ref2 is what the target end aims at. With no
      // bendpoints, each end aims at the opposite anchor's reference point.
      if (bendpoints.isEmpty())
      {
         ref1 = conn.getTargetAnchor().getReferencePoint();
         ref2 = conn.getSourceAnchor().getReferencePoint();
      }
      else
      {
         // Bendpoints are relative. They are copied before translating so the stored bendpoint is
         // not moved, and made absolute to match anchor coordinates.
         ref1 = new Point(((Bendpoint) bendpoints.get(0)).getLocation());
         conn.translateToAbsolute(ref1);
         ref2 = new Point(((Bendpoint) bendpoints.get(bendpoints.size() - 1)).getLocation());
         conn.translateToAbsolute(ref2);
      }
      Point lastRef = ref2;

      PrecisionPoint APoint = new PrecisionPoint();
      boolean pointSet = false;
      Point p;

      // set reference points according to what line router we are using
      RouterType sourceLineRouter = null;
      RouterType targetLineRouter = null;

      // For these router types ref2 becomes the source anchor's reference point even when
      // bendpoints exist, for the source end; the target end still aims at lastRef.
      if (conn.getSourceAnchor() instanceof ConnectableConnectionAnchor)
      {
         ConnectableConnectionAnchor anchor = (ConnectableConnectionAnchor) conn.getSourceAnchor();
         sourceLineRouter = anchor.getOwnerRouterType();
         if (sourceLineRouter == RouterType.STRAIGHT || sourceLineRouter == RouterType.CURVED || sourceLineRouter == RouterType.RECTILINEAR)
         {
            ref2 = conn.getSourceAnchor().getReferencePoint();
         }
      }

      if (conn.getTargetAnchor() instanceof ConnectableConnectionAnchor)
      {
         ConnectableConnectionAnchor anchor = (ConnectableConnectionAnchor) conn.getTargetAnchor();
         targetLineRouter = anchor.getOwnerRouterType();
         if (targetLineRouter == RouterType.STRAIGHT || targetLineRouter == RouterType.CURVED || targetLineRouter == RouterType.RECTILINEAR)
         {
            ref1 = conn.getTargetAnchor().getReferencePoint();
         }
      }

      // check to see if the source connection is using straight lines
      if (sourceLineRouter == RouterType.STRAIGHT)
      {
         // A straight owner line puts the end exactly on the anchor's reference point, with no
         // projection onto the figure outline.
         APoint.setLocation(ref2);
         pointSet = true;
      }
      else if (sourceLineRouter == RouterType.CURVED || sourceLineRouter == RouterType.RECTILINEAR)
      {
         // Intersects the line ref1 to ref2 with the owner's segments. It gives null when the
         // owner is not a Connection or nothing is crossed, and the standard anchor location then
         // applies.
         p = routeLineToRectiLinearLine(conn, conn.getSourceAnchor().getOwner(), ref1, ref2);
         if (p != null)
         {
            APoint.setLocation(p);
            pointSet = true;
         }
      }

      if (!pointSet)
      {
         APoint.setLocation(conn.getSourceAnchor().getLocation(ref1));
      }

      // APoint is absolute here and must be made relative before it joins the relative bendpoints.
      conn.translateToRelative(APoint);
      points.addPoint(APoint);

      for (int i = 0; i < bendpoints.size(); i++)
      {
         Bendpoint bp = (Bendpoint) bendpoints.get(i);
         points.addPoint(bp.getLocation());
      }

      // check to see if the target connection is using straight lines
      pointSet = false;
      if (targetLineRouter == RouterType.STRAIGHT)
      {
         APoint.setLocation(ref1);
         pointSet = true;
      }
      else if (targetLineRouter == RouterType.CURVED || targetLineRouter == RouterType.RECTILINEAR)
      {
         p = routeLineToRectiLinearLine(conn, conn.getTargetAnchor().getOwner(), lastRef, ref1);
         if (p != null)
         {
            APoint.setLocation(p);
            pointSet = true;
         }
      }

      if (!pointSet)
      {
         APoint.setLocation(conn.getTargetAnchor().getLocation(lastRef));
      }

      conn.translateToRelative(APoint);
      points.addPoint(APoint);

      conn.setPoints(points);
   }

   /**
    * Determines if this is a recursive self connection and builds it if needed
    * @param connection The Connection that is getting configured
    * @return routed True, if the invalid self recursive line got routed, otherwise, false
    */
   private boolean routeInvalidSelfRecursiveLine(Connection connection)
   {
      // This cast requires the rectilinear router type to hand out an ETRectilinearRouter; any
      // other router throws ClassCastException.
      ETRectilinearRouter router = (ETRectilinearRouter) RouterType.RECTILINEAR.getRouter(connection);
      // Works on a copy, so the connection's points change only when a self-recursive line is
      // actually built.
      PointList newLine = connection.getPoints().getCopy();
      IFigure parent = connection.getParent();
      List bendpoints = (List) getConstraint(connection);

      // Only connections without bendpoints are considered for self-recursive routing.
      if (bendpoints == null || bendpoints.isEmpty())
      {
         // check to see if it's a valid point to be a recursive connection
         if (router.checkSelfRelConnection(connection, newLine))
         {
            // if the parent of the figure is the layer, we need to make a recursive connection
            if (parent instanceof ConnectionLayer)
            {
               router.createSelfRecursiveLine(connection, newLine);
               connection.setPoints(newLine);
               return true;
            }
         }
      }
      return false;
   }
}
