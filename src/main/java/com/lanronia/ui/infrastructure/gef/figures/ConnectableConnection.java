/*
 * Draws a draw2d diagram connection with extra line styles on top of the standard polyline: stored
 * dash patterns, a doubled parallel line, rounded corners on rectilinear routes, and lines that
 * are half solid; it also exports SVG and provides anchors that let other connections attach to
 * it. paint checks whether to draw and clips, then paintFigure temporarily changes the shared
 * lineStyle field, calls the inherited painter (which reaches outlineShape) and restores the style
 * in finally. Curved drawing walks the points recursively, drawing one shortened segment and one
 * quarter arc per bend. Half styles repaint as solid the part of the line up to the midpoint of
 * its total length.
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

public class ConnectableConnection extends PolylineConnection implements IAnchorableFigure, ISVGSupport, IAdaptable, ICopiableFigure {

    /**
     * Upper limit in pixels on the corner radius of curved bends; getCurveSize lowers it for short
     * segments.
     */
    private int curveSize = 5;
    /**
     * Last point that passed containsPoint, returned by getIntersection; both coordinates stay 0
     * until the first hit.
     */
    private int lastX = 0;
    private int lastY = 0;
    /**
     * Target decoration put back by resetDecoration.
     */
    protected PolygonDecoration decDefault = new PolygonDecoration();
    /**
     * Created on the first setEdgeDecoration call and reused afterwards.
     */
    private PolygonDecoration decEdge;
    /**
     * Only stored and returned in this class, through setNeedToRoute and doesNeedToRoute.
     */
    private boolean needToRoute = false;

    /**
     * Two-entry dash and gap pattern from setLineDashes, or null for none; when set, paintFigure
     * switches the line to SWT.LINE_CUSTOM.
     */
    private int[] dashes = null;
    /**
     * True only while paintFigure runs for the DoubleSolid style; it tells the curved-bend painter
     * to draw two offset lines and is cleared in paintFigure's finally block.
     */
    private boolean isDoubleSolid = false;
    private boolean markedToBeCopied = false;

    @Override
    public void paint(Graphics graphics) {
        // When the helper returns false nothing is drawn at all, because super.paint is never
        // reached.
        if (!ComponentFigureHelper.paintComponentFigure(this)) {
            return;
        }

        // The clip is set before super.paint, so every later drawing step inside super.paint is
        // limited by it.
        LineClippingUtility.INSTANCE.clipLineToExternalBounds(this, graphics);

        graphics.setAntialias(SWT.ON);
        super.paint(graphics);
    }

    /**
     * The lineStyle field is changed in place for the inherited painter and restored in finally,
     * so an exception during drawing still leaves the configured style in the field.
     */
    @Override
    public void paintFigure(Graphics graphics) {
        //If the figure is invalid, then don't paint it
        if (arePointsInvalid()) {
            //only if there isn't anything connected.  If one of the endpoints is
            //connected, we should paint the figure
            ConnectionAnchor sourceConnectionPoint = this.getSourceAnchor();
            ConnectionAnchor targetConnectionPoint = this.getTargetAnchor();
            if (sourceConnectionPoint == null && targetConnectionPoint == null) {
                return;
            }
        }

        boolean enableAntiAlias = false;
        boolean enableDashes = false;
        int originalLineStyle = this.getLineStyle();
        // Captured before any change so that the finally block and the half-half test see the
        // configured style; the flag passed below is true for Solid_Dash, so that style overdraws
        // the first half solid and Dash_Solid overdraws the second half.
        boolean drawHalfHalf = (originalLineStyle == ConnectionLineStyle.Dash_Solid.getLineStyle() || originalLineStyle == ConnectionLineStyle.Solid_Dash.getLineStyle());

        try {
            if ((this.getLineStyle() == SWT.LINE_DASH || this.getLineStyle() == SWT.LINE_DOT) && graphics.getAntialias() == SWT.ON) {
                graphics.setAntialias(SWT.ON);
                enableAntiAlias = true;
            }

            if (lineStyle == ConnectionLineStyle.DoubleSolid.getLineStyle()) {
                //override line so that the original shape of figure is drawn
                lineStyle = Graphics.LINE_SOLID;
                isDoubleSolid = true;
            }

            // A stored dash pattern overrides any other style, including the solid style just set
            // for DoubleSolid.
            if (dashes != null) {
                graphics.setLineDash(dashes);
                lineStyle = SWT.LINE_CUSTOM;

                enableDashes = true;
            }

            // The inherited painter ends in outlineShape, which chooses between the curved drawing
            // and the plain polyline.
            super.paintFigure(graphics);

            // Runs after the full line is drawn, so the solid half is painted over it.
            if (drawHalfHalf) {
                paintHalfhalf(graphics, originalLineStyle == ConnectionLineStyle.Solid_Dash.getLineStyle());
            }
        } finally {
            if (enableAntiAlias) {
                graphics.setAntialias(SWT.ON);
            }

            // The field is restored only when this method changed it; isDoubleSolid is cleared
            // every time so that a later paint cannot see a stale flag.
            if (enableDashes || isDoubleSolid) {
                lineStyle = originalLineStyle;
            }
            isDoubleSolid = false;
        }
    }

    /**
     * Replaces the polyline outline drawing. Only the curved-bend branch looks at isDoubleSolid;
     * the plain branch draws the single point list.
     */
    protected void outlineShape(Graphics g) {
        ConnectionRouter router = getConnectionRouter();

        // Any non-solid style uses the stored dash array when one is set.
        if (lineStyle != Graphics.LINE_SOLID && dashes != null) {
            g.setLineDash(dashes);

        }

        // Curved drawing starts with the first segment, points 0 to 1, and recurses through the
        // rest.
        if (router instanceof ETRectilinearRouter && ((ETRectilinearRouter) router).isCurvedBend()) {
            paintCurvedLineConnectionSegment(g, 0, 1);
        } else {
            PointList linePoints = getPoints();
            g.drawPolyline(linePoints);
        }
    }

    /**
     * Returns the corner radius for the bend at pointIdx2: half the shorter adjoining segment,
     * capped at curveSize. Example with curveSize 5: points (0,0),(0,6),(20,6) give distances 6
     * and 20, and min(6.5, 20.5) / 2 = 3.25, cast to 3, so the radius is 3. With a first leg of 20
     * the result of 10 exceeds the cap, so 5 is used. When pointIdx3 is past the end, the cap is
     * returned unchanged.
     */
    private int getCurveSize(int pointIdx1, int pointIdx2, int pointIdx3) {
        PointList bendPoints = getPoints();
        if (pointIdx3 >= bendPoints.size()) {
            return curveSize;
        }

        int maxAllowedSize = curveSize;

        double distance1 = bendPoints.getPoint(pointIdx1).getDistance(bendPoints.getPoint(pointIdx2));
        double distance2 = bendPoints.getPoint(pointIdx2).getDistance(bendPoints.getPoint(pointIdx3));
        int newsize = (int) (Math.min(distance1 + 0.5, distance2 + 0.5) / 2);
        if (newsize < maxAllowedSize) {
            maxAllowedSize = newsize;
        }

        return maxAllowedSize;
    }

    /**
     * Returns true if this connector is a straight line.
     */
    private boolean isStraightLine() {
        // Straight means exactly two points, or every point sharing one x value, or every point
        // sharing one y value; the horizontal scan runs only when the vertical scan fails.
        PointList points = getPoints();
        if (getPoints().size() == 2) {
            return true;
        }
        boolean isHorizontal = true;
        boolean isVertical = true;
        Point prevPoint = null;
        for (int i = 0; i < points.size(); i++) {
            Point p = points.getPoint(i);
            if (prevPoint != null) {
                if (prevPoint.x != p.x) {
                    isVertical = false;
                    break;
                }
            }
            prevPoint = p;
        }
        if (!isVertical) {
            prevPoint = null;
            for (int i = 0; i < points.size(); i++) {
                Point p = points.getPoint(i);
                if (prevPoint != null) {
                    if (prevPoint.y != p.y) {
                        isHorizontal = false;
                        break;
                    }
                }
                prevPoint = p;
            }
        }
        if (!isVertical && !isHorizontal) {
            return false;
        }
        return true;
    }

    /**
     * One recursion step of curved drawing: each call handles one segment, and
     * paintCurvedLineHelper calls back with the next index pair; recursion ends once endPointIdx
     * runs past the last point.
     */
    private void paintCurvedLineConnectionSegment(Graphics graphics, int startPointIdx, int endPointIdx) {
        PointList bendPoints = getPoints();
        if (endPointIdx >= bendPoints.size()) {
            return;
        }
        // Builds two lists offset 3 pixels to either side of the path and curves each of them
        // separately.
        if (isDoubleSolid) {
            PointList points1 = new PointList();
            PointList points2 = new PointList();
            populateDualLinePoints(bendPoints, points1, points2);
            paintCurvedLineHelper(graphics, startPointIdx, endPointIdx, points1);
            paintCurvedLineHelper(graphics, startPointIdx, endPointIdx, points2);
        } else {
            paintCurvedLineHelper(graphics, startPointIdx, endPointIdx, bendPoints);
        }

    }

    /**
     * The order matters: the first point seeds each list, intermediate points are matched against
     * each list's last point, and the last point is projected from the last point added.
     */
    private void populateDualLinePoints(PointList PointsSource, PointList PointsFirstHalf, PointList PointsSecondHalf) {
        populateFirstPoint(PointsSource, PointsFirstHalf, PointsSecondHalf);
        populateIntermediatePoints(PointsSource, PointsFirstHalf, PointsSecondHalf);
        populateLastPoint(PointsSource, PointsFirstHalf, PointsSecondHalf);
    }

    /**
     * At each interior bend both diagonal offsets of 3 pixels are formed, and each list takes the
     * one that shares an x or y with its own last point, so both offset lines stay rectilinear.
     * Example: the path (0,0),(10,0),(10,10) seeds (0,-3) and (0,3). The slope at the bend is 1,
     * giving (7,3) and (13,-3). Since (0,-3) shares neither coordinate with (7,3), the first list
     * takes (13,-3) and the second takes (7,3).
     */
    private void populateIntermediatePoints(PointList pointsSource, PointList pointsFirstHalf, PointList pointsSecondHalf) {
        Point bendPoint1, bendPoint2;
        for (int i = 1; i < pointsSource.size() - 1; i++) {
            // A non-negative slope pairs the offsets on the down-left and up-right diagonal; a
            // negative slope pairs them on the up-left and down-right diagonal.
            if (getSlope(pointsSource, i) >= 0.0) {
                bendPoint1 = new Point(pointsSource.getPoint(i).x - 3, pointsSource.getPoint(i).y + 3);
                bendPoint2 = new Point(pointsSource.getPoint(i).x + 3, pointsSource.getPoint(i).y - 3);
                if (pointsFirstHalf.getLastPoint().x == bendPoint1.x || pointsFirstHalf.getLastPoint().y == bendPoint1.y) {
                    pointsFirstHalf.addPoint(bendPoint1);
                    pointsSecondHalf.addPoint(bendPoint2);
                } else {
                    pointsFirstHalf.addPoint(bendPoint2);
                    pointsSecondHalf.addPoint(bendPoint1);
                }
            } else {
                bendPoint1 = new Point(pointsSource.getPoint(i).x + 3, pointsSource.getPoint(i).y + 3);
                bendPoint2 = new Point(pointsSource.getPoint(i).x - 3, pointsSource.getPoint(i).y - 3);
                if (pointsFirstHalf.getLastPoint().x == bendPoint1.x || pointsFirstHalf.getLastPoint().y == bendPoint1.y) {
                    pointsFirstHalf.addPoint(bendPoint1);
                    pointsSecondHalf.addPoint(bendPoint2);
                } else {
                    pointsFirstHalf.addPoint(bendPoint2);
                    pointsSecondHalf.addPoint(bendPoint1);
                }

            }

        }

    }

    /**
     * Slope of the chord between the two neighbours of point i. The int denominator is promoted to
     * double, so a vertical chord yields an infinity or NaN rather than an exception; positive
     * infinity counts as non-negative, while negative infinity and NaN do not.
     */
    private double getSlope(PointList pointsSource, int i) {
        return (double) (pointsSource.getPoint(i + 1).y - pointsSource.getPoint(i - 1).y)
                / (pointsSource.getPoint(i + 1).x - pointsSource.getPoint(i - 1).x);
    }

    /**
     * Keeps each offset line's coordinate across the last segment and takes the path's end along
     * it; continuing the example, the vertical final segment ends the lists at (13,10) and (7,10).
     */
    private void populateLastPoint(PointList pointsSource, PointList pointsFirstHalf, PointList pointsSecondHalf) {
        if (isHorizontal(pointsSource.getPoint(pointsSource.size() - 2), pointsSource.getLastPoint())) {
            pointsFirstHalf.addPoint(new Point(pointsSource.getLastPoint().x, pointsFirstHalf.getLastPoint().y));
            pointsSecondHalf.addPoint(new Point(pointsSource.getLastPoint().x, pointsSecondHalf.getLastPoint().y));
        } else {
            pointsFirstHalf.addPoint(new Point(pointsFirstHalf.getLastPoint().x, pointsSource.getLastPoint().y));
            pointsSecondHalf.addPoint(new Point(pointsSecondHalf.getLastPoint().x, pointsSource.getLastPoint().y));
        }
    }

    private void populateFirstPoint(PointList pointsSource, PointList pointsFirstHalf, PointList pointsSecondHalf) {
        populatePoints(pointsSource, pointsFirstHalf, pointsSecondHalf, 0);

    }

    /**
     * The offset is perpendicular to the first segment, judged from points 0 and 1 for any index:
     * a horizontal start shifts 3 pixels up and down, otherwise 3 pixels left and right.
     */
    private void populatePoints(PointList pointsSource, PointList pointsFirstHalf, PointList pointsSecondHalf, int index) {
        if (isHorizontal(pointsSource.getPoint(0), pointsSource.getPoint(1))) {
            pointsFirstHalf.addPoint(new Point(pointsSource.getPoint(index).x, pointsSource.getPoint(index).y - 3));
            pointsSecondHalf.addPoint(new Point(pointsSource.getPoint(index).x, pointsSource.getPoint(index).y + 3));

        } else {

            pointsFirstHalf.addPoint(new Point(pointsSource.getPoint(index).x - 3, pointsSource.getPoint(index).y));
            pointsSecondHalf.addPoint(new Point(pointsSource.getPoint(index).x + 3, pointsSource.getPoint(index).y));
        }
    }

    private boolean isHorizontal(Point point1, Point point2) {
        if (point1.y == point2.y) {
            return true;
        }
        return false;
    }

    /**
     * Draws segment startPointIdx to endPointIdx, shortened by the corner radius at each end that
     * meets a bend, then the arc into the next segment, then recurses. A two-point list or a
     * straight connection is drawn as one polyline, and recursion stops there.
     */
    private void paintCurvedLineHelper(Graphics graphics, int startPointIdx, int endPointIdx, PointList bendPoints) {
        if (bendPoints.size() != 2 && !isStraightLine()) {
            boolean drawCurveBendOption = true;
            boolean drawCurveBend = drawCurveBendOption;

            if (drawCurveBend) {
                // The first segment keeps its start point and is shortened only at its far end.
                if (startPointIdx == 0) {
                    Point newEnd = getPointOnline(bendPoints.getPoint(startPointIdx), bendPoints.getPoint(endPointIdx), getCurveSize(startPointIdx, endPointIdx, endPointIdx + 1));
                    graphics.drawLine(bendPoints.getPoint(startPointIdx), newEnd);
                    paintCurvedLineBend(graphics, newEnd, startPointIdx, endPointIdx, endPointIdx + 1, bendPoints);
                } else if (endPointIdx == (bendPoints.size() - 1)) {
                    Point newStart = getPointOnline(bendPoints.getPoint(endPointIdx), bendPoints.getPoint(startPointIdx), getCurveSize(startPointIdx - 1, startPointIdx, endPointIdx));
                    graphics.drawLine(newStart, bendPoints.getPoint(endPointIdx));
                } else {
                    Point newStart = getPointOnline(bendPoints.getPoint(endPointIdx), bendPoints.getPoint(startPointIdx), getCurveSize(startPointIdx - 1, startPointIdx, endPointIdx));
                    Point newEnd = getPointOnline(bendPoints.getPoint(startPointIdx), bendPoints.getPoint(endPointIdx), getCurveSize(startPointIdx, endPointIdx, endPointIdx + 1));
                    graphics.drawLine(newStart, newEnd);
                    paintCurvedLineBend(graphics, newEnd, startPointIdx, endPointIdx, endPointIdx + 1, bendPoints);
                }
            } else {
                graphics.drawLine(bendPoints.getPoint(startPointIdx), bendPoints.getPoint(endPointIdx));
            }

            // Advances to the next segment; after the last segment the call returns at once
            // because endPointIdx + 1 is past the end.
            paintCurvedLineConnectionSegment(graphics, endPointIdx, endPointIdx + 1);

        } else {
            graphics.drawPolyline(bendPoints);
        }
    }

    /**
     * Draws a quarter arc from curveStartPt to curveEndPt, which lies one radius along the next
     * segment. The signs of the x and y differences pick the quadrant, and whether the bend shares
     * curveStartPt's x (a vertical incoming segment) picks the arc box and start angle. Example:
     * start (0,15), bend (0,20), end (5,20) give two positive differences, radius 5 and a vertical
     * entry, so drawArc(0,10,10,10,180,90) draws a box centred at (5,15) from its left point to
     * its bottom point.
     */
    private void paintCurvedLineBend(Graphics graphics, Point curveStartPt, int linePointIdx1, int linePointIdx2, int linePointIdx3, PointList bendPoints) {
        if (linePointIdx3 >= bendPoints.size()) {
            return;
        }

        int originalLineStyle = graphics.getLineStyle();
        boolean resetLineStyle = false;
        // A one-pixel dotted line is drawn on the arc as a custom dash of 2 on and 2 off; the
        // finally block restores the original style.
        if (originalLineStyle == SWT.LINE_DOT && graphics.getLineWidth() == 1) {
            //draw the dotted style with a custom dash pattern
            graphics.setLineStyle(SWT.LINE_CUSTOM);
            int[] tempdashes = new int[2];
            tempdashes[0] = 2;
            tempdashes[1] = 2;
            graphics.setLineDash(tempdashes);
            resetLineStyle = true;
        }

        try {
            Point curveEndPt = getPointOnline(bendPoints.getPoint(linePointIdx3), bendPoints.getPoint(linePointIdx2), getCurveSize(linePointIdx1, linePointIdx2, linePointIdx3));
            if (curveStartPt.x < curveEndPt.x && curveStartPt.y < curveEndPt.y) {
                // The radius comes from the x difference; when the bend joins a vertical and a
                // horizontal segment, both differences equal the same curve size.
                int radius = Math.abs(curveEndPt.x - curveStartPt.x);
                int diameter = radius * 2;
                if (bendPoints.getPoint(linePointIdx2).x == curveStartPt.x) {
                    graphics.drawArc(curveStartPt.x, curveStartPt.y - radius, diameter, diameter, 180, 90);
                } else {
                    graphics.drawArc(curveStartPt.x - radius, curveStartPt.y, diameter, diameter, 0, 90);
                }
            } else if (curveStartPt.x > curveEndPt.x && curveStartPt.y > curveEndPt.y) {
                int radius = Math.abs(curveEndPt.x - curveStartPt.x);
                int diameter = radius * 2;
                if (bendPoints.getPoint(linePointIdx2).x == curveStartPt.x) {
                    graphics.drawArc(curveStartPt.x - diameter, curveStartPt.y - radius, diameter, diameter, 0, 90);
                } else {
                    graphics.drawArc(curveStartPt.x - radius, curveStartPt.y - diameter, diameter, diameter, 180, 90);
                }
            } else if (curveStartPt.x > curveEndPt.x && curveStartPt.y < curveEndPt.y) {
                int radius = Math.abs(curveEndPt.x - curveStartPt.x);
                int diameter = radius * 2;
                if (bendPoints.getPoint(linePointIdx2).x == curveStartPt.x) {
                    graphics.drawArc(curveStartPt.x - diameter, curveStartPt.y - radius, diameter, diameter, 270, 90);
                } else {
                    graphics.drawArc(curveStartPt.x - radius, curveStartPt.y, diameter, diameter, 90, 90);
                }
            } else if (curveStartPt.x < curveEndPt.x && curveStartPt.y > curveEndPt.y) {

                int radius = Math.abs(curveEndPt.x - curveStartPt.x);
                int diameter = radius * 2;
                if (bendPoints.getPoint(linePointIdx2).x == curveStartPt.x) {
                    graphics.drawArc(curveStartPt.x, curveStartPt.y - radius, diameter, diameter, 90, 90);
                } else {
                    graphics.drawArc(curveStartPt.x - radius, curveStartPt.y - diameter, diameter, diameter, 270, 90);
                }
            }
        } finally {
            if (resetLineStyle) {
                graphics.setLineStyle(originalLineStyle);
            }

        }
    }

    /**
     * Moves pt2 back toward pt1 by newsize along their shared axis. Example: pt1 (0,0), pt2 (0,20)
     * and newsize 5 give a negative pt1.y - pt2.y, so the result is (0,15). Points that share
     * neither x nor y return a copy of pt2 unchanged.
     */
    private Point getPointOnline(Point pt1, Point pt2, int newsize) {
        Point pt = new Point(pt2);
        if (pt1.x == pt2.x) {
            if (pt1.y - pt2.y < 0) {
                pt.y = pt2.y - newsize;
            } else {
                pt.y = pt2.y + newsize;
            }
        } else if (pt1.y == pt2.y) {
            if (pt1.x - pt2.x < 0) {
                pt.x = pt2.x - newsize;
            } else {
                pt.x = pt2.x + newsize;
            }
        }
        return pt;
    }

    /**
     * Overdraws one half of the line, by length, in solid style; firsthalf selects the half
     * starting at the first point, otherwise the walk starts from the end. A two-point line
     * without a router constraint is clipped to half its box. The bendpoint router, matched by
     * class name, draws straight pieces. Any other case with points is clipped segment by segment.
     * Only when there are no points does the method fall back to the constraint list.
     */
    private void paintHalfhalf(Graphics graphics, boolean firsthalf) {
        Rectangle rect = new Rectangle(0, 0, 0, 0);
        graphics.getClip(rect);
        int oldlineStyle = lineStyle;
        try {
            Object[] contraint = null;
            // The router constraint is cast to a list of Bendpoint objects; the array copy can be
            // reversed without touching the router's list.
            if (getConnectionRouter().getConstraint(this) != null) {
                contraint = ((List) getConnectionRouter().getConstraint(this)).toArray();
            }
            int length = 0;
            // Both the field and the Graphics are set solid so that super.paintFigure paints
            // solid; the finally block restores both.
            lineStyle = Graphics.LINE_SOLID;
            graphics.setLineStyle(Graphics.LINE_SOLID);

            PointList points = getPoints();

            //if there are no bendpoints and the number of points is == 2, then
            //it's a straight line
            if ((contraint == null || contraint.length == 0) && points.size() == 2) {
                Rectangle rectd = null;
                if (firsthalf) //this is if its the initial one or else the other one
                {
                    // Box between one end point and the midpoint, grown 3 pixels on every side so
                    // the stroke width is not cut off.
                    rectd = new Rectangle(points.getFirstPoint(), points.getMidpoint());
                } else {
                    rectd = new Rectangle(points.getMidpoint(), points.getLastPoint());
                }

                //expand the rectangle
                rectd.x -= 3;
                rectd.y -= 3;
                rectd.width += 6;
                rectd.height += 6;

                //set the new clip
                graphics.clipRect(rectd);

                super.paintFigure(graphics);

                return;
            }
            // Matched by simple class name, ignoring case.
            if (getConnectionRouter().getClass().getSimpleName().equalsIgnoreCase("ETBendpointConnectionRouter")) {
                //get the new points and set it straight slant style
                paintHalfhalfStaright(graphics, firsthalf);

            } else if (points.size() > 0) {
                paintHalfhalfPoints(graphics, firsthalf);

            } else if (contraint != null) {
                // Total length of the bendpoint path; each double distance is truncated as it is
                // added to the int.
                for (int i = 0; i < contraint.length - 1; i++) {
                    Bendpoint pt = (Bendpoint) contraint[i];
                    Bendpoint pt2 = (Bendpoint) contraint[i + 1];
                    length += pt2.getLocation().getDistance(pt.getLocation());
                }
                int curlen = 0;

                //reverse the contarint for non first half
                if (!firsthalf) {
                    // Reversing the array makes the walk below start from the last bendpoint, so
                    // the same half-length logic paints the second half.
                    int i;
                    for (i = 0; i < contraint.length / 2; i++) {
                        Bendpoint pt = (Bendpoint) contraint[i];
                        contraint[i] = contraint[contraint.length - i - 1];
                        contraint[contraint.length - i - 1] = pt;
                    }
                }
                for (int i = 0; i < contraint.length - 1; i++) {
                    graphics.pushState();
                    Bendpoint pt = (Bendpoint) contraint[i];
                    Bendpoint pt2 = (Bendpoint) contraint[i + 1];
                    Point leftTop = pt.getLocation();
                    Point rightBottom = pt2.getLocation();
                    Rectangle rectd = new Rectangle(leftTop, rightBottom);

                    boolean hrizontal = (rectd.width > rectd.height);
                    int distance = (int) pt2.getLocation().getDistance(pt.getLocation());
                    curlen += distance;

                    // Segments that end before the midpoint are repainted inside their own box,
                    // grown 5 pixels on each side.
                    if (curlen < length / 2) {
                        //expand by 5
                        rectd.x -= 5;
                        rectd.y -= 5;
                        rectd.width += 10;
                        rectd.height += 10;

                        //set the new clip
                        graphics.clipRect(rectd);

                        super.paintFigure(graphics);

                        graphics.popState();
                    } else {
                        Point endPt = new Point();
                        // dist is how far the midpoint lies back from pt2, so endPt moves that far
                        // from pt2 toward pt along the segment's longer axis.
                        int dist = curlen - length / 2;

                        if (hrizontal) {
                            endPt.y = pt.getLocation().y;
                            if (pt.getLocation().x < pt2.getLocation().x) {
                                endPt.x = pt2.getLocation().x - dist;
                            } else {
                                endPt.x = pt2.getLocation().x + dist;
                            }
                        } else {
                            endPt.x = pt.getLocation().x;
                            if (pt.getLocation().y < pt2.getLocation().y) {
                                endPt.y = pt2.getLocation().y - dist;
                            } else {
                                endPt.y = pt2.getLocation().y + dist;
                            }
                        }
                        rectd = new Rectangle(endPt, pt.getLocation());

                        //expand the rectangle by 5
                        rectd.x -= 5;
                        rectd.y -= 5;
                        rectd.width += 10;
                        rectd.height += 10;

                        //set the new clip
                        graphics.clipRect(rectd);

                        super.paintFigure(graphics);

                        graphics.popState();

                        break;
                    }
                }
            }
            lineStyle = oldlineStyle;
        } catch (Exception e) {
            // Pops one state level before logging; the finally block still restores the line
            // style.
            graphics.popState();
            e.printStackTrace();
        } finally {
            lineStyle = oldlineStyle;
            graphics.setLineStyle(lineStyle);
        }
    }

    /**
     * Same half-length walk as the constraint branch of paintHalfhalf, but over the connection's
     * points, copied in reverse for the second half. Example: points (0,0),(60,0),(60,40) give a
     * length of 100 and a half of 50. The first segment brings curlen to 60, so dist is 10 and
     * endPt is (50,0), and only the box from (0,0) to (50,0), grown by 5, is repainted.
     */
    private void paintHalfhalfPoints(Graphics graphics, boolean firsthalf) {
        PointList pointsRef = getPoints();
        PointList contraint = null;
        int length = 0;
        // The outer state pushed here is popped at the end; each loop pass pushes and pops its own
        // level before any break.
        graphics.pushState();
        if (!firsthalf) {
            contraint = new PointList();
            for (int i = pointsRef.size() - 1; i >= 0; i--) {
                Point pt = pointsRef.getPoint(i);
                contraint.addPoint(pt);
            }
        } else {
            contraint = pointsRef;
        }
        for (int i = 0; i < contraint.size() - 1; i++) {
            Point pt = contraint.getPoint(i);
            Point pt2 = contraint.getPoint(i + 1);
            length += pt2.getDistance(pt);
        }

        int curlen = 0;
        for (int i = 0; i < contraint.size() - 1; i++) {
            graphics.pushState();
            Point pt = contraint.getPoint(i);
            Point pt2 = contraint.getPoint(i + 1);
            Point leftTop = pt;
            Point rightBottom = pt2;
            Rectangle rectd = new Rectangle(leftTop, rightBottom);

            boolean hrizontal = (rectd.width > rectd.height);
            int distance = (int) pt2.getDistance(pt);
            curlen += distance;

            if (curlen < length / 2) {
                //expand by 5
                rectd.x -= 5;
                rectd.y -= 5;
                rectd.width += 10;
                rectd.height += 10;

                //set the new clip
                graphics.clipRect(rectd);

                super.paintFigure(graphics);

                graphics.popState();

            } else {
                Point endPt = new Point();
                int dist = curlen - length / 2;

                if (hrizontal) {
                    endPt.y = pt.y;
                    if (pt.x < pt2.x) {
                        endPt.x = pt2.x - dist;
                    } else {
                        endPt.x = pt2.x + dist;
                    }
                } else {
                    endPt.x = pt.x;
                    if (pt.y < pt2.y) {
                        endPt.y = pt2.y - dist;
                    } else {
                        endPt.y = pt2.y + dist;
                    }
                }
                rectd = new Rectangle(endPt, pt);

                //expand the rectangle by 5
                rectd.x -= 5;
                rectd.y -= 5;
                rectd.width += 10;
                rectd.height += 10;

                //set the new clip
                graphics.clipRect(rectd);

                super.paintFigure(graphics);

                graphics.popState();

                break;
            }
        }
        graphics.popState();
    }

    /**
     * Draws the solid half directly with drawLine instead of clipping. Segments that end before
     * the midpoint are drawn whole. In the segment that crosses it, the end is placed at the
     * percentage of that segment lying before the midpoint. Example: a 60-pixel segment with 10
     * pixels past the midpoint ends at (60 - 10) / 60 * 100, cast to 83 percent.
     */
    private void paintHalfhalfStaright(Graphics graphics, boolean firsthalf) {
        PointList pointsRef = getPoints();
        PointList points = null;
        int length = 0;
        graphics.pushState();

        if (!firsthalf) {
            points = new PointList();
            for (int i = pointsRef.size() - 1; i >= 0; i--) {
                Point pt = pointsRef.getPoint(i);
                points.addPoint(pt);
            }
        } else {
            points = pointsRef;
        }
        for (int i = 0; i < points.size() - 1; i++) {
            Point start = points.getPoint(i);
            Point end = points.getPoint(i + 1);
            length += start.getDistance(end);
        }

        int curlen = 0;
        for (int i = 0; i < points.size() - 1; i++) {
            Point start = points.getPoint(i);
            Point end = points.getPoint(i + 1);

            int segLen = (int) start.getDistance(end);
            // Segments whose length truncates to zero add nothing and are skipped, which also
            // keeps seglength from being zero in the percentage below.
            if (segLen == 0) {
                continue;
            }
            curlen += segLen;
            if (curlen < length / 2) {
                //draw the connector
                graphics.drawLine(start, end);
            } else {
                int left = curlen - length / 2;
                Point endPt = end;

                try {
                    PointList temp = new PointList();
                    temp.addPoint(start);
                    temp.addPoint(end);

                    double seglength = start.getDistance(end);

                    // If the utility throws, endPt stays at the segment end and the whole segment
                    // is drawn.
                    endPt = PointListUtilities.calculatePointRelativeToLine(temp, 0, (int) (((seglength - left) / seglength) * 100), true);
                } catch (Exception e) {
                    //Silently continue with the full segment
                }

                graphics.drawLine(start, endPt);

                break;
            }
        }
        graphics.popState();
    }

    @Override
    public boolean containsPoint(int x, int y) {
        // The probe point is recorded only on a hit, so getIntersection gives the position of the
        // last successful hit test, not the last query.
        boolean b = super.containsPoint(x, y);
        if (b) {
            lastX = x;
            lastY = y;
        }
        return b;
    }

    public Point getIntersection() {
        return new Point(lastX, lastY);
    }

    /**
     * The edge decoration is an unfilled arrow scaled 10 by 4, built once and kept in decEdge.
     */
    public void setEdgeDecoration() {
        if (decEdge == null) {
            decEdge = new PolygonDecoration();
            decEdge.setFill(false);
            decEdge.setScale(10, 4);
        }
        setTargetDecoration(decEdge);
    }

    public void resetDecoration() {
        setTargetDecoration(decDefault);
    }

    @Override
    public IFigure findFigureAt(int x, int y, TreeSearch search) {
        // Runtime exceptions from the inherited search are printed and treated as no figure found,
        // so null is returned.
        IFigure figure = null;
        try {
            figure = super.findFigureAt(x, y, search);
        } catch (RuntimeException e) {
            // just catch the runtime exceptions.  Swallow this
            // and let it go
            e.printStackTrace();
        }
        return figure;
    }

    // Generates the SVG information
    @Override
    public void generateSVG(Point location, SVGGraphics svgGraphics) {
        // Exports the line with the current foreground color and width as a square-capped, mitered
        // polyline. Only LINE_DOT gets a dash of 1.5 on and 1.5 off; every other style exports
        // solid. A PolygonDecoration at the target is filled with its background color and then
        // outlined with its foreground color; other decoration types and the source decoration are
        // not exported.
        svgGraphics.setForegroundColor(getForegroundColor());

        float[] dash = null;
        switch (lineStyle) {
            case(SWT.LINE_DOT):
                dash = new float[]{1.5f, 1.5f};
                break;
            default:
                break;
        }
        BasicStroke stroke = new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f, dash,
                0f);
        svgGraphics.setStroke(stroke);

        svgGraphics.drawPolyline(getPoints());

        RotatableDecoration dec = getTargetDecoration();
        if (dec != null) {
            if (dec instanceof PolygonDecoration) {
                PolygonDecoration polygonDecoration = (PolygonDecoration) dec;
                svgGraphics.setForegroundColor(polygonDecoration.getBackgroundColor());
                svgGraphics.fillPolygon(polygonDecoration.getPoints());
                svgGraphics.setForegroundColor(polygonDecoration.getForegroundColor());
                svgGraphics.drawPolygon(polygonDecoration.getPoints());

            }
        }
    }

    @Override
    public Object getAdapter(Class adapter) {
        // Always returns null, so no adapter is offered.
        return null;
    }

    public void setNeedToRoute(boolean needToRoute) {
        this.needToRoute = needToRoute;
    }

    public boolean doesNeedToRoute() {
        return needToRoute;
    }

    /**
     * Reports invalid only for exactly two points equal to (0,0) and (100,100); any other list,
     * and a null list, counts as valid.
     */
    public boolean arePointsInvalid() {
        PointList bendPoints = this.getPoints();
        if (bendPoints != null) {
            if (bendPoints.size() == 2) {
                Point first = bendPoints.getFirstPoint();
                Point last = bendPoints.getLastPoint();
                if (first.equals(new Point(0, 0)) && last.equals(new Point(100, 100))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the line to have dash lengths specified by the arguments.  A two
     * field array is constructed based on these values and then set as the
     * dashes to be used.  To make a solid line, the parameter should be 0
     * and 0.
     *
     * @param dashLength
     * @param spaceLength
     */
    public void setLineDashes(int dashLength, int spaceLength) {
        //Create the array from the given lengths, and drop it
        //if this function is being called to make the line a solid line.
        if (!(dashLength == 0 && spaceLength == 0)) {
            // Any pair other than 0 and 0 is stored, including a pair with a single zero; 0 and 0
            // clears an existing pattern.
            dashes = new int[2];
            dashes[0] = dashLength;
            dashes[1] = spaceLength;
        } else if (dashes != null && (dashLength == 0 && spaceLength == 0)) {
            dashes = null;
        }
    }

    /*
     * ------------------------------------------------------------
     * Implementation of the IAnchorableFigure and ICopiableFigure interfaces.
     */
    private AnchorableFigureImpl anchorableFigureImpl = new AnchorableFigureImpl(this) {
        @Override
        protected ConnectionAnchor createAnchor(PrecisionPoint p) {
            // A null point falls back to the anchor built without a position.
            if (p == null) {
                return createAnchor();
            }
            // Anchors built here reference this connection, which is how other connections can end
            // on it.
            return new ConnectableConnectionAnchor(ConnectableConnection.this, p);
        }

        @Override
        protected ConnectionAnchor createAnchor() {
            return new ConnectableConnectionAnchor(ConnectableConnection.this);
        }
    };

    @Override
    public ConnectionAnchor getConnectionAnchor(String terminal) {
        // Anchor lookup, terminal mapping and point-based anchor search all delegate to
        // anchorableFigureImpl, whose createAnchor overrides build ConnectableConnectionAnchor
        // instances.
        return anchorableFigureImpl.getConnectionAnchor(terminal);
    }

    public String getConnectionAnchorTerminal(ConnectionAnchor c) {
        return anchorableFigureImpl.getConnectionAnchorTerminal(c);
    }

    @Override
    public ConnectionAnchor getSourceConnectionAnchorAt(Point p) {
        return anchorableFigureImpl.getSourceConnectionAnchorAt(p);
    }

    @Override
    public ConnectionAnchor getTargetConnectionAnchorAt(Point p) {
        return anchorableFigureImpl.getTargetConnectionAnchorAt(p);
    }

    @Override
    public RotatableDecoration getSourceDecoration() {
        return super.getSourceDecoration();
    }

    @Override
    public RotatableDecoration getTargetDecoration() {
        return super.getTargetDecoration();
    }

    @Override
    public boolean isFigureMarkedToBeCopied() {
        // Flag for the copy interface; this class only stores and returns it.
        return markedToBeCopied;
    }

    @Override
    public void markFigureToBeCopied(boolean value) {
        this.markedToBeCopied = value;
    }

    @Override
    public void setSourceAnchor(ConnectionAnchor anchor) {
        super.setSourceAnchor(anchor);
    }

    @Override
    public Rectangle getBounds() {
        // Bounds are computed by the inherited code only when none are cached, then grown by 5
        // pixels on each side, so a 100 by 2 box becomes 110 by 12; cached bounds are returned
        // without growing again.
        if (bounds == null) {
            super.getBounds();
            bounds.expand(5, 5);
        }

        return bounds;
    }

}
