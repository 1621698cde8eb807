/*
 * Routes diagram connections as rectilinear point lists on top of the base RectilinearRouter,
 * adding steps of its own around the inherited ones. routeLine is the main entry: it turns off
 * layer scaling through ZoomStateChanger, may displace anchors, builds a default route and may
 * swap it for a center-to-center route, then enforces orthogonality, builds loops for self
 * connections and trims stray points; its finally block restores scaling and, for connections
 * other than ConnectableConnection, the original anchors. routeWithFlags is a second entry driven
 * by bit flags: it starts from the stored bendpoints, may translate them, may keep one end fixed,
 * and writes the result back with setPoints. A static flag set shared by every instance can switch
 * routeLine off. Most helpers change the PointList they are given in place rather than returning a
 * new one.
 */
package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionAnchor;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramRootPart;
import com.lanronia.ui.infrastructure.gef.editparts.UMFScaledLayeredPane;
import com.lanronia.ui.infrastructure.gef.figures.ConnectableConnection;
import com.lanronia.ui.infrastructure.gef.figures.IDockableFigure;
import com.lanronia.ui.infrastructure.gef.figures.SlidablePolygonBaseAnchor;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Ray;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Translatable;
import org.eclipse.gmf.runtime.draw2d.ui.figures.BaseSlidableAnchor;
import org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.LineSeg;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.PointListUtilities;
import org.eclipse.gmf.runtime.draw2d.ui.internal.routers.OrthogonalRouterUtilities;
import org.eclipse.gmf.runtime.draw2d.ui.internal.routers.RectilinearRouter;

/**
 * 
 * Patches specific routing issues for the UMF product
 *
 */
public class ETRectilinearRouter extends RectilinearRouter
{
	/**
	 * Each flag is a separate bit, so flags can be combined with OR. The two PRESERVE flags tell
	 * handleAnchorPreservation which end of the stored line to keep fixed.
	 */
	public static final int ROUTER_FLAG_PRESERVETARGETANCHOR = 0x1000;
	public static final int ROUTER_FLAG_PRESERVESOURCEANCHOR = 0x2000;
	public static final int ROUTER_FLAG_TRANSLATELINE = 0x4000;
	/**
	 * The two STRAIGHTPRESERVE flags are read only when the stored line has exactly two points,
	 * and then they override the PRESERVE choice (see getCandidateLine).
	 */
	public static final int ROUTER_FLAG_STRAIGHTPRESERVETARGET = 0x8000;
	public static final int ROUTER_FLAG_STRAIGHTPRESERVESOURCE = 0x10000;
	/**
	 * When set in the global flags, routeLine returns before routing; when passed to
	 * routeWithFlags, that method returns early. In both cases the finally block still restores
	 * the zoom state.
	 */
	public static final int ROUTER_FLAG_DISABLEROUTING = 0x20000;;
	/**
	 * Static, so one value is shared by every router instance. It is changed through
	 * enableGlobalFlag and read through isGlobalFlagOn.
	 */
	private static int globalRouterFlags = 0x00;

	/**
	 * Switches scaling on the active diagram's scaled layer pane for the length of one routing
	 * call. It is created at the start of routeLine and routeWithFlags, and restore is called in
	 * their finally blocks.
	 */
	private class ZoomStateChanger
	{
		private UMFScaledLayeredPane scalingPane = null;
		private boolean useZoom = false;

		/**
		 * The pane is touched only when the connection is a ConnectableConnection and an active
		 * diagram exists; otherwise scalingPane stays null and restore does nothing. The active
		 * diagram is cast to DiagramEditor and its scaled layers to UMFScaledLayeredPane, so both
		 * casts must hold.
		 */
		private ZoomStateChanger( boolean useZoom, Connection connection )
		{
			IDiagram diagram = DiagramHelper.getActiveDiagram();

			if( connection instanceof ConnectableConnection && diagram != null )
			{
				DiagramEditor diagramEditor = ( DiagramEditor )diagram;
				DiagramRootPart diagramRootPart = diagramEditor.getGraphicalViewer().getRootEditPart();
				scalingPane = ( UMFScaledLayeredPane )diagramRootPart.getScaledLayers();
				scalingPane.setUseScale( useZoom );
				this.useZoom = useZoom;
			}
		}

		/**
		 * Sets the pane's scaling to the opposite of the value given to the constructor. The
		 * callers in this class pass false, so restore turns scaling on.
		 */
		private void restore()
		{
			if( scalingPane != null )
			{
				scalingPane.setUseScale( !useZoom );
			}
		}
	}

	public ETRectilinearRouter()
	{
		// Sets the lowest bit of the inherited routerFlags; the other constructor sets the same
		// bit.
		routerFlags |= 1;
	}
	
	/**
	 * Creates a new ETRectilinearRouter.
	 * 
	 * @param curvedBend
	 *             whether the router creates a curved bend.
	 */
	public ETRectilinearRouter(boolean curvedBend)
	{
		routerFlags |= 1;
		this.setCurvedBend(curvedBend);
	}

	/**
	 * Sets the given bits in the shared flags, or clears them when on is false, so a mask with
	 * several bits changes all of them together. For example,
	 * enableGlobalFlag(ROUTER_FLAG_DISABLEROUTING, true) makes later routeLine calls on any
	 * instance return without routing.
	 */
	public static void enableGlobalFlag( int flag, boolean on )
	{
		if( on )
		{
			globalRouterFlags |= flag;
		}
		else
		{
			globalRouterFlags &= ~flag;
		}
	}

	/**
	 * Returns true when at least one bit of flag is set, so a combined mask counts as on if any of
	 * its flags is on.
	 */
	public static boolean isGlobalFlagOn( int flag )
	{
		if( ( globalRouterFlags & flag ) != 0 )
		{
			return true;
		}

		return false;
	}

	/**
	 * Runs four base-class rectilinear steps on the given line, but only when both anchors and
	 * both of their owners are non-null; otherwise the line is left as it was. The calls go
	 * through super, so the overrides of updateIfNotRectilinear and checkEndSegments in this class
	 * are bypassed. routeLine uses this on a copy to get the starting line for the
	 * center-to-center attempt.
	 */
	private void doGEFDefaultRouting( Connection connection, PointList line )
	{
		if( connection.getSourceAnchor() != null && connection.getSourceAnchor().getOwner() != null
			&& connection.getTargetAnchor() != null && connection.getTargetAnchor().getOwner() != null )
		{
			super.updateIfNotRectilinear( connection, line );
			super.checkEndSegments( connection, line );
			super.resetEndPointsToEdge( connection, line );
			super.straightenPoints( line );
		}
	}

	/**
	 * Routes the given connection, recalculating its anchors.
	 * 
	 * @param conn
	 *            the Connection to route
	 * @param nestedRoutingDepth
	 *            the connection depth for nested Routers
	 * @param newLine
	 *            the PointList which will be modified to reflect the connection
	 *            route
	 */
	@Override
	public void routeLine( Connection conn, int nestedRoutingDepth, PointList newLine )
	{
		// Delegates with calculateNewAnchors set to true, so anchors are displaced before routing.
		routeLine( conn, nestedRoutingDepth, newLine, true );
	}

	/**
	 * newLine is both the input route and the output and is changed in place. When
	 * calculateNewAnchors is false, the anchors are left exactly as they are.
	 */
	public void routeLine( Connection conn, int nestedRoutingDepth, PointList newLine, boolean calculateNewAnchors )
	{
		// Created before the try block so that its restore call in finally also runs on the early
		// return when routing is disabled.
		ZoomStateChanger zoomState = new ZoomStateChanger( false, conn );
		AnchorDisplacer anchorDisplacer = new AnchorDisplacer();

		try
		{
			if( ETRectilinearRouter.isGlobalFlagOn( ETRectilinearRouter.ROUTER_FLAG_DISABLEROUTING ) )
			{
				return;
			}

			if( conn instanceof ConnectableConnection )
			{
				( ( ConnectableConnection )conn ).setNeedToRoute( false );
			}

			if( calculateNewAnchors )
			{
				// Original anchors are saved only for connections that are not
				// ConnectableConnection, and only those are put back in finally; a
				// ConnectableConnection keeps its displaced anchors.
				if( !( conn instanceof ConnectableConnection ) )
				{
					anchorDisplacer.saveOriginalAnchors( conn );
				}

				anchorDisplacer.displaceAnchors( conn, newLine, this );
			}

			// The copy is taken before routeDefaultLine changes newLine, so the center-to-center
			// candidate starts from the same input points.
			PointList centerToCenterLine = new PointList();
			centerToCenterLine.addAll( newLine );
			doGEFDefaultRouting( conn, centerToCenterLine );

			routeDefaultLine( conn, nestedRoutingDepth, newLine );
			// While the connection is reorienting, the center-to-center route is not tried.
			// Otherwise it replaces the default route only when routeCenterToCenter accepts it,
			// and with forceRoute false that also needs both anchors to be default anchors.
			if( !isReorienting( conn ) && routeCenterToCenter( conn, centerToCenterLine, false ) )
			{
				newLine.removeAllPoints();
				newLine.addAll( centerToCenterLine );
			}
			// Order matters: a two-point diagonal line is first made orthogonal, then a collapsed
			// self connection is turned into a loop, and only then are stray points on straight
			// lines trimmed.
			ensureOrthogonalLine( newLine, conn, nestedRoutingDepth );
			addPointsToSelfRecursiveLine( newLine, conn, nestedRoutingDepth );

			removeRedundantPoints( newLine );
		}
		finally
		{
			zoomState.restore();

			if( !( conn instanceof ConnectableConnection ) && calculateNewAnchors )
			{
				anchorDisplacer.restoreOriginalAnchors( conn );
			}
		}
	}

	/**
	 * Works only on a line whose points all share one y (horizontal) or one x (vertical) and have
	 * more than two points. It drops interior points whose coordinate on the line's axis lies
	 * outside the span from the first to the last point. Example: a horizontal line with x values
	 * 10, 50, 5, 30 spans 10 to 30, so 50 and 5 are removed, leaving 10, 30.
	 */
	protected void removeRedundantPoints( PointList linePtList )
	{
		if( (linePtList.size() > 2) == false )
			return;

		boolean checkX = false;
		boolean checkY = false;

		// For a horizontal line every y is equal, so x is the coordinate that can differ, and the
		// reverse for a vertical line. Lines that are neither are returned unchanged.
		if( isLineHorizontal(linePtList) )
		{
			checkX = true;
		}
		else if( isLineVertical(linePtList) )
		{
			checkY = true;
		}

		if( !checkX && !checkY ) return;

		Point firstPt = linePtList.getFirstPoint();
		Point lastPt = linePtList.getLastPoint();

		int firstPtPos = checkX ? firstPt.x : firstPt.y;
		int lastPtPos = checkX ? lastPt.x : lastPt.y;

		List ptsIdxList = new ArrayList();

		for( int i = 1; i < linePtList.size() - 1; i++ )
		{
			Point currPt = linePtList.getPoint(i);
			int currPtPos = checkX ? currPt.x : currPt.y;
			// A point is kept when its coordinate lies between the two end coordinates, inclusive,
			// in either order, so the line's direction does not matter.
			if( !((currPtPos >= firstPtPos && currPtPos <= lastPtPos) ||
				(currPtPos >= lastPtPos && currPtPos <= firstPtPos )))
			{
				ptsIdxList.add( new Integer( i ) );
			}
		}

		// Indices are removed from the highest to the lowest, so each removal does not shift the
		// indices still waiting to be removed.
		for( int i = ptsIdxList.size() - 1; i >= 0; i-- )
		{
			Integer idx = ( Integer )ptsIdxList.get(i);
			linePtList.removePoint(idx);
		}
	}

	/**
	 * Returns true only for a list of at least two points in which every point has the first
	 * point's y; null or shorter lists give false.
	 */
	protected boolean isLineHorizontal(PointList linePtList)
	{
		if(linePtList == null)
			return false;

		if(linePtList.size() < 2)
			return false;

		int refY = linePtList.getPoint(0).y;

		for(int i = 1; i < linePtList.size(); ++i)
		{
			if(linePtList.getPoint(i).y != refY)
				return false;
		}

		return true;
	}

	/**
	 * Returns true only for a list of at least two points in which every point has the first
	 * point's x; null or shorter lists give false.
	 */
	protected boolean isLineVertical( PointList linePtList )
	{
		if( linePtList == null )
			return false;

		if( linePtList.size() < 2 )
			return false;

		int refX = linePtList.getPoint( 0 ).x;

		for( int i = 1; i < linePtList.size(); ++i )
		{
			if( linePtList.getPoint( i ).x != refX )
				return false;
		}

		return true;
	}

	/**
	 * Routes the line between the connection's source and target anchors.
	 * 
	 * @param connection
	 *            Connection to route
	 * @param nestedRoutingDepth
	 *            the connection depth for nested Routers
	 * @param newLine
	 *            PointList Connection's routing points
	 */
	protected void routeDefaultLine( Connection connection, int nestedRoutingDepth, PointList newLine )
	{
		// The starting size is recorded so that the check further down can tell whether routing
		// added two or more points.
		int nStartSize = newLine.size();

		// A reorienting connection gets base routing and edge resets only, with no straightening
		// and no bounds check.
		if( isReorienting( connection ) )
		{
			super.routeLine( connection, nestedRoutingDepth, newLine );
			resetEndPointsToEdge( connection, newLine );
			resetEndPointsToConnectionEdge( connection, newLine );
			return;
		}

		// Self connections (both anchors owned by the same figure) skip straightening and the
		// fallback below; addPointsToSelfRecursiveLine later turns a collapsed line into a loop.
		// checkEndSegments is overridden in this class to do nothing.
		if( checkSelfRelConnection( connection, newLine ) )
		{
			checkEndSegments( connection, newLine );
			resetEndPointsToEdge( connection, newLine );
			return;
		}

		updateIfNotRectilinear( connection, newLine );
		checkEndSegments( connection, newLine );
		resetEndPointsToEdge( connection, newLine );
		resetEndPointsToConnectionEdge( connection, newLine );

		// A copy is kept so that resetStraightLineEndPoint can tell whether straightening moved a
		// two-point line.
		PointList oldLine = new PointList();
		oldLine.addAll( newLine );
		straightenPoints( newLine );
		resetStraightLineEndPoint( oldLine, newLine, connection );

		// The owner's bounds are brought into the connection's coordinate space, first to absolute
		// from the owner and then relative to the connection, so they can be compared with points
		// of newLine.
		Rectangle startRect = new Rectangle( connection.getSourceAnchor().getOwner().getBounds() );
		connection.getSourceAnchor().getOwner().translateToAbsolute( startRect );
		connection.translateToRelative( startRect );

		// The 2-pixel margin lets an end point that sits exactly on the owner's edge still count
		// as inside.
		Dimension buffer = new Dimension( 2, 2 );
		startRect.expand( buffer.width, buffer.height );

		Rectangle endRect = new Rectangle( connection.getTargetAnchor().getOwner().getBounds() );
		connection.getTargetAnchor().getOwner().translateToAbsolute( endRect );
		connection.translateToRelative( endRect );
		endRect.expand( buffer.width, buffer.height );

		// The route is thrown away and rebuilt between the two anchor reference points when either
		// end point left its owner's expanded bounds, or when routing grew the line by two or more
		// points. Example: a line that started with 2 points and now has 4 is rebuilt.
		if( !startRect.contains( newLine.getPoint( 0 ) ) ||
			!endRect.contains( newLine.getPoint( newLine.size() - 1 ) ) ||
			( newLine.size() - nStartSize ) >= 2 )
		{
			newLine.removeAllPoints();

			Point sourceRefPt = connection.getSourceAnchor().getReferencePoint();
			connection.translateToRelative( sourceRefPt );
			newLine.addPoint( sourceRefPt );

			Point targetRefPt = connection.getTargetAnchor().getReferencePoint();
			connection.translateToRelative( targetRefPt );
			newLine.addPoint( targetRefPt );

			// The rebuilt line only gets this class's updateIfNotRectilinear and the edge reset;
			// end segments and straightening are not run again.
			updateIfNotRectilinear( connection, newLine );
			resetEndPointsToEdge( connection, newLine );
		}
	}

	/**
	 * Returns true when the sizes differ or any index holds points with different x or y;
	 * coordinates are compared, not point identity.
	 */
	private boolean areLinesDifferent( PointList line1, PointList line2 )
	{
		if( line1.size() != line2.size() )
			return true;

		for( int i = 0; i < line1.size(); i++ )
		{
			Point pointA = line1.getPoint( i );
			Point pointB = line2.getPoint( i );

			if( pointA.x != pointB.x || pointA.y != pointB.y )
				return true;
		}

		return false;
	}

	/**
	 * Acts only on a two-point line that straightening changed, and only for a
	 * SlidablePolygonBaseAnchor target. It moves the target end onto the anchor's polygon along
	 * the line from the first point. Index 1 is the last point because the line has two points.
	 */
	private void resetStraightLineEndPoint( PointList oldLine, PointList newLine, Connection connection )
	{
		if( newLine.size() == 2 && oldLine.size() == 2 && areLinesDifferent( oldLine, newLine ) )
		{
			ConnectionAnchor anchor = connection.getTargetAnchor();

			if( anchor instanceof SlidablePolygonBaseAnchor )
			{
				SlidablePolygonBaseAnchor slidableAnchor = ( SlidablePolygonBaseAnchor )anchor;

				PointList polygonPoints = slidableAnchor.getAbsolutePolygonPoints( 1.0 );
				Point anchorPoint = slidableAnchor.getAbsoluteLocation( newLine.getLastPoint(), newLine.getFirstPoint(), polygonPoints );

				// If no location is found with the polygon from factor 1.0, it retries once with
				// factor 1.1. If both tries return null, the line is left unchanged.
				if( anchorPoint == null )
				{
					polygonPoints = slidableAnchor.getAbsolutePolygonPoints( 1.1 );
					anchorPoint = slidableAnchor.getAbsoluteLocation( newLine.getLastPoint(), newLine.getFirstPoint(), polygonPoints );
				}

				if( anchorPoint != null )
				{
					newLine.setPoint( anchorPoint, 1 );
				}
			}
		}
	}

	/**
	 * Each end attached to another connection (a ConnectableConnectionAnchor) is moved onto that
	 * connection's polyline, the source end first.
	 */
	private void resetEndPointsToConnectionEdge( Connection connection, PointList newLine )
	{
		if( connection.getSourceAnchor() instanceof ConnectableConnectionAnchor )
		{
			updateSourcePointList( connection, newLine );
		}

		if( connection.getTargetAnchor() instanceof ConnectableConnectionAnchor )
		{
			updateTargetPointsList( connection, newLine );
		}
	}

	private void updateSourcePointList( Connection connection, PointList newLine )
	{
		// The cast requires the owner of a ConnectableConnectionAnchor to be a
		// ConnectableConnection.
		IFigure sourceFigure = ( connection.getSourceAnchor() ).getOwner();
		ConnectableConnection source = ( ConnectableConnection )sourceFigure;
		PointList sourcePointList = source.getPoints();

		// An owner connection with no points leaves newLine unchanged.
		if( sourcePointList.size() == 0 )
			return;

		// Intersects the orthogonal segment from the source anchor toward newLine's second point
		// with the owner connection's segments. When nothing intersects, the midpoint of the
		// owner's points is used as the new source end.
		LineSeg thisLineSeg = OrthogonalRouterUtilities.getOrthogonalLineSegToAnchorLoc( connection, connection.getSourceAnchor(), newLine.getPoint( 1 ) );
		PointList intersect = thisLineSeg.getLineIntersectionsWithLineSegs( sourcePointList );

		if( intersect.size() == 0 )
		{
			intersect.addPoint( sourcePointList.getMidpoint() );
		}

		newLine.setPoint( intersect.getFirstPoint(), 0 /* Anchor Source point */);

		// For lines longer than two points, the loop handles the two segments at the target end,
		// moving each earlier point through makeOrthogonal so it shares an x or y with the point
		// after it.
		if( newLine.size() > 2 )
		{
			for( int i = newLine.size() - 1; i >= newLine.size() - 2; i-- )
			{
				Point ptCurrent = newLine.getPoint( i );
				Point ptNext = newLine.getPoint( i - 1 );

				makeOrthogonal( ptCurrent, ptNext );

				newLine.setPoint( ptNext, i - 1 );
			}
		}
	}

	/**
	 * Mirrors updateSourcePointList for the target end. The orthogonal segment starts from the
	 * target anchor and aims at the next-to-last point; the last point is replaced by the first
	 * intersection, or by the owner's midpoint when there is none. The loop then aligns points 1
	 * and 2 with points 0 and 1.
	 */
	private void updateTargetPointsList( Connection connection, PointList newLine )
	{
		IFigure targetFigure = ( connection.getTargetAnchor() ).getOwner();
		ConnectableConnection targetConnection = ( ConnectableConnection )targetFigure;
		PointList targetPointList = targetConnection.getPoints();

		if( targetPointList.size() == 0 )
			return;

		LineSeg thisLineSeg = OrthogonalRouterUtilities.getOrthogonalLineSegToAnchorLoc( connection, connection.getTargetAnchor(),
			newLine.getPoint( newLine.size() - 2 ) );

		PointList intersect = thisLineSeg.getLineIntersectionsWithLineSegs( targetPointList );

		if( intersect.size() == 0 )
		{
			intersect.addPoint( targetPointList.getMidpoint() );
		}

		newLine.setPoint( intersect.getFirstPoint(), newLine.size() - 1 /* Anchor */);

		if( newLine.size() > 2 )
		{
			for( int i = 0; i < 2; i++ )
			{
				Point ptCurrent = newLine.getPoint( i );
				Point ptNext = newLine.getPoint( i + 1 );

				makeOrthogonal( ptCurrent, ptNext );

				newLine.setPoint( ptNext, i + 1 );
			}
		}
	}

	/**
	 * Moves ptNext onto ptCurrent's vertical or horizontal line, choosing the axis with the
	 * smaller offset so the point moves as little as possible. Example: current (0,0) and next
	 * (3,10) give |3| < |10|, so next becomes (0,10). On a tie, y is copied.
	 */
	private void makeOrthogonal( Point ptCurrent, Point ptNext )
	{
		if( Math.abs( ptNext.x - ptCurrent.x ) < Math.abs( ptNext.y - ptCurrent.y ) )
		{
			ptNext.x = ptCurrent.x;
		}
		else
		{
			ptNext.y = ptCurrent.y;
		}
	}

	/**
	 * Runs only when TRANSLATELINE is set. It shifts every point by the offset from the line's
	 * first point to the source reference point, and only when both ends differ from their
	 * anchors' reference points and either the connection's current point count equals newLine's
	 * or the connection reports invalid points. The cast requires a ConnectableConnection.
	 * Example: start (10,10) and source reference (15,12) move every point by (5,2).
	 */
	private void translateLine( int nFlags, Connection connection, PointList newLine )
	{
		if( ( nFlags & ROUTER_FLAG_TRANSLATELINE ) == 0 )
			return;

		ConnectableConnection connectableConnection = ( com.lanronia.ui.infrastructure.gef.figures.ConnectableConnection )connection;
		PointList oldPoints = ( connection.getPoints() ).getCopy();
		Point anchorSrcPt = ( ( connection.getSourceAnchor().getReferencePoint() ).getCopy() );
		connection.translateToRelative( anchorSrcPt );
		Point anchorTrgPt = ( ( connection.getTargetAnchor().getReferencePoint() ).getCopy() );
		connection.translateToRelative( anchorTrgPt );
		boolean bFirstDiff = false;
		boolean bLastDiff = false;

		Point start = newLine.getFirstPoint();
		Point last = newLine.getLastPoint();
		Dimension diff = new Dimension();
		diff.width = anchorSrcPt.x - start.x;
		diff.height = anchorSrcPt.y - start.y;

		if( ( oldPoints.size() == newLine.size() ) || connectableConnection.arePointsInvalid() )
		{
			// With a threshold of 0, any difference of one pixel or more counts as moved.
			int threshold = 0;

			if( Math.abs( start.x - anchorSrcPt.x ) > threshold || Math.abs( start.y - anchorSrcPt.y ) > threshold )
			{
				bFirstDiff = true;
			}

			if( Math.abs( last.x - anchorTrgPt.x ) > threshold || Math.abs( last.y - anchorTrgPt.y ) > threshold )
			{
				bLastDiff = true;
			}
		}

		if( bFirstDiff && bLastDiff )
		{
			for( int i = 0; i < newLine.size(); i++ )
			{
				Point point = newLine.getPoint( i );
				point.x = point.x + diff.width;
				point.y = point.y + diff.height;
				newLine.setPoint( point, i );
			}
		}
	}

	/**
	 * Returns whether the connection is a self-connection rel.
	 * 
	 * @param conn
	 *            Connection to check
	 * @param newLine
	 *            the connection's routing points
	 * @return <code>true</code> if self-connection
	 */
	protected boolean checkSelfRelConnection( Connection conn, PointList newLine )
	{
		// Compares the two owners by identity; the point list plays no part in the result.
		if( conn.getSourceAnchor().getOwner() == conn.getTargetAnchor().getOwner() )
		{
			return true;
		}

		return false;
	}

	/**
	 * @see org.eclipse.gmf.runtime.draw2d.ui.internal.routers.RectilinearRouter#checkEndSegments(Connection,
	 *      PointList)
	 */
	@Override
	protected boolean checkEndSegments( Connection conn, PointList newLine )
	{
		// Skips the base end-segment handling and only returns true, so calls that reach this
		// override leave the points untouched. doGEFDefaultRouting reaches the base version
		// through super.
		return true;
	}

	/**
	 * @see org.eclipse.gmf.runtime.draw2d.ui.internal.routers.RectilinearRouter#updateIfNotRectilinear(Connection, PointList)
	 */
	@Override
	protected void updateIfNotRectilinear( Connection conn, PointList newLine )
	{
		// When the target end sits on another connection, the base implementation runs instead of
		// the logic below.
		if( conn.getTargetAnchor() instanceof ConnectableConnectionAnchor )
		{
			super.updateIfNotRectilinear( conn, newLine );
			return;
		}
		// The line counts as rectilinear when every segment has either zero x change or zero y
		// change.
		boolean isRectilinear = true;

		for( int i = 0; i < newLine.size() - 1; i++ )
		{
			Ray segVector = new Ray( newLine.getPoint( i ), newLine.getPoint( i + 1 ) );
			if( segVector.x != 0 && segVector.y != 0 )
			{
				isRectilinear = false;
				break;
			}
		}

		// Nothing more is needed for a line that is already rectilinear, or for a two-point line
		// that updateToBiTerminalTargetSide has replaced with a straight line.
		if( isRectilinear || updateToBiTerminalTargetSide( conn, newLine ) )
			return;

		// First pass: points are taken from the front of oldPoints, and each pair (cur, next)
		// becomes two elbow points followed by next. Example: prev (0,0), cur (5,5) and next
		// (10,20) give |20| > |10|, so (5,0), (5,20) and (10,20) are added.
		PointList oldPoints = PointListUtilities.copyPoints( newLine );
		PointList newPoints = new PointList();

		newPoints.addPoint( oldPoints.removePoint( 0 ) );

		while( oldPoints.size() > 0 )
		{
			if( oldPoints.size() >= 2 )
			{
				Point prevPoint = newPoints.getLastPoint();
				Point curPoint = oldPoints.removePoint( 0 );
				Point nextPoint = oldPoints.removePoint( 0 );

				// pick the direction change from the larger distance to the next point
				if( Math.abs( nextPoint.y - prevPoint.y ) > Math.abs( nextPoint.x - prevPoint.x ) )
				{
					// the new line will go horizontal, vertical, horizontal
					newPoints.addPoint( new Point( curPoint.x, prevPoint.y ) );
					newPoints.addPoint( new Point( curPoint.x, nextPoint.y ) );
				}
				else
				{
					newPoints.addPoint( new Point( prevPoint.x, curPoint.y ) );
					newPoints.addPoint( new Point( nextPoint.x, curPoint.y ) );
				}

				newPoints.addPoint( nextPoint );
			}
			else if( oldPoints.size() == 1 )
			{
				// A single remaining point becomes the end of the line. When the target owner is
				// not an IDockableFigure, no elbow is added, and the final segment may stay
				// diagonal.
				Point prevPoint = newPoints.getLastPoint();
				Point curPoint = oldPoints.removePoint( 0 );

				// for the last segment, check whether the target anchor is closer to the
				// horizontal edges of the figure; otherwise it is treated as being on a
				// vertical edge
				if( conn.getTargetAnchor().getOwner() instanceof IDockableFigure )
				{
					IDockableFigure iFigure = ( IDockableFigure )conn.getTargetAnchor().getOwner();
					Rectangle rect = ( ( Figure )iFigure ).getBounds();
					Point hitTestPt = curPoint.getCopy();
					conn.translateToAbsolute( hitTestPt );

					if( iFigure.isAnchorCloserToHorizontalEdges( hitTestPt ) )
					{
						// on the top or bottom edge
						Point pt = new Point( curPoint.x, prevPoint.y );
						// If the chosen elbow falls inside the target figure's bounds, the
						// opposite corner of the same rectangle is used instead.
						if( rect.contains( pt ) )
						{
							pt.x = prevPoint.x;
							pt.y = curPoint.y;
						}

						newPoints.addPoint( pt );
					}
					else
					{
						// on the left or the right edge
						Point pt = new Point( prevPoint.x, curPoint.y );
						if( rect.contains( pt ) )
						{
							pt.x = curPoint.x;
							pt.y = prevPoint.y;
						}

						newPoints.addPoint( pt );
					}
				}

				newPoints.addPoint( curPoint );
			}
		}

		// Second pass: any middle point that shares an x, or a y, with both its neighbours is
		// dropped. Example: (0,0), (0,5), (0,9) loses (0,5).
		oldPoints.removeAllPoints();
		oldPoints.addPoint( newPoints.removePoint( 0 ) );

		while( newPoints.size() >= 2 )
		{
			Point prevPoint = oldPoints.getLastPoint();
			Point curPoint = newPoints.getPoint( 0 );
			Point nextPoint = newPoints.getPoint( 1 );

			if( prevPoint.x == curPoint.x && prevPoint.x == nextPoint.x )
			{
				newPoints.removePoint( 0 );
			}
			else if( prevPoint.y == curPoint.y && prevPoint.y == nextPoint.y )
			{
				newPoints.removePoint( 0 );
			}
			else
			{
				oldPoints.addPoint( newPoints.removePoint( 0 ) );
			}
		}

		// The final point, left alone by the loop above, is appended unchanged.
		while( newPoints.size() > 0 )
		{
			oldPoints.addPoint( newPoints.removePoint( 0 ) );
		}

		// The result is copied into the caller's list because the method works by changing newLine
		// in place.
		newLine.removeAllPoints();
		for( int i = 0; i < oldPoints.size(); i++ )
		{
			newLine.addPoint( oldPoints.getPoint( i ) );
		}
	}

	/**
	 * Adds points to the routing points of a self relationship so that it is
	 * visible.
	 * 
	 * @param newLine
	 *            PointList of routing points to modify
	 */
	private void addPointsToSelfRecursiveLine( PointList newLine, Connection connection, int nestedRoutingDepth )
	{
		IFigure parent = connection.getParent();

		// only self connections contained in a ConnectionLayer are handled
		if( !checkSelfRelConnection( connection, newLine ) || !( parent instanceof ConnectionLayer ) )
			return;

		// make sure all points are the same
		boolean allPointsSame = false;
		// A loop is built only when the line has at least two points and all of them are equal,
		// meaning both ends routed to the same spot.
		if( newLine.size() >= 2 )
		{
			allPointsSame = true;
			Point p0 = newLine.getFirstPoint();
			for( int i = 1; i < newLine.size(); i++ )
			{
				Point point = newLine.getPoint( i );

				if( !point.equals( p0 ) )
				{
					allPointsSame = false;
					break;
				}
			}
		}

		if( allPointsSame )
		{
			createSelfRecursiveLine( connection, newLine, nestedRoutingDepth );
		}
	}

	/**
	 * Replaces newLine with a five-point loop: out to 25 right of the owner's bounds, up to 25
	 * above its top, across to last's x, then down to last; base routing is then run on it.
	 * Example: bounds x 100..200 with top 50, first (150,80) and last (160,80) give (225,80),
	 * (225,25) and (160,25) as the middle points.
	 */
	private void createSelfRecursiveLine( Connection connection, PointList newLine, int nestedRoutingDepth, Point first, Point last )
	{
		IFigure figure = connection.getSourceAnchor().getOwner();
		Rectangle bounds = ( connection.getSourceAnchor().getOwner().getBounds() ).getCopy();
		// Bounds are moved by the static translateToAbsolute, which stops at the nearest Layer.
		translateToAbsolute( figure, bounds );

		// FIXME: make these constants
		Point mid1 = first.getCopy();
		mid1.x = bounds.getRight().x + 25;
		Point mid2 = mid1.getCopy();
		mid2.y = bounds.getTop().y - 25;
		Point mid3 = mid2.getCopy();
		mid3.x = last.x;

		newLine.removeAllPoints();
		newLine.addPoint( first );
		newLine.addPoint( mid1 );
		newLine.addPoint( mid2 );
		newLine.addPoint( mid3 );
		newLine.addPoint( last );

		super.routeLine( connection, nestedRoutingDepth, newLine );
	}

	public void createSelfRecursiveLine( Connection connection, PointList newLine, int nestedRoutingDepth )
	{
		// Copies are taken because the list is cleared before the points are added back.
		Point first = ( newLine.getFirstPoint().getCopy() );
		Point last = ( newLine.getLastPoint().getCopy() );

		createSelfRecursiveLine( connection, newLine, nestedRoutingDepth, first, last );
	}

	public void createSelfRecursiveLine( Connection connection, PointList newLine )
	{
		// Starts from the anchors' reference points in connection-relative coordinates and uses
		// nesting depth 0.
		Point first = connection.getSourceAnchor().getReferencePoint();
		connection.translateToRelative( first );
		Point last = connection.getTargetAnchor().getReferencePoint();
		connection.translateToRelative( last );
		createSelfRecursiveLine( connection, newLine, 0, first, last );
	}

	private void ensureOrthogonalLine( PointList newLine, Connection connection, int nestedRoutingDepth )
	{
		// only fix up a non-orthogonal line with two points
		if( isLineOrthogonal( newLine ) || newLine.size() != 2 )
			return;

		// duplicate the first point and let the base router make the line orthogonal
		Point first = ( newLine.getFirstPoint() ).getCopy();
		newLine.insertPoint( first, 0 );
		super.routeLine( connection, nestedRoutingDepth, newLine );
	}

	/**
	 * Builds the line from the router's stored constraint, cast to a List of Bendpoint, taking
	 * each bendpoint's location. When there are no bendpoints (null or empty), it returns the two
	 * anchor reference points in connection-relative coordinates.
	 */
	private PointList getOriginalPoints( Connection conn )
	{
		List bendpoints = ( List )( conn.getConnectionRouter() ).getConstraint( conn );

		if( bendpoints == null )
		{
			bendpoints = Collections.EMPTY_LIST;
		}

		PointList points = new PointList( bendpoints.size() );
		for( int i = 0; i < bendpoints.size(); i++ )
		{
			Bendpoint bp = ( Bendpoint )bendpoints.get( i );
			points.addPoint( bp.getLocation() );
		}

		if( bendpoints.isEmpty() )
		{
			Point r1 = ( conn.getSourceAnchor().getReferencePoint().getCopy() );
			conn.translateToRelative( r1 );
			points.addPoint( r1 );

			Point r2 = ( conn.getTargetAnchor().getReferencePoint().getCopy() );
			conn.translateToRelative( r2 );
			points.addPoint( r2 );
		}

		return points;
	}

	/**
	 * Routes the connection using the given flags.
	 */
	public void routeWithFlags( Connection conn, int nFlags )
	{
		// Unlike routeLine, this method writes the result to the connection itself through
		// setPoints and ignores the global flags.
		ZoomStateChanger zoomState = new ZoomStateChanger( false, conn );

		try
		{
			if( ( nFlags & ROUTER_FLAG_DISABLEROUTING ) != 0 )
			{
				return;
			}

			int nestedRoutingDepth = 0;
			PointList newLine = new PointList();
			newLine = getOriginalPoints( conn );
			// oldLine keeps the untranslated bendpoint line. The preservation code reads the
			// original direction of each segment from it.
			PointList oldLine = newLine.getCopy();
			translateLine( nFlags, conn, newLine );

			if( !handleAnchorPreservation( nFlags, conn, oldLine, newLine, nestedRoutingDepth ) )
			{
				// Without preservation flags, base routing runs and then the center-to-center
				// route is forced whether or not the anchors are default anchors.
				super.routeLine( conn, nestedRoutingDepth, newLine );
				routeCenterToCenter( conn, newLine, true );
			}

			conn.setPoints( newLine );
		}
		finally
		{
			zoomState.restore();
		}
	}

	private boolean handleAnchorPreservation( int nFlags, Connection connection, PointList oldLine, PointList newLine,
		int nestedRoutingDepth )
	{
		// If neither PRESERVE bit is set, the method returns false and the caller routes normally.
		int anchorflags = ETRectilinearRouter.ROUTER_FLAG_PRESERVETARGETANCHOR | ETRectilinearRouter.ROUTER_FLAG_PRESERVESOURCEANCHOR;

		if( ( nFlags & anchorflags ) == 0 )
			return false;

		// The candidate line keeps one end fixed; if it fails the checks, the fallback reroutes
		// from scratch.
		getCandidateLine( nFlags, connection, newLine, oldLine );

		if( !canPreserveAnchorPoint( connection, newLine ) )
		{
			defaultPreservationRouting( newLine, connection, nestedRoutingDepth );
		}

		// the line is routed here in either case
		return true;
	}

	/**
	 * The source end is kept when PRESERVESOURCEANCHOR is set, otherwise the target end. For a
	 * two-point stored line, STRAIGHTPRESERVESOURCE, which is checked first, or
	 * STRAIGHTPRESERVETARGET overrides that choice. Example: PRESERVESOURCE together with
	 * STRAIGHTPRESERVETARGET on a two-point line keeps the target end.
	 */
	private void getCandidateLine( int nFlags, Connection connection, PointList newLine, PointList oldLine )
	{
		boolean bSource = ( nFlags & ROUTER_FLAG_PRESERVESOURCEANCHOR ) != 0;

		if( oldLine.size() == 2 )
		{
			if( ( nFlags & ROUTER_FLAG_STRAIGHTPRESERVESOURCE ) != 0 )
			{
				bSource = true;
			}
			else if( ( nFlags & ROUTER_FLAG_STRAIGHTPRESERVETARGET ) != 0 )
			{
				bSource = false;
			}
		}

		if( bSource )
		{
			preserveSourceAnchorPoint( connection, newLine, oldLine );
		}
		else
		{
			preserveTargetAnchorPoint( connection, newLine, oldLine );
		}
	}

	/**
	 * Fallback when the candidate fails canPreserveAnchorPoint. It clears the bendpoint
	 * constraint, then builds either a three-point route through one elbow or a two-point line
	 * with new anchors, routes it, and makes it orthogonal. Both owners are cast to
	 * IAnchorableFigure.
	 */
	private void defaultPreservationRouting( PointList newLine, Connection connection, int nestedRoutingDepth )
	{
		PointList oldLine = newLine.getCopy();

		// clears out the bendpoints
		( connection.getConnectionRouter() ).setConstraint( connection, null );

		newLine.removeAllPoints();

		int midX = 0;
		int midY = 0;
		boolean canCreateBendPoint = false;

		IAnchorableFigure sourceFigure = ( IAnchorableFigure )( connection.getSourceAnchor() ).getOwner();
		IAnchorableFigure targetFigure = ( IAnchorableFigure )( connection.getTargetAnchor() ).getOwner();

		// use the old line's end segments to place a single bendpoint
		if( oldLine.size() > 2 )
		{
			Point first = oldLine.getPoint( 0 );
			Point second = oldLine.getPoint( 1 );
			Point nextToLast = oldLine.getPoint( oldLine.size() - 2 );
			Point last = oldLine.getPoint( oldLine.size() - 1 );

			// An elbow is placed only when exactly one end segment is horizontal. Example: first
			// (0,0), second (50,0), nextToLast (100,40) and last (100,80) give a horizontal first
			// segment and a vertical last one, so the elbow is (100,0).
			boolean bFirstHorizontal = Math.abs( first.y - second.y ) == 0;
			boolean bLastHorizontal = Math.abs( last.y - nextToLast.y ) == 0;

			if( bFirstHorizontal && !bLastHorizontal )
			{
				midX = ( last.x );
				midY = ( first.y );
				canCreateBendPoint = true;
			}
			else if( !bFirstHorizontal && bLastHorizontal )
			{
				midX = ( first.x );
				midY = ( last.y );
				canCreateBendPoint = true;
			}

			// don't use the bendpoint if it lies inside the source or target figure
			if( canCreateBendPoint )
			{
				Point midPoint = new Point( midX, midY );

				Rectangle sourceBound = ( ( IFigure )sourceFigure ).getBounds().getCopy();
				Rectangle targetBound = ( ( IFigure )targetFigure ).getBounds().getCopy();

				translateToAbsolute( ( IFigure )sourceFigure, sourceBound );
				translateToAbsolute( ( IFigure )targetFigure, targetBound );

				if( sourceBound.contains( midPoint ) || targetBound.contains( midPoint ) )
				{
					canCreateBendPoint = false;
				}
			}
		}

		boolean displacedAnchors = false;
		if( canCreateBendPoint )
		{
			Point midPoint = new Point( midX, midY );

			// The end points come from each anchor's getLocation aimed at the elbow.
			Point first = connection.getSourceAnchor().getLocation( midPoint );
			Point last = connection.getTargetAnchor().getLocation( midPoint );

			newLine.addPoint( first );
			newLine.addPoint( midPoint );
			newLine.addPoint( last );
		}
		else
		{
			// Both anchors are replaced with the owners' anchors for this terminal string, marked
			// as needing displacement, and then displaced against the two-point line between their
			// reference points.
			String terminal = "(0.5, 0.5)";
			ConnectionAnchor newSourceAnchor = sourceFigure.getConnectionAnchor( terminal );
			ConnectionAnchor newTargetAnchor = targetFigure.getConnectionAnchor( terminal );

			connection.setSourceAnchor( newSourceAnchor );
			connection.setTargetAnchor( newTargetAnchor );

			Point first = ( connection.getSourceAnchor().getReferencePoint().getCopy() );
			connection.translateToRelative( first );
			Point last = ( connection.getTargetAnchor().getReferencePoint().getCopy() );
			connection.translateToRelative( last );

			newLine.addPoint( first );
			newLine.addPoint( last );

			AnchorDisplacer.setAnchorNeedsDisplacement( newSourceAnchor, true );
			AnchorDisplacer.setAnchorNeedsDisplacement( newTargetAnchor, true );

			AnchorDisplacer displacer = new AnchorDisplacer();
			displacedAnchors = displacer.displaceAnchors( connection, newLine, this );
		}

		super.routeLine( connection, nestedRoutingDepth, newLine );

		// The center-to-center route is forced only on the two-point path, and only when
		// displaceAnchors returned false.
		if( !canCreateBendPoint && !displacedAnchors )
		{
			routeCenterToCenter( connection, newLine, true );
		}

		ensureOrthogonalLine( newLine, connection, nestedRoutingDepth );
	}

	/**
	 * A segment that is not axis-aligned counts as out of bounds. A horizontal one is out when its
	 * y lies outside the bound's top-to-bottom range; a vertical one is out when its x lies
	 * outside the left-to-right range. A zero-length segment is treated as horizontal. Example:
	 * bound y 10..60 and a segment at y 70 give true.
	 */
	private boolean isSegmentOutOfBounds( Point first, Point last, Rectangle bound )
	{
		boolean horizontal = Math.abs( first.y - last.y ) == 0;
		boolean vertical = Math.abs( first.x - last.x ) == 0;

		if( !horizontal && !vertical )
			return true;

		if( horizontal )
		{
			if( first.y < bound.getTop().y || first.y > bound.getBottom().y )
			{
				return true;
			}
		}
		else
		{
			if( first.x < bound.getLeft().x || first.x > bound.getRight().x )
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Searches the whole subtree depth first, comparing figures by identity; parent itself does
	 * not count as its own child.
	 */
	private boolean isChildOf( IFigure parent, IFigure figure )
	{
		if( ( parent == null ) || ( parent.getChildren() == null ) )
			return false;

		for( int i = 0; i < parent.getChildren().size(); i++ )
		{
			IFigure child = ( IFigure )parent.getChildren().get( i );

			// if the child of this parent is equivalent to the figure just return true
			if( ( child == figure ) )
				return true;

			// otherwise check with the child of the children until we hit the end of the tree
			if( isChildOf( child, figure ) )
				return true;
		}

		return false;
	}

	/**
	 * Otherwise reports a crossing when the segment starts on one side of the node's center and
	 * points toward it. Example: center x 100, first.x 150 and second.x 80 give a leftward segment
	 * starting right of center, so the result is true. A zero-length segment is treated as
	 * horizontal and rightward.
	 */
	private boolean isSegmentCrossingNode( Connection connection, Point first, Point second, Rectangle nodeRect )
	{
		// a segment between a figure and one of its descendants is never treated as crossing
		if( connection.getSourceAnchor() != null && connection.getTargetAnchor() != null )
		{
			IFigure source = connection.getSourceAnchor().getOwner();
			IFigure target = connection.getTargetAnchor().getOwner();

			if( source != null && target != null )
			{
				if( isChildOf( source, target ) )
					return false;

				if( isChildOf( target, source ) )
					return false;
			}
		}

		boolean horizontal = Math.abs( first.y - second.y ) == 0;

		if( horizontal )
		{
			boolean dirLeft = second.x < first.x;

			if( ( dirLeft && first.x > nodeRect.getCenter().x ) || ( !dirLeft && first.x < nodeRect.getCenter().x ) )
				return true;
		}
		else
		{
			boolean dirUp = second.y < first.y;

			if( ( dirUp && first.y > nodeRect.getCenter().y ) || ( !dirUp && first.y < nodeRect.getCenter().y ) )
				return true;
		}

		return false;
	}

	/**
	 * Both owners' bounds are converted up to their layer. A two-point line must also be
	 * axis-aligned and lie within the band of each bound. Neither end segment may head into its
	 * own node.
	 */
	private boolean canPreserveAnchorPoint( Connection connection, PointList newLine )
	{
		IFigure sourceNode = connection.getSourceAnchor().getOwner();
		IFigure targetNode = connection.getTargetAnchor().getOwner();

		Rectangle sourceBound = sourceNode.getBounds().getCopy();
		Rectangle targetBound = targetNode.getBounds().getCopy();

		translateToAbsolute( sourceNode, sourceBound );
		translateToAbsolute( targetNode, targetBound );

		boolean checkOutOfBounds = false;

		if( newLine.size() < 3 )
		{
			checkOutOfBounds = true;
		}

		Point first = newLine.getPoint( 0 );
		Point second = newLine.getPoint( 1 );
		// For a two-point line, nextToLast is the first point and last is the second, so both end
		// checks look at the same single segment.
		Point nextToLast = newLine.getPoint( newLine.size() - 2 );
		Point last = newLine.getPoint( newLine.size() - 1 );

		if( checkOutOfBounds )
		{
			if( isSegmentOutOfBounds( first, second, sourceBound ) )
				return false;

			if( isSegmentOutOfBounds( second, first, targetBound ) )
				return false;
		}

		if( isSegmentCrossingNode( connection, first, second, sourceBound ) )
			return false;

		if( isSegmentCrossingNode( connection, last, nextToLast, targetBound ) )
			return false;

		return true;
	}

	/**
	 * Keeps the source anchor point and manipulates the line from the source
	 * edit part up to the target edit part.
	 */
	private void preserveSourceAnchorPoint( Connection connection, PointList newLine, PointList oldLine )
	{
		// FIXME: need to find a way to remove geometry specific information
		Point srcanchorPt = ( ( connection.getSourceAnchor().getReferencePoint() ).getCopy() );
		Point trganchorPt = ( ( connection.getTargetAnchor().getReferencePoint() ).getCopy() );
		connection.translateToRelative( srcanchorPt );
		connection.translateToRelative( trganchorPt );

		Point firstPoint = newLine.getFirstPoint();
		// The first point becomes the source reference point in connection coordinates. The loop
		// then walks forward, snapping each next point to follow the direction of the matching
		// oldLine segment, and stops at the first segment that is already orthogonal.
		firstPoint = srcanchorPt.getCopy();
		newLine.setPoint( firstPoint, 0 /* Anchor Source point */);

		for( int i = 0; ( i + 1 ) < newLine.size(); i++ )
		{
			Point current = newLine.getPoint( i );
			Point next = newLine.getPoint( i + 1 );

			if( !makeOrthogonal( current, next, oldLine.getPoint( i ), oldLine.getPoint( i + 1 ) ) )
				break; // TODO: attempt to make orth on the next segment

			newLine.setPoint( next, i + 1 );
		}
	}

	/**
	 * Keeps the target anchor point and manipulates the line from the target
	 * edit part up to the source edit part.
	 */
	private void preserveTargetAnchorPoint( Connection connection, PointList newLine, PointList oldLine )
	{
		// FIXME: need to find a way to remove geometry specific information
		Point srcanchorPt = ( ( connection.getSourceAnchor().getReferencePoint() ).getCopy() );
		Point trganchorPt = ( ( connection.getTargetAnchor().getReferencePoint() ).getCopy() );
		connection.translateToRelative( srcanchorPt );
		connection.translateToRelative( trganchorPt );

		Point lastPoint = newLine.getLastPoint();
		lastPoint = trganchorPt.getCopy();
		// Mirrors the source version: the last point becomes the target reference point, and the
		// walk runs backward toward the source.
		newLine.setPoint( lastPoint, newLine.size() - 1 /* Anchor Target Point */);

		for( int i = newLine.size() - 1; ( i - 1 ) >= 0; i-- )
		{
			Point current = newLine.getPoint( i );
			Point next = newLine.getPoint( i - 1 );

			if( !makeOrthogonal( current, next, oldLine.getPoint( i ), oldLine.getPoint( i - 1 ) ) )
				break; // TODO: attempt to make orth on the next segment

			newLine.setPoint( next, i - 1 );
		}
	}

	/**
	 * Returns true when every segment is orthogonal; a list with fewer than two points has no
	 * segments and counts as orthogonal.
	 */
	private boolean isLineOrthogonal( PointList newLine )
	{
		for( int i = 0; ( i + 1 ) < newLine.size(); i++ )
		{
			Point current = newLine.getPoint( i );
			Point next = newLine.getPoint( i + 1 );

			if( !isOrthogonal( current, next ) )
				return false;
		}

		return true;
	}

	/**
	 * Returns true when the x change or the y change is zero, so a zero-length segment also counts
	 * as orthogonal.
	 */
	public static boolean isOrthogonal( Point ptCurrent, Point ptNext )
	{
		boolean isHorizontal = false;
		boolean isVertical = false;

		if( ptNext.x - ptCurrent.x == 0 )
		{
			isVertical = true;
		}

		if( ( ptNext.y - ptCurrent.y ) == 0 )
		{
			isHorizontal = true;
		}

		if( !isVertical && !isHorizontal )
			return false;

		return true;
	}

	/**
	 * Returns the nearest Layer ancestor of the figure, or null when there is none; the figure
	 * itself is not considered.
	 */
	public static IFigure getLayerFigure( IFigure figure )
	{
		IFigure parent = figure.getParent();

		if( parent != null )
		{
			if( !( parent instanceof Layer ) )
			{
				while( parent != null && !( parent instanceof Layer ) )
				{
					parent = parent.getParent();
				}
			}
		}

		if( !( parent instanceof Layer ) )
			return null;

		return parent;
	}

	/**
	 * Maps t from the figure's parent coordinates upward by applying translateToParent for each
	 * ancestor that is not a Layer. It stops at the first Layer, so the result is in that layer's
	 * coordinates. The figure must have a Layer ancestor for the loop to end.
	 */
	public static void translateToAbsolute( IFigure figure, Translatable t )
	{
		IFigure parent = figure.getParent();

		if( !( parent instanceof Layer ) )
		{
			while( !( parent instanceof Layer ) )
			{
				parent.translateToParent( t );
				parent = parent.getParent();
			}
		}
	}

	/**
	 * Returns false and changes nothing when the pair is already orthogonal, which ends the walks
	 * in the preserve methods. Otherwise it snaps ptNext to match the old segment's direction: a
	 * horizontal old segment copies y, a vertical one copies x, and a diagonal one uses the
	 * smaller offset. Example: current (0,0), next (8,3) and old segment (0,5) to (40,5) give next
	 * (8,0).
	 */
	public static boolean makeOrthogonal( Point ptCurrent, Point ptNext, Point ptOldCurrent, Point ptOldNext )
	{
		if( isOrthogonal( ptCurrent, ptNext ) )
			return false;

		boolean oldVertical = Math.abs( ( ptOldNext.x - ptOldCurrent.x ) ) == 0;
		boolean oldHorizontal = Math.abs( ( ptOldNext.y - ptOldCurrent.y ) ) == 0;

		if( oldHorizontal )
		{
			ptNext.y = ptCurrent.y;
		}
		else if( oldVertical )
		{
			ptNext.x = ptCurrent.x;
		}
		else if( !oldHorizontal && !oldVertical )
		{
			if( Math.abs( ptNext.x - ptCurrent.x ) < Math.abs( ptNext.y - ptCurrent.y ) )
			{
				ptNext.x = ptCurrent.x;
			}
			else
			{
				ptNext.y = ptCurrent.y;
			}
		}

		return true;
	}

	/**
	 * For connections other than ConnectableConnection, points move from connection space to
	 * absolute and then into the source layer's space. This lets them be compared with bounds
	 * produced by translateToAbsolute; ConnectableConnection points are left as they are.
	 */
	private void removeScalingFromAnimationPoints( Connection connection, IFigure sourceNode, PointList points )
	{
		if( !( connection instanceof ConnectableConnection ) )
		{
			connection.translateToAbsolute( points );
			IFigure layer = getLayerFigure( sourceNode );
			layer.translateToRelative( points );
			layer.translateFromParent( points );
		}
	}

	/*
	 * Routes a two point line through the reference points of the source and target anchors, adding
	 * two middle points so the line stays orthogonal. Both anchors must be distinct BaseSlidableAnchors
	 * and, unless forceRoute is set, both must be default anchors. The nearest IDockableFigure ancestors
	 * of the source and target must exist and at least one must dock to center. The route is rejected
	 * if its end segments cross the source or target node.
	 * 
	 * Return whether routing is successful.
	 */
	private boolean routeCenterToCenter( Connection connection, PointList newLine, boolean forceRoute )
	{
		// Lines with more than two points are rejected.
		if( newLine.size() > 2 )
			return false;

		ConnectionAnchor sourceAnchor = connection.getSourceAnchor();
		ConnectionAnchor targetAnchor = connection.getTargetAnchor();

		if( ( sourceAnchor instanceof BaseSlidableAnchor ) && ( targetAnchor instanceof BaseSlidableAnchor ) &&
			sourceAnchor != targetAnchor )
		{
			IFigure sourceFigure = sourceAnchor.getOwner();
			IFigure targetFigure = targetAnchor.getOwner();

			BaseSlidableAnchor sourceSlidableAnchor = ( BaseSlidableAnchor )sourceAnchor;
			BaseSlidableAnchor targetSlidableAnchor = ( BaseSlidableAnchor )targetAnchor;

			Point sourceAnchorPt = sourceAnchor.getReferencePoint();
			Point targetAnchorPt = targetAnchor.getReferencePoint();
			connection.translateToRelative( sourceAnchorPt );
			connection.translateToRelative( targetAnchorPt );

			Rectangle sourceBound = sourceFigure.getBounds().getCopy();
			Rectangle targetBound = targetFigure.getBounds().getCopy();

			translateToAbsolute( sourceFigure, sourceBound );
			translateToAbsolute( targetFigure, targetBound );

			if( forceRoute || ( sourceSlidableAnchor.isDefaultAnchor() && targetSlidableAnchor.isDefaultAnchor() ) )
			{
				// walk up to the nearest IDockableFigure of the source and the target
				while( !( sourceFigure instanceof IDockableFigure ) && sourceFigure != null )
				{
					sourceFigure = sourceFigure.getParent();
				}

				while( !( targetFigure instanceof IDockableFigure ) && targetFigure != null )
				{
					targetFigure = targetFigure.getParent();
				}

				if( ( sourceFigure instanceof IDockableFigure ) && ( targetFigure instanceof IDockableFigure ) )
				{
					if( !( ( IDockableFigure )sourceFigure ).isDockToCenter() && !( ( IDockableFigure )targetFigure ).isDockToCenter() )
						return false;

					Point first = ( newLine.getPoint( 0 ) ).getCopy();
					Point last = ( newLine.getPoint( 1 ) ).getCopy();
					Point mid0 = new Point();
					Point mid1 = new Point();

					// A horizontal line keeps its end x values, and each end's y moves to its
					// anchor's reference y, with two middle points at the halfway x. Example:
					// (0,10) to (100,10) with reference ys 20 and 60 gives (0,20), (50,20),
					// (50,60), (100,60).
					boolean isHorizontal = ( ( last.y - first.y ) == 0 );
					boolean isVertical = ( ( last.x - first.x ) == 0 );

					if( isHorizontal )
					{
						int midlength = first.x + ( ( last.x - first.x ) / 2 );
						first.y = sourceAnchorPt.y;
						last.y = targetAnchorPt.y;
						mid0.x = midlength;
						mid0.y = first.y;
						mid1.x = mid0.x;
						mid1.y = last.y;
					}
					else if( isVertical )
					{
						int midlength = first.y + ( ( last.y - first.y ) / 2 );
						first.x = sourceAnchorPt.x;
						last.x = targetAnchorPt.x;
						mid0.x = first.x;
						mid0.y = midlength;
						mid1.x = last.x;
						mid1.y = mid0.y;
					}

					// The route is built only when the two reference coordinates differ. A line
					// that is neither horizontal nor vertical, or whose ends already line up,
					// falls through to false.
					if( ( isHorizontal && first.y != last.y ) || ( isVertical && first.x != last.x ) )
					{
						// build the route
						newLine.removeAllPoints();
						newLine.addPoint( first );
						newLine.addPoint( mid0 );
						newLine.addPoint( mid1 );
						newLine.addPoint( last );
						resetEndPointsToEdge( connection, newLine );

						PointList testPoints = new PointList();
						testPoints.addAll( newLine );

						// check to make sure the line is not crossing the source and the target node
						removeScalingFromAnimationPoints( connection, sourceFigure, testPoints );
						// Each end segment is tested from its end point toward the inside of the
						// route, using the bounds computed before the walk to the IDockableFigure
						// ancestors.
						if( isSegmentCrossingNode( connection, testPoints.getPoint( 0 ), testPoints.getPoint( 1 ), sourceBound ) )
							return false;

						if( isSegmentCrossingNode( connection, testPoints.getPoint( 3 ), testPoints.getPoint( 2 ), targetBound ) )
							return false;

						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Works only on a two-point line, using the owners' bounds in connection space, or a 10 by 10
	 * box around the end point when an owner is missing. When the x ranges overlap and the line is
	 * oblique with the target x strictly inside the overlap, the line becomes vertical at that x
	 * between the two box centers and true is returned. The y ranges are checked in the same way
	 * only when the x ranges do not overlap.
	 */
	protected boolean updateToBiTerminalTargetSide( Connection conn, PointList newLine )
	{
		boolean retVal = false;

		if( newLine.size() == 2 )
		{
			Point ptOrig = new Point( newLine.getPoint( 0 ) );
			Point ptTerm = new Point( newLine.getPoint( 1 ) );
			Dimension offsets = new Dimension( 10, 10 );
			conn.translateToRelative( offsets );

			Rectangle bBoxF;
			Rectangle bBoxT;

			if( conn.getSourceAnchor().getOwner() != null )
			{
				bBoxF = new Rectangle( ( conn.getSourceAnchor().getOwner() ).getBounds() );
				conn.getSourceAnchor().getOwner().translateToAbsolute( bBoxF );
				conn.translateToRelative( bBoxF );
			}
			else
			{
				bBoxF = new Rectangle( ptOrig.x - offsets.width / 2, ptOrig.y - offsets.height / 2, offsets.width, offsets.height );
			}
			if( conn.getTargetAnchor().getOwner() != null )
			{
				bBoxT = new Rectangle( conn.getTargetAnchor().getOwner().getBounds() );
				conn.getTargetAnchor().getOwner().translateToAbsolute( bBoxT );
				conn.translateToRelative( bBoxT );
			}
			else
			{
				bBoxT = new Rectangle( ptTerm.x - offsets.width / 2, ptTerm.y - offsets.height / 2, offsets.width,
					offsets.height );
			}

			int ix1 = Math.max( bBoxF.getLeft().x, bBoxT.getLeft().x );
			int ix2 = Math.min( bBoxF.getRight().x, bBoxT.getRight().x );
			Point posF = bBoxF.getCenter();
			Point posT = bBoxT.getCenter();
			Ray origSeg = new Ray( ptOrig, ptTerm );

			// Example: boxes at x 0..100 and 50..150 overlap on 50..100, so an oblique line from
			// (10,20) to (80,200) becomes a vertical line at x 80.
			boolean isOblique = ( origSeg.y != 0 && origSeg.x != 0 );

			if( ix1 <= ix2 )
			{
				if( isOblique || ( ptTerm.x < ix1 || ptTerm.x > ix2 ) )
				{
					if( isOblique && ( ptTerm.x > ix1 && ptTerm.x < ix2 ) )
					{
						posT.x = ptTerm.x;
						posF.x = posT.x;
						newLine.removeAllPoints();
						newLine.addPoint( posF );
						newLine.addPoint( posT );
						retVal = true;
					}
					else
					{
						return false;
					}
				}
			}
			else
			{
				int iy1 = Math.max( bBoxF.getTop().y, bBoxT.getTop().y );
				int iy2 = Math.min( bBoxF.getBottom().y, bBoxT.getBottom().y );

				if( iy1 <= iy2 )
				{
					if( isOblique || ( ptTerm.y < iy1 || ptTerm.y > iy2 ) )
					{
						if( isOblique && ( ptTerm.y > iy1 && ptTerm.y < iy2 ) )
						{
							posT.y = ptTerm.y;
							posF.y = posT.y;
							newLine.removeAllPoints();
							newLine.addPoint( posF );
							newLine.addPoint( posT );
							retVal = true;
						}
						else
						{
							return false;
						}
					}

				}

			}
		}

		return retVal;
	}

	/**
	 * Stored by the constructor and setCurvedBend, and returned by isCurvedBend.
	 */
	private boolean curvedBend = false;

    /**
     * Returns whether the router is able to create a curved bend.
     * 
     * @return True if the router is able to create a curved bend.
     */
	public boolean isCurvedBend()
	{
		return curvedBend;
	}


	/**
	 * Only stores the value.
	 */
	public void setCurvedBend( boolean curvedBend )
	{
		this.curvedBend = curvedBend;
	}
}
