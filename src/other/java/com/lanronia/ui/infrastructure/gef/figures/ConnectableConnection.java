/*
 * A draw2d polyline connection that other connections can attach to, since it hands out anchors on
 * itself, and that paints with optional custom dashes, rounded bends and half-solid/half-dashed
 * styles. paint filters and clips first, then paintFigure adjusts the inherited lineStyle field
 * and anti-aliasing, draws the line, and for half-half styles repaints one half solid on top.
 * Rounded bends come from outlineShape, which recursively walks the segments when an
 * ETRectilinearRouter asks for curved bends. Every temporary change to lineStyle or graphics state
 * is undone in a finally block or by a matching popState.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionAnchor;
import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.figures.svg.ISVGSupport;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;
import com.lanronia.ui.infrastructure.gef.tools.LineClippingUtility;
import com.lanronia.ui.infrastructure.support.diagram.ETRectilinearRouter;

import java.awt.BasicStroke;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.RotatableDecoration;
import org.eclipse.draw2d.TreeSearch;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.PointListUtilities;
import org.eclipse.swt.SWT;

public class ConnectableConnection extends PolylineConnection implements IAnchorableFigure, ISVGSupport, IAdaptable,ICopiableFigure
{

	/**
	 * Largest bend radius in pixels; getCurveSize lowers it to half the shorter of the two
	 * segments meeting at a bend.
	 */
	private int curveSize = 5;

	/**
	 * lastX and lastY hold the last point that hit-tested inside the line; both stay 0 until
	 * containsPoint first succeeds.
	 */
	private int lastX = 0;

	private int lastY = 0;

	/**
	 * Target decoration that resetDecoration puts back after setEdgeDecoration has swapped it out.
	 */
	protected PolygonDecoration decDefault = new PolygonDecoration();

	/**
	 * Open arrowhead, created on the first setEdgeDecoration call and reused after that.
	 */
	private PolygonDecoration decEdge;

	private boolean needToRoute = false;

	/**
	 * Two-element {dash, gap} pattern, or null for the plain style; while it is non-null,
	 * paintFigure paints with LINE_CUSTOM.
	 */
	private int[] dashes = null;
	
	private boolean markedToBeCopied = false;

	/**
	 * Delegate behind the IAnchorableFigure methods; its factories are overridden so each anchor
	 * it makes is a ConnectableConnectionAnchor on this connection.
	 */
	private AnchorableFigureImpl anchorableFigureImpl = new AnchorableFigureImpl(this)

	{

		@Override
		protected ConnectionAnchor createAnchor(PrecisionPoint p)

		{

			// A null precise location falls back to the anchor that has no fixed point.
			if (p == null)

			{

				return createAnchor();

			}

			return new ConnectableConnectionAnchor(ConnectableConnection.this, p);

		}

		@Override
		protected ConnectionAnchor createAnchor()

		{

			return new ConnectableConnectionAnchor(ConnectableConnection.this);

		}

	};

	/**
	 * Paint the connection
	 * 
	 * @param graphics
	 */
	@Override
	public void paint(Graphics graphics)

	{

		// When the helper returns false, nothing is painted: no line, no decorations and no
		// children.
		if (!ComponentFigureHelper.paintComponentFigure(this))

		{

			return;

		}

		// Clipping is applied before super.paint so that the line, decorations and children are
		// all drawn inside it.
		LineClippingUtility.INSTANCE.clipLineToExternalBounds(this, graphics);

		// Enable advanced graphics
		graphics.setAntialias(SWT.ON);

		super.paint(graphics);

	}
	
	/**
	 * Paints the connection Half-Half line. Overridden to handle the half-half
	 * line painting.
	 * 
	 * @param graphics
	 *            Graphics object used for painting
	 */
	@Override
	public void paintFigure(Graphics graphics)

	{

		// Painting is skipped only for the placeholder points and only when neither end is
		// anchored.
		if (arePointsInvalid() && getSourceAnchor() == null && getTargetAnchor() == null)

		{

			return;

		}

		boolean enableAntiAlias = false;

		boolean enableDashes = false;

		int originalLineStyle = getLineStyle();

		// Worked out from the style read before the dash handling below can overwrite lineStyle
		// with LINE_CUSTOM.
		boolean drawHalfHalf = originalLineStyle == ConnectionLineStyle.Dash_Solid.getLineStyle()

		|| originalLineStyle == ConnectionLineStyle.Solid_Dash.getLineStyle();

		try

		{

			// Anti-aliasing is switched off while painting dashed or dotted lines
			if ((getLineStyle() == Graphics.LINE_DASH || getLineStyle() == Graphics.LINE_DOT)

			&& graphics.getAntialias() == SWT.ON)

			{

				graphics.setAntialias(SWT.OFF);

				// Marks that anti-aliasing has to be switched back on in the finally block.
				enableAntiAlias = true;

			}

			if (dashes != null)

			{

				// The lineStyle field is set directly so the inherited painting uses LINE_CUSTOM
				// with the dash array given to graphics here; the finally block puts the original
				// style back.
				graphics.setLineDash(dashes);

				lineStyle = Graphics.LINE_CUSTOM;

				enableDashes = true;

			}

			// For half-half styles this draws the whole line, and paintHalfhalf then draws one
			// half over it with a solid line.
			super.paintFigure(graphics);

			if (drawHalfHalf)

			{

				// Passing true, for Solid_Dash, makes the half starting at the first point the
				// solid one.
				paintHalfhalf(graphics, originalLineStyle == ConnectionLineStyle.Solid_Dash.getLineStyle());

			}

		}

		finally

		{

			if (enableAntiAlias)

			{

				graphics.setAntialias(SWT.ON);

			}

			if (enableDashes)

			{

				lineStyle = originalLineStyle;

			}

		}

	}

	/**
	 * Outline the connection shape
	 * 
	 * @param g
	 * @see org.eclipse.draw2d.Shape#outlineShape(org.eclipse.draw2d.Graphics)
	 */
	@Override
	protected void outlineShape(Graphics g)

	{

		// Rounded bends need an ETRectilinearRouter that reports curved bends; any other router
		// gives a straight polyline.
		ConnectionRouter router = getConnectionRouter();

		if (router instanceof ETRectilinearRouter && ((ETRectilinearRouter) router).isCurvedBend())

		{

			// Starts the recursive walk at the first segment, points 0 to 1.
			paintCurvedLineConnectionSegment(g, 0, 1);

		}

		else
		{

			PointList points = getPoints();

			g.drawPolyline(points);

		}

	}

	/**
	 * Gives the bend radius at point pointIdx2. With curveSize 5 and neighbouring segments of 8
	 * and 30 pixels, min(8.5, 30.5) / 2 = 4.25 truncates to 4. If pointIdx3 is past the end, there
	 * is no bend and curveSize is returned.
	 */
	private int getCurveSize(int pointIdx1, int pointIdx2, int pointIdx3)

	{

		// calculating curve size

		PointList points = getPoints();

		if (pointIdx3 >= points.size())

		{

			return curveSize;

		}

		int maxAllowedSize = curveSize;

		double distance1 = points.getPoint(pointIdx1).getDistance(points.getPoint(pointIdx2));

		double distance2 = points.getPoint(pointIdx2).getDistance(points.getPoint(pointIdx3));

		int newsize = (int) (Math.min(distance1 + 0.5, distance2 + 0.5) / 2);

		maxAllowedSize = newsize < maxAllowedSize ? newsize : maxAllowedSize;

		return maxAllowedSize;

	}

	/**
	 * True when every point has the same x or every point has the same y; a two-point list is
	 * always straight.
	 */
	private boolean isStraightLine()

	{

		PointList points = getPoints();

		if (getPoints().size() == 2)

		{

			return true;

		}

		boolean isHorizontal = true;

		boolean isVertical = true;

		Point p = null;

		Point prevPoint = null;

		for (int i = 0; i < points.size(); i++)

		{

			p = points.getPoint(i);

			if (prevPoint != null && prevPoint.x != p.x)

			{

				isVertical = false;

				break;

			}

			prevPoint = p;

		}

		// The horizontal scan runs only after the vertical scan has failed.
		if (!isVertical)

		{

			prevPoint = null;

			for (int i = 0; i < points.size(); i++)

			{

				p = points.getPoint(i);

				if (prevPoint != null && prevPoint.y != p.y)

				{

					isHorizontal = false;

					break;

				}

				prevPoint = p;

			}

		}

		if (!isVertical && !isHorizontal)

		{

			return false;

		}

		return true;

	}

	/**
	 * Draws the segment from startPointIdx to endPointIdx, shortened by the bend radius at each
	 * inner end, draws the arc at its far bend, then recurses to the next segment. The recursion
	 * stops once endPointIdx passes the last point. A two-point or axis-straight list is drawn in
	 * one drawPolyline call instead.
	 */
	private void paintCurvedLineConnectionSegment(Graphics graphics, int startPointIdx, int endPointIdx)

	{

		PointList points = getPoints();

		if (endPointIdx >= points.size())

		{

			return;

		}

		if (points.size() != 2 && !isStraightLine())

		{

			boolean drawCurveBendOption = true;

			boolean drawCurveBend = drawCurveBendOption;

			if (drawCurveBend)

			{

				if (startPointIdx == 0)

				{

					// On the first segment the line starts at the real first point and stops one
					// radius before the bend.
					Point newEnd = getPointOnline(points.getPoint(startPointIdx), points.getPoint(endPointIdx), getCurveSize(startPointIdx, endPointIdx, endPointIdx + 1));

					graphics.drawLine(points.getPoint(startPointIdx), newEnd);

					paintCurvedLineBend(graphics, newEnd, startPointIdx, endPointIdx, endPointIdx + 1);

				}

				else if (endPointIdx == points.size() - 1)

				{

					// On the last segment the line starts one radius after the previous bend and
					// ends at the last point; no arc follows.
					Point newStart = getPointOnline(points.getPoint(endPointIdx), points.getPoint(startPointIdx), getCurveSize(startPointIdx - 1, startPointIdx, endPointIdx));

					graphics.drawLine(newStart, points.getPoint(endPointIdx));

				}

				else

				{

					// A middle segment is trimmed at both ends, and the arc that follows joins it
					// to the next segment.
					Point newStart = getPointOnline(points.getPoint(endPointIdx), points.getPoint(startPointIdx), getCurveSize(startPointIdx - 1, startPointIdx, endPointIdx));

					Point newEnd = getPointOnline(points.getPoint(startPointIdx), points.getPoint(endPointIdx), getCurveSize(startPointIdx, endPointIdx, endPointIdx + 1));

					graphics.drawLine(newStart, newEnd);

					paintCurvedLineBend(graphics, newEnd, startPointIdx, endPointIdx, endPointIdx + 1);

				}

			}

			else

			{

				graphics.drawLine(points.getPoint(startPointIdx), points.getPoint(endPointIdx));

			}

			paintCurvedLineConnectionSegment(graphics, endPointIdx, endPointIdx + 1);

		}

		else

		{

			graphics.drawPolyline(points);

		}

	}

	/**
	 * Draws a quarter circle from curveStartPt to the point one radius past the bend. The quadrant
	 * depends on the direction of travel and on whether the bend shares x with curveStartPt,
	 * meaning the incoming segment is vertical. Example: start (10,20), bend (10,25), end (15,25)
	 * gives radius 5, a 10x10 box at (10,15), and an arc from 180 sweeping 90 degrees.
	 */
	private void paintCurvedLineBend(Graphics graphics, Point curveStartPt, int linePointIdx1, int linePointIdx2, int linePointIdx3)

	{

		PointList points = getPoints();

		if (linePointIdx3 >= points.size())

		{

			return;

		}

		int originalLineStyle = graphics.getLineStyle();

		// resetting linestyle to 6(dash Gap)

		boolean resetLineStyle = false;

		if (originalLineStyle == Graphics.LINE_DOT && graphics.getLineWidth() == 1)

		{

			// A 1-pixel dotted arc is drawn as a 2-on/2-off dash; the finally block restores the
			// dotted style.
			graphics.setLineStyle(Graphics.LINE_CUSTOM);

			int tempdashes[] = new int[] { 2, 2 };

			graphics.setLineDash(tempdashes);

			resetLineStyle = true;

		}

		try

		{

			// It uses the same three indices as the caller's newEnd, so the x and y offsets both
			// equal the radius. If the start and end share x or y, for example when the radius is
			// 0, no branch matches and no arc is drawn.
			Point curveEndPt = getPointOnline(points.getPoint(linePointIdx3), points.getPoint(linePointIdx2), getCurveSize(linePointIdx1, linePointIdx2, linePointIdx3));

			if (curveStartPt.x < curveEndPt.x && curveStartPt.y < curveEndPt.y)

			{

				int radius = Math.abs(curveEndPt.x - curveStartPt.x);

				int diameter = 2 * radius;

				if (points.getPoint(linePointIdx2).x == curveStartPt.x)

				{

					graphics.drawArc(curveStartPt.x, curveStartPt.y - radius, diameter, diameter, 180, 90);

				}

				else

				{

					graphics.drawArc(curveStartPt.x - radius, curveStartPt.y, diameter, diameter, 0, 90);

				}

			}

			else if (curveStartPt.x > curveEndPt.x && curveStartPt.y > curveEndPt.y)

			{

				int radius = Math.abs(curveEndPt.x - curveStartPt.x);

				int diameter = 2 * radius;

				if (points.getPoint(linePointIdx2).x == curveStartPt.x)

				{

					graphics.drawArc(curveStartPt.x - diameter, curveStartPt.y - radius, diameter, diameter, 0, 90);

				}

				else

				{

					graphics.drawArc(curveStartPt.x - radius, curveStartPt.y - diameter, diameter, diameter, 180, 90);

				}

			}

			else if (curveStartPt.x > curveEndPt.x && curveStartPt.y < curveEndPt.y)

			{

				int radius = Math.abs(curveEndPt.x - curveStartPt.x);

				int diameter = 2 * radius;

				if (points.getPoint(linePointIdx2).x == curveStartPt.x)

				{

					graphics.drawArc(curveStartPt.x - diameter, curveStartPt.y - radius, diameter, diameter, 270, 90);

				}

				else

				{

					graphics.drawArc(curveStartPt.x - radius, curveStartPt.y, diameter, diameter, 90, 90);

				}

			}

			else if (curveStartPt.x < curveEndPt.x && curveStartPt.y > curveEndPt.y)

			{

				int radius = Math.abs(curveEndPt.x - curveStartPt.x);

				int diameter = 2 * radius;

				if (points.getPoint(linePointIdx2).x == curveStartPt.x)

				{

					graphics.drawArc(curveStartPt.x, curveStartPt.y - radius, diameter, diameter, 90, 90);

				}

				else

				{

					graphics.drawArc(curveStartPt.x - radius, curveStartPt.y - diameter, diameter, diameter, 270, 90);

				}

			}

		}

		finally

		{

			if (resetLineStyle)

			{

				graphics.setLineStyle(originalLineStyle);

			}

		}

	}

	/**
	 * Returns a copy of pt2 moved newsize pixels toward pt1 along a horizontal or vertical
	 * segment; for a diagonal segment pt2 comes back unmoved. Example: pt1 (0,0), pt2 (0,50),
	 * newsize 5 gives (0,45).
	 */
	private Point getPointOnline(Point pt1, Point pt2, int newsize)

	{

		Point pt = new Point(pt2);

		if (pt1.x == pt2.x)

		{

			if (pt1.y - pt2.y < 0)

			{

				pt.y = pt2.y - newsize;

			}

			else

			{

				pt.y = pt2.y + newsize;

			}

		}

		else if (pt1.y == pt2.y)

		{

			if (pt1.x - pt2.x < 0)

			{

				pt.x = pt2.x - newsize;

			}

			else

			{

				pt.x = pt2.x + newsize;

			}

		}

		return pt;

	}

	/**
	 * Paints one half of the line solid. A two-point line with no constraint is repainted inside a
	 * box around that half, padded by 3. A router whose class is named ETBendpointConnectionRouter
	 * draws the half with drawLine. Any other non-empty point list goes to paintHalfhalfPoints, so
	 * the bendpoint walk below is reached only when the point list is empty.
	 */
	private void paintHalfhalf(Graphics graphics, boolean firsthalf)

	{

		Rectangle rect = new Rectangle(0, 0, 0, 0);
		graphics.getClip(rect);
		// The field is saved so the finally block can restore it.
		int oldlineStyle = lineStyle;

		try

		{

			Object contraint[] = null;

			if (getConnectionRouter().getConstraint(this) != null)

			{

				// The router's constraint is taken to be a List of Bendpoint objects.
				contraint = ((List) getConnectionRouter().getConstraint(this)).toArray();

			}

			int length = 0;

			// The field and the graphics are both set to solid so that super.paintFigure strokes
			// the half solid.
			lineStyle = Graphics.LINE_SOLID;

			graphics.setLineStyle(Graphics.LINE_SOLID);

			PointList points = getPoints();

			if ((contraint == null || contraint.length == 0) && points.size() == 2)

			{

				Rectangle rectd = firsthalf ?

				new Rectangle(points.getFirstPoint(), points.getMidpoint()) :

				new Rectangle(points.getMidpoint(), points.getLastPoint());

				rectd.x -= 3;

				rectd.y -= 3;

				rectd.width += 6;

				rectd.height += 6;

				graphics.clipRect(rectd);

				super.paintFigure(graphics);

				return;

			}

			// The router is matched by its simple class name, ignoring case.
			if (getConnectionRouter().getClass().getSimpleName().equalsIgnoreCase("ETBendpointConnectionRouter"))

			{

				paintHalfhalfStaright(graphics, firsthalf);

				return;

			}

			if (points.size() > 0)

			{

				paintHalfhalfPoints(graphics, firsthalf);

				return;

			}

			if (contraint != null)

			{

				for (int i = 0; i < contraint.length - 1; i++)

				{

					Bendpoint pt = (Bendpoint) contraint[i];

					Bendpoint pt2 = (Bendpoint) contraint[i + 1];

					length += pt2.getLocation().getDistance(pt.getLocation());

				}

				int curLen = 0;

				// Reversing the points makes the walk start from the last point, so the half
				// painted is the second one.
				if (!firsthalf)

				{

					// reverse order of contraint points

					for (int i = 0; i < contraint.length / 2; i++)

					{

						Bendpoint pt = (Bendpoint) contraint[i];

						contraint[i] = contraint[contraint.length - i - 1];

						contraint[contraint.length - i - 1] = pt;

					}

				}

				for (int i = 0; i < contraint.length - 1; i++)

				{

					graphics.pushState();

					Bendpoint pt = (Bendpoint) contraint[i];

					Bendpoint pt2 = (Bendpoint) contraint[i + 1];

					Point leftTop = pt.getLocation();

					Point rightBottom = pt2.getLocation();

					Rectangle rectd = new Rectangle(leftTop, rightBottom);

					boolean hrizontal = rectd.width > rectd.height;

					// paint as long as the length is greater than the
					// current pair of points

					int distance = (int)(pt2.getLocation().getDistance(pt.getLocation()));

					curLen += distance;

					// A segment that ends before the midpoint is painted whole, clipped to its
					// padded box.
					if (curLen < length / 2)

					{

						rectd.x -= 5;

						rectd.y -= 5;

						rectd.width += 10;

						rectd.height += 10;

						graphics.clipRect(rectd);

						super.paintFigure(graphics);

						graphics.popState();

						continue;

					}

					// if the control reaches here then it is inside the
					// current segment

					Point endPt = new Point();

					// dist is how far this segment runs past the midpoint, so endPt is dist pixels
					// back from pt2, toward pt.
					int dist = curLen - length / 2;

					if (hrizontal)

					{

						endPt.y = pt.getLocation().y;

						if (pt.getLocation().x < pt2.getLocation().x)

						{

							endPt.x = pt2.getLocation().x - dist;

						}

						else

						{

							endPt.x = pt2.getLocation().x + dist;

						}

					}

					else

					{

						endPt.x = pt.getLocation().x;

						if (pt.getLocation().y < pt2.getLocation().y)

						{

							endPt.y = pt2.getLocation().y - dist;

						}

						else

						{

							endPt.y = pt2.getLocation().y + dist;

						}

					}

					rectd = new Rectangle(endPt, pt.getLocation());

					rectd.x -= 5;

					rectd.y -= 5;

					rectd.width += 10;

					rectd.height += 10;

					graphics.clipRect(rectd);

					super.paintFigure(graphics);

					graphics.popState();

					break;

				}

			}

			lineStyle = oldlineStyle;

		}

		catch (Exception e)

		{

			graphics.popState();

			e.printStackTrace();

			return;

		}

		finally

		{

			// The field and the graphics style are restored on every exit path, including the
			// early returns.
			lineStyle = oldlineStyle;

			graphics.setLineStyle(lineStyle);

		}

	}

	/**
	 * Clips and repaints each segment up to half the total length. Example: (0,0),(100,0),(100,60)
	 * gives length 160 and half 80; the first segment reaches 100, so dist 20 and endPt (80,0),
	 * and the clip runs from (0,0) to (80,0) padded by 5. For the second half the reversed list
	 * paints (100,60)-(100,0) whole, then clips (80,0)-(100,0).
	 */
	private void paintHalfhalfPoints(Graphics graphics, boolean firsthalf)

	{

		PointList pointsRef = getPoints();

		PointList contraint = null;

		int length = 0;

		// The outer push and pop bracket the whole walk; each segment pushes and pops its own
		// state so its clip does not narrow the next one.
		graphics.pushState();

		if (!firsthalf)

		{

			contraint = new PointList();

			for (int i = pointsRef.size() - 1; i >= 0; i--)

			{

				Point pt = (Point) pointsRef.getPoint(i);

				contraint.addPoint(pt);

			}

		}

		else

		{

			contraint = pointsRef;

		}

		for (int i = 0; i < contraint.size() - 1; i++)

		{

			Point pt = contraint.getPoint(i);

			Point pt2 = contraint.getPoint(i + 1);

			// Each compound addition truncates the double distance, so length is an integer sum.
			length += pt2.getDistance(pt);

		}

		int curLen = 0;

		for (int i = 0; i < contraint.size() - 1; i++)

		{

			graphics.pushState();

			Point pt = contraint.getPoint(i);

			Point pt2 = contraint.getPoint(i + 1);

			Point leftTop = pt;

			Point rightBottom = pt2;

			Rectangle rectd = new Rectangle(leftTop, rightBottom);

			boolean hrizontal = rectd.width > rectd.height;

			int distance = (int) pt2.getDistance(pt);

			curLen += distance;

			if (curLen < length / 2)

			{

				rectd.x -= 5;

				rectd.y -= 5;

				rectd.width += 10;

				rectd.height += 10;

				graphics.clipRect(rectd);

				super.paintFigure(graphics);

				graphics.popState();

				continue;

			}

			Point endPt = new Point();

			int dist = curLen - length / 2;

			if (hrizontal)

			{

				endPt.y = pt.y;

				if (pt.x < pt2.x)

				{

					endPt.x = pt2.x - dist;

				}

				else

				{

					endPt.x = pt2.x + dist;

				}

			}

			else

			{

				endPt.x = pt.x;

				if (pt.y < pt2.y)

				{

					endPt.y = pt2.y - dist;

				}

				else

				{

					endPt.y = pt2.y + dist;

				}

			}

			rectd = new Rectangle(endPt, pt);

			rectd.x -= 5;

			rectd.y -= 5;

			rectd.width += 10;

			rectd.height += 10;

			graphics.clipRect(rectd);

			super.paintFigure(graphics);

			graphics.popState();

			break;

		}

		graphics.popState();

	}

	/**
	 * Draws the chosen half directly with drawLine instead of a clipped repaint. The segment
	 * containing the midpoint is cut at a percentage of its length: a 100-pixel segment with left
	 * 30 ends at 70 percent. Zero-length segments are skipped, which keeps seglength from being 0
	 * in the division.
	 */
	private void paintHalfhalfStaright(Graphics graphics, boolean firsthalf)

	{

		PointList pointsRef = getPoints();

		PointList points = null;

		int length = 0;

		graphics.pushState();

		if (!firsthalf)

		{

			points = new PointList();

			for (int i = pointsRef.size() - 1; i >= 0; i--)

			{

				Point pt = (Point) pointsRef.getPoint(i);

				points.addPoint(pt);

			}

		}

		else

		{

			points = pointsRef;

		}

		for (int i = 0; i < points.size() - 1; i++)

		{

			Point start = points.getPoint(i);

			Point end = points.getPoint(i + 1);

			length += start.getDistance(end);

		}

		int curLen = 0;

		for (int i = 0; i < points.size() - 1; i++)

		{

			Point start = points.getPoint(i);

			Point end = points.getPoint(i + 1);

			int segLen = (int) start.getDistance(end);

			if (segLen != 0)

			{

				curLen += segLen;

				if (curLen >= length / 2)

				{

					int left = curLen - length / 2;

					try

					{

						PointList temp = new PointList();

						temp.addPoint(start);

						temp.addPoint(end);

						double seglength = start.getDistance(end);

						end = PointListUtilities.calculatePointRelativeToLine(temp, 0, (int) (((seglength - left) / seglength) * 100), true);

					}

					catch (Exception e)

					{

						// the whole segment is drawn if the midpoint cannot be computed

					}

					graphics.drawLine(start, end);

					break;

				}

				else

				{

					graphics.drawLine(start, end);

				}

			}

		}

		graphics.popState();

	}

	@Override
	public boolean containsPoint(int x, int y)

	{

		// Each successful hit test records its point for getIntersection.
		boolean b = super.containsPoint(x, y);

		if (b)

		{

			lastX = x;

			lastY = y;

		}

		return b;

	}

	/**
	 * Returns the last point that hit the line, or (0,0) if none has hit yet.
	 */
	public Point getIntersection()

	{

		return new Point(lastX, lastY);

	}

	/**
	 * Puts on an unfilled arrowhead scaled 10 by 4 in place of the current target decoration.
	 */
	public void setEdgeDecoration()

	{

		if (decEdge == null)

		{

			decEdge = new PolygonDecoration();

			decEdge.setFill(false);

			decEdge.setScale(10, 4);

		}

		setTargetDecoration(decEdge);

	}

	public void resetDecoration()

	{

		setTargetDecoration(decDefault);

	}

	/**
	 * A RuntimeException in the search is printed and the result is null, as if nothing were
	 * found.
	 */
	@Override
	public IFigure findFigureAt(int x, int y, TreeSearch search)

	{

		org.eclipse.draw2d.IFigure figure = null;

		try

		{

			figure = super.findFigureAt(x, y, search);

		}

		catch (RuntimeException e)

		{

			e.printStackTrace();

		}

		return figure;

	}

	/**
	 * Only LINE_DOT gets a dash, 1.5 on and 1.5 off; every other style, custom dashes included, is
	 * written as a solid stroke. A PolygonDecoration target is filled with its background colour
	 * and outlined with its foreground colour.
	 */
	@Override
	public void generateSVG(Point location, SVGGraphics svgGraphics)

	{

		svgGraphics.setForegroundColor(getForegroundColor());

		float[] dash = null;

		switch (lineStyle)

		{

		case Graphics.LINE_DOT:

			dash = new float[] { 1.5f, 1.5f };

			break;

		}

		BasicStroke stroke = new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, dash, 0);

		svgGraphics.setStroke(stroke);

		svgGraphics.drawPolyline(this.getPoints());

		RotatableDecoration dec = getTargetDecoration();

		if (dec != null && dec instanceof PolygonDecoration)

		{

			PolygonDecoration polygonDecoration = (PolygonDecoration) dec;

			svgGraphics.setForegroundColor(polygonDecoration.getBackgroundColor());

			svgGraphics.fillPolygon(polygonDecoration.getPoints());

			svgGraphics.setForegroundColor(polygonDecoration.getForegroundColor());

			svgGraphics.drawPolygon(polygonDecoration.getPoints());

		}

	}

	/**
	 * Returns null for every adapter type.
	 */
	public Object getAdapter(Class adapter)

	{

		return null;

	}

	public void setNeedToRoute(boolean needToRoute)

	{

		this.needToRoute = needToRoute;

	}

	public boolean doesNeedToRoute()

	{

		return needToRoute;

	}

	// A two-point line from (0,0) to (100,100) is treated as not yet laid out
	public boolean arePointsInvalid()

	{

		PointList bendPoints = getPoints();

		if (bendPoints != null && bendPoints.size() == 2)

		{

			Point first = bendPoints.getFirstPoint();

			Point last = bendPoints.getLastPoint();

			if (first.equals(new Point(0, 0)) && last.equals(new Point(100, 100)))

			{

				return true;

			}

		}

		return false;

	}

	/**
	 * A non-zero pair sets the pattern when none is set, and a (0,0) pair clears it to null so
	 * paintFigure goes back to the plain style.
	 */
	public void setLineDashes(int dashLength, int spaceLength)

	{

		if (dashes == null && (dashLength != 0 || spaceLength != 0))

		{

			dashes = new int[2];

			dashes[0] = dashLength;

			dashes[1] = spaceLength;

		}

		else if (dashes != null && dashLength == 0 && spaceLength == 0)

		{

			dashes = null;

		}

	}

	/**
	 * This and the next three anchor methods pass straight to anchorableFigureImpl, whose anchors
	 * are ConnectableConnectionAnchor instances.
	 */
	@Override
	public ConnectionAnchor getConnectionAnchor(String terminal)

	{

		return anchorableFigureImpl.getConnectionAnchor(terminal);

	}

	@Override
	public String getConnectionAnchorTerminal(ConnectionAnchor c)

	{

		return anchorableFigureImpl.getConnectionAnchorTerminal(c);

	}

	@Override
	public ConnectionAnchor getSourceConnectionAnchorAt(Point p)

	{

		return anchorableFigureImpl.getSourceConnectionAnchorAt(p);

	}

	@Override
	public ConnectionAnchor getTargetConnectionAnchorAt(Point p)

	{

		return anchorableFigureImpl.getTargetConnectionAnchorAt(p);

	}

	@Override
	public RotatableDecoration getSourceDecoration()

	{

		return super.getSourceDecoration();

	}

	@Override
	public RotatableDecoration getTargetDecoration()

	{

		return super.getTargetDecoration();

	}
	
	public boolean isFigureMarkedToBeCopied()
	{
		return markedToBeCopied;
	}
	
	/**
	 * The flag is only stored here and is read back through isFigureMarkedToBeCopied.
	 */
	public void markFigureToBeCopied(boolean value)
	{
		markedToBeCopied = value;
	}
	
	@Override
	public void setSourceAnchor(ConnectionAnchor anchor)
	{
		super.setSourceAnchor(anchor);
	}
}
