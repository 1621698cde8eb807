package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.gef.figures.svg.ISVGSupport;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;

import java.awt.BasicStroke;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure;
import org.eclipse.swt.SWT;

/**
 * Hexagon-shaped polygon figure.
 */
public class Hexagon extends GradientPolygon implements IAnchorableFigure, ISVGSupport {

    private boolean useTipBiasCalculation = true;
    private boolean useCenter = false;
    private Point bottomPoint;

    protected static final double TIP_TOLERANCE = 0.15;

    private PointList fillPoints = new PointList();

    /**
     * Public Constructor.
     */
    public Hexagon() {
        super();
        setMinimumSize(new Dimension(110,110));
    }

    @Override
    public void setBounds(Rectangle rect) {

        // Zero insets: the result has the same position and size as rect, but as a separate
        // rectangle, so the caller's bounds are not altered.
        Rectangle pointBounds = this.getPointBounds(rect);

        PointList points = getHexaPoints(pointBounds);

        // One list serves as both fill and outline, so the filled and stroked areas coincide.
        updateFillPoints(points);
        updatePoints(points);

    }

    /**
     * Uses passed in rectangle to create new figure bounds
     * @param rect the rectangle to crop
     * @return The cropped rect
     */
    private Rectangle getPointBounds(Rectangle rect) {

        // Cropping by zero insets only yields a new rectangle equal to rect.
        Insets in = new Insets(0,0,0,0);

        return rect.getCropped(in);
    }

    /**
     * Returns the cooridinates of the bottom middle point, when the hexagon figure is created.
     */
    public Point getBottomPoint(){
        return this.bottomPoint;
    }
    /**
     * Set the coordinates of the bottom middle point.
     */
    public void setBottomPoint(Point bPoint){
        this.bottomPoint = bPoint;
    }

    /**
     * Calculates the points to set on the polygon
     * @param rect the given bounds
     * @return the calculated PointList
     */
    private PointList getHexaPoints(Rectangle rect) {
        PointList points = new PointList();

        // The vertices derive from the width, and each slanted end takes about a quarter of it.
        // Example for (0,0,110,110): refrenceLength 55, leftX 27, rightX 81, extremeRightX 111,
        // middleY 55, bottomY 109, bottom middle x 54.
        int refrenceLength = rect.width / 2;

        double middleY = rect.y + rect.height/2;
        double bottomY = rect.y + rect.height - 1; 

        int leftX  = rect.x + refrenceLength/2;
        int extremeRightX = rect.x + refrenceLength * 2 + 1;
        int rightX = leftX + refrenceLength -1 ;


        // 0. extreme left
        Point extremeleft = new Point(rect.x, middleY );

        // 1. bottom left
        Point bottomLeft = new Point (leftX, bottomY);

        // 2. bottom mid 
        Point bottomMid = new Point ((rightX + leftX)/2, bottomY);
        // The bottom middle is stored for getBottomPoint but is not a vertex of the polygon.
        this.setBottomPoint(bottomMid);

        // 3. bottom right
        Point bottomRight = new Point (rightX, bottomY);

        // 4. extreme right
        Point extremeRight = new Point (extremeRightX, middleY);

        // 5. top right
        Point topRight = new Point(rightX, rect.y);

        // 6. top left
        Point topLeft = new Point (leftX, rect.y);

        // add the points
        points.addPoint(extremeleft);       // START
        // calculateHexagonTipAnchorLocation reads this vertex order by index (left, bottom left,
        // bottom right, right, top right, top left), so keep the two in step. The last point
        // repeats the first to close the outline.
        points.addPoint(bottomLeft);
        points.addPoint(bottomRight);
        points.addPoint(extremeRight);
        points.addPoint(topRight);
        points.addPoint(topLeft);
        points.addPoint(extremeleft);       // END
        return points;
    }

    /**
     * update the points on the polygon
     * @param points the points to set
     */
    private void updatePoints(PointList points) {
        setPoints(points);
    }

    /**
     * Updates the points for the Hexagon FigureCanvas
     * @param points the PointList for the hexagon outline
     */
    private void updateFillPoints(PointList points) {
        setFillPoints(points);
    }
    /**
     * get the default border width
     * @return the width of the border
     */
    public int getBorderWidth() {
        return lineWidth;
    }
    /**
     * set the default border width
     */
    public void setBorderWidth(int borderWidth) {
        this.lineWidth = borderWidth;
    }

    /**
     * Paint the Figure (with rounded edges).
     * @param graphics Un argument de type Graphics
     */
    @Override
    public void paintFigure(Graphics graphics) {
        // The state is saved and restored so the round line join applies only to this figure's
        // painting.
        graphics.pushState();
        graphics.setLineJoin(SWT.JOIN_ROUND);
        super.paintFigure(graphics);
        graphics.popState();
    }

    /**
     * Sets the fill points for the hexagon
     * @param fillPoints the PointList for the hexagon outline
     */
    protected void setFillPoints(PointList fillPoints) {
        this.fillPoints = fillPoints;
    }

    @Override
    protected PointList getFillPoints() {
        return fillPoints;
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Figure#getMinimumSize(int, int)
     */
    @Override
    public Dimension getMinimumSize(int wHint, int hHint) {
        return super.getMinimumSize(wHint, hHint);
    }

    private AnchorableFigureImpl anchorableFigureImpl =
        new AnchorableFigureImpl(this) {
        @Override
        protected ConnectionAnchor createAnchor(PrecisionPoint p) {
            // A null point means no relative position was requested, so the default sliding anchor
            // is used.
            if (p == null) {
                return createAnchor();
            }
            p = calculateHexagonTipAnchorLocation(p);

            return new SlidablePolygonAnchor(Hexagon.this, p);
        }

        /**
         * If the point given is in the tip of the Hexagon polygon, return 
         * a connection on the tip of the embedded rectangle  inside this Hexagon
         */
        private PrecisionPoint calculateHexagonTipAnchorLocation(PrecisionPoint p) {
            // Maps a relative request (0.0 to 1.0 per axis) to a vertex. The left tip is used when
            // x <= TIP_TOLERANCE, and top vertices when y <= TIP_TOLERANCE. The right tip is used
            // only when x is exactly 1.0, and bottom vertices only when y is exactly 1.0. Anything
            // else gets the center. useCenter overrides all of these, but only while tip bias is
            // on. The left test runs first, so a point near the top-left corner goes to the left
            // tip.
            if (!useTipBiasCalculation)
                return p;
            // This guards the index reads below; with fewer than six vertices the anchor falls
            // back to the middle.
            if (Hexagon.this.getPoints().size() < 6) {
                return new PrecisionPoint(0.5,0.5);
            }

            Point left = Hexagon.this.getPoints().getPoint(0);
            Point bottomLeft = Hexagon.this.getPoints().getPoint(1);
            Point bottomRight = Hexagon.this.getPoints().getPoint(2);
            Point right = Hexagon.this.getPoints().getPoint(3);
            Point topRight = Hexagon.this.getPoints().getPoint(4);
            Point topLeft = Hexagon.this.getPoints().getPoint(5);

            // For the 110 x 110 example the center is (55, 55) and the reference size is 111 x
            // 109.
            Point center = new Point ((left.x + right.x)/2, (left.y + right.y)/2);

            // fictitious rectangle
            Dimension size = new Dimension (right.x - left.x, bottomLeft.y - topLeft.y);
            // if the user had the useCenter clicked then  just return the center of the diamond.
            if (useCenter){
                return createTipPrecisionPoint(center, size);
            }
            else if (p.preciseX <= TIP_TOLERANCE && p.preciseY < 1.0d) {
                // left
                return createTipPrecisionPoint(left, size);

            } else if (p.preciseX == 1.0d && p.preciseY < 1.0d) {
                // right
                return createTipPrecisionPoint(right, size);

            } else if (p.preciseY == 1.0d && p.preciseX < 0.5d) {
                // bottom left
                return createTipPrecisionPoint(bottomLeft, size);

            } else if (p.preciseY == 1.0d && p.preciseX > 0.5d) {
                // bottom right
                return createTipPrecisionPoint(bottomRight, size);

            } else if (p.preciseY <= TIP_TOLERANCE && p.preciseX < 0.5d) {
                // top left
                return createTipPrecisionPoint(topLeft, size);

            } else if (p.preciseY <= TIP_TOLERANCE && p.preciseX > 0.5d) {
                // top right
                return createTipPrecisionPoint(topRight, size);
            } else {
                // center is the default case
                return createTipPrecisionPoint(center, size);
            }
        }

        // Divides vertex offsets from the top-left of the vertex bounds by the reference size,
        // falling back to the middle when the width is zero. Example: left tip (0, 55) with size
        // 111 x 109 gives (0.0, about 0.505).
        private PrecisionPoint createTipPrecisionPoint(Point tipLocation, Dimension size) {
            if (size.width == 0) {
                return new PrecisionPoint(0.5d, 0.5d);
            } else {
                Point origin = Hexagon.this.getPoints().getBounds().getTopLeft();
                return new PrecisionPoint((double)(tipLocation.x - origin.x) / (double)size.width, 
                    (double)(tipLocation.y - origin.y) / (double)size.height);
            }
        }

        @Override
        protected ConnectionAnchor createAnchor() {
            return new SlidablePolygonAnchor(Hexagon.this);
        }

        @Override
        protected double getSlidableAnchorArea() {
            // The slide area shrinks as the view zooms out: 0.4 at zoom 1 or above, 0.2 at zoom
            // 0.8, and 0 at zoom 0.6 or below.
            double area = 0.4;
            double zoom = this.getZoomLevel();
            if (zoom<1) {
                double diff = 1.0d - zoom;
                area -= diff;
                if (area<0) area = 0.0d;
            }
            return area;
        }
    };

    /** generateSVG - generate the polygon for the SVG export
     * @param location 
     * @param svgGraphics
     */  
    @Override
    public void generateSVG(Point location, SVGGraphics svgGraphics) {
        svgGraphics.setForegroundColor(getForegroundColor());
        // The outline is stroked with the figure's line width, and each vertex is shifted by
        // location into export coordinates.
        BasicStroke stroke = new BasicStroke(this.lineWidth); 
        svgGraphics.setStroke(stroke);
        //Get the Point List and get the x,y coordinates and move them around and add them into new point list.
        PointList pointList = new PointList();
        for (int i = 0; i < this.getPoints().size(); i++) {
            Point point = this.getPoints().getPoint(i);
            point.x += location.x;
            point.y += location.y;
            pointList.addPoint(point);
        }
        svgGraphics.drawPolygon(pointList);
    }

    /* (non-Javadoc)
     * @see org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure#getConnectionAnchor(java.lang.String)
     */
    @Override
    public ConnectionAnchor getConnectionAnchor(String terminal) {
        return anchorableFigureImpl.getConnectionAnchor(terminal);
    }
    /* (non-Javadoc)
     * @see org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure#getConnectionAnchorTerminal(org.eclipse.draw2d.ConnectionAnchor)
     */
    public String getConnectionAnchorTerminal(ConnectionAnchor c) {
        return anchorableFigureImpl.getConnectionAnchorTerminal(c);
    }
    /* (non-Javadoc)
     * @see org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure#getSourceConnectionAnchorAt(org.eclipse.draw2d.geometry.Point)
     */
    @Override
    public ConnectionAnchor getSourceConnectionAnchorAt(Point p) {
        return anchorableFigureImpl.getSourceConnectionAnchorAt(p);
    }
    /* (non-Javadoc)
     * @see org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure#getTargetConnectionAnchorAt(org.eclipse.draw2d.geometry.Point)
     */
    @Override
    public ConnectionAnchor getTargetConnectionAnchorAt(Point p) {
        return anchorableFigureImpl.getTargetConnectionAnchorAt(p);
    }

    public void setUseTipBiasCalculation(boolean bool) { 
        this.useTipBiasCalculation = bool; 
    }

    public void setUseCenter(boolean bool) { 
        this.useCenter = bool; 
    }

}
