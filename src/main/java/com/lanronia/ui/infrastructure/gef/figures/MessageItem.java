package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.draw2d.RgbConstants;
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
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Figure that draws a message item as an envelope-shaped polygon.
 *
 */
public
class MessageItem extends GradientPolygon implements IAnchorableFigure, ISVGSupport,IShadowFigure {

    /**
     * Relative distance from an edge within which a request snaps to that side's anchor. The other
     * axis must also lie within 0.35 to 0.65.
     */
    protected static final double TIP_TOLERANCE = 0.15;

    /**
     * The gradient color mGradientColor.
     * */
    private RGB mGradientColor = RgbConstants.gray;

    private final GradientFillImage fillImage = new GradientFillImage();

    /**
     * The outline, insets, fill and bounds code all read this flag.
     */
    private boolean isShadowed = true;

    /**
     * The shadow size mShadowSize.
     * */
    private int mShadowSize = 3;

    /**
     * The shadow color field ShadowColor.
     * */
    private Color mShadowColor = null;

    private boolean useTipBiasCalculation = true;

    private boolean useCenter = false;

    private PointList fillPoints = new PointList();

    /**
     * Creates a new MessageItem.
     */
    public MessageItem() {
        super();
        setFillGradient(true);
        setOpaque(true);
        setMinimumSize(new Dimension(20,20));
    }

    /**
     * Sets the value of the bounds field.
     *
     * @param bounds an instance of Rectangle.
     * @see org.eclipse.draw2d.Shape#setBounds(org.eclipse.draw2d.geometry.Rectangle)
     */
    @Override
    public void setBounds(Rectangle bounds) {

        // Order matters: the bounds are squared in place first, so the points, the superclass and
        // the caller all see the squared rectangle. Example: 40 x 25 becomes 40 x 40.
        ensureSquareBounds(bounds);
        setPoints(createPointList(bounds));
        super.setBounds(bounds);
    }

    /**
     * This method tries to make the given Rectangle a square.
     *  
     * @param rect The Rectangle.
     */
    private void ensureSquareBounds(Rectangle rect) {

        int max = Math.max(rect.width, rect.height);

        rect.width = max;
        rect.height = max;
    }


    /**
     * Create the point list for the Message Item.
     * @param r The bounds for the figure.
     * @return The PointList for the figure.
     */
    private PointList createPointList(final Rectangle r) {

        // Cropping happens on the shared Rectangle.SINGLETON, leaving r untouched. The singleton's
        // value holds only until its next use, so only the derived points are kept.
        final Rectangle rect = Rectangle.SINGLETON.setBounds(r);

        // Line-width insets are removed only when shadowed, and the shadow insets are zero without
        // a shadow. getShadowlessBounds uses the same cropping.
        if(isShadowed)
            rect.crop(getLineWidthInsets()); 
        rect.crop(getShadowInsets());


        final PointList pointList = new PointList();

        // The outline goes round the four corners, then to the center and back across the top,
        // which draws the flap. Example: at 40 x 40 at the origin, cropped by a 3-pixel shadow
        // only, the corners are (0,0), (0,37), (37,37), (37,0) and the center is (18,18).
        pointList.addPoint(rect.getTopLeft());
        pointList.addPoint(rect.getBottomLeft());
        pointList.addPoint(rect.getBottomRight());
        pointList.addPoint(rect.getTopRight());
        pointList.addPoint(rect.getCenter());
        pointList.addPoint(rect.getTopLeft());
        pointList.addPoint(rect.getTopRight());

        return pointList;
    }

    /**
     * Returns the insets taken up by the shadow.
     * @return The insets for the figure.
     */
    private Insets getShadowInsets() {

        if(!isShadowed) 
            return new Insets(0,0,0,0);

        // Insets are (top, left, bottom, right), so the shadow occupies only the bottom and right
        // edges.
        return new Insets(0,0,mShadowSize,mShadowSize);
    }




    /**
     * Member variable for handling TipAnchors.
     * 
     */

    private AnchorableFigureImpl anchorableFigureImpl = new AnchorableFigureImpl(this) {
        @Override
        protected ConnectionAnchor createAnchor(PrecisionPoint p) {
            // A null point means no relative position was requested, so the default sliding anchor
            // is used.
            if (p == null) {
                return createAnchor();
            }
            p = calculateDiamondTipAnchorLocation(p);

            return new SlidablePolygonAnchor(MessageItem.this, p);
        }

        /**
         * If the point given is in the tip of the Diamond polygon, return 
         * a connection on the tip of the embedded rectangle  inside this diamond
         */
        private PrecisionPoint calculateDiamondTipAnchorLocation(PrecisionPoint p) {

            // Maps a relative request (0.0 to 1.0 per axis) to one of four side anchors: left when
            // x <= 0.15, right when x >= 0.85, top when y <= 0.15, bottom when y >= 0.85. Each
            // applies only while the other axis lies within 0.35 to 0.65. Corners and the interior
            // resolve to the center, and useCenter forces the center.
            if (!useTipBiasCalculation)
                return p;

            // This guards the four index reads below; otherwise the middle is used.
            if (MessageItem.this.getPoints().size() < 4) {
                return new PrecisionPoint(0.5,0.5);
            }

            Point origin = MessageItem.this.getPoints().getPoint(0);
            Point corner = MessageItem.this.getPoints().getPoint(2);
            // fictious rectangle
            Dimension size = new Dimension(corner.x - origin.x, corner.y - origin.y);
            Point left = new Point(0, size.height / 2);
            Point top = new Point(size.width / 2, 0);
            Point right = new Point(size.width, size.height / 2);
            Point bottom = new Point(size.width / 2, size.height);

            Point center = new Point(top.x, left.y);
            // if the user had the useCenter clicked then  just return the center of the diamond.
            if (useCenter){
                return createTipPrecisionPoint(center, size);
            }
            else if (p.preciseX <= TIP_TOLERANCE && p.preciseY >= 0.35d && p.preciseY <= 0.65d) {
                // left anchor
                return createTipPrecisionPoint(left, size);

            } else if (p.preciseX >= 1.0d - TIP_TOLERANCE && p.preciseY >= 0.35d && p.preciseY <= 0.65d) {
                // right anchor
                return createTipPrecisionPoint(right, size);

            } else if (p.preciseY <= TIP_TOLERANCE && p.preciseX >= 0.35d && p.preciseX <= 0.65d) {
                // top anchor
                return createTipPrecisionPoint(top, size);

            } else if (p.preciseY >= 1.0d - TIP_TOLERANCE && p.preciseX >= 0.35d && p.preciseX <= 0.65d) {
                // bottom anchor
                return createTipPrecisionPoint(bottom, size);

            } else {
                // center is the default case
                return createTipPrecisionPoint(center, size);
            }
        }

        // A zero width falls back to the middle; otherwise the point's coordinates, relative to the
        // outline's top-left corner, are divided by the reference size.
        private PrecisionPoint createTipPrecisionPoint(Point tipLocation, Dimension size) {
            if (size.width == 0) {
                return new PrecisionPoint(0.5d, 0.5d);
            } else {
                return new PrecisionPoint((double)tipLocation.x / (double)size.width, (double)tipLocation.y / (double)size.height);
            }
        }

        @Override
        protected ConnectionAnchor createAnchor() {
            return new SlidablePolygonAnchor(MessageItem.this);
        }


        @Override
        protected double getSlidableAnchorArea() {

            // 0.4 at zoom 1 or above, 0.2 at zoom 0.8, and 0 at zoom 0.6 or below.
            double area = 0.4;

            final double zoom = this.getZoomLevel();
            if (zoom < 1) {
                double diff = 1.0d - zoom;
                area -= diff;
                if (area < 0)
                    area = 0.0d;
            }

            return area;
        }
    };



    /**
     * Overridden for supporting the Tip Anchors  .
     * 
     * @see org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure#getConnectionAnchor(java.lang.String)
     */
    @Override
    public ConnectionAnchor getConnectionAnchor(String terminal) {
        return anchorableFigureImpl.getConnectionAnchor(terminal);
    }

    /**
     * Overridden for supporting the Tip Anchors  .
     * 
     * @see org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure#getConnectionAnchorTerminal(org.eclipse.draw2d.ConnectionAnchor)
     */
    public String getConnectionAnchorTerminal(ConnectionAnchor c) {
        return anchorableFigureImpl.getConnectionAnchorTerminal(c);
    }

    /**
     * Overridden for supporting the Tip Anchors  .
     * 
     * @see org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure#getSourceConnectionAnchorAt(org.eclipse.draw2d.geometry.Point)
     */
    @Override
    public ConnectionAnchor getSourceConnectionAnchorAt(Point p) {
        return anchorableFigureImpl.getSourceConnectionAnchorAt(p);
    }


    /**
     * Overridden for supporting the Tip Anchors  .
     * 
     * @see org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure#getTargetConnectionAnchorAt(org.eclipse.draw2d.geometry.Point)
     */
    @Override
    public ConnectionAnchor getTargetConnectionAnchorAt(Point p) {
        return anchorableFigureImpl.getTargetConnectionAnchorAt(p);
    }


    /**
     * Paint the Figure (with rounded edges).
     * @param graphics The graphics.
     */
    @Override
    public void paintFigure(Graphics graphics) {
        // The state is saved and restored so the round line join applies only to this figure.
        graphics.pushState();
        graphics.setLineJoin(SWT.JOIN_ROUND);
        super.paintFigure(graphics);
        graphics.popState();
    }


    @Override
    protected void fillShape(Graphics graphics) {
        // The shadow is painted first so the body fill covers the overlap.
        fillShadow(graphics);
        super.fillShape(graphics);
    }

    /**
     * Fill the Shadow for the figure.
     * @param graphics The graphics.
     */
    private void fillShadow(Graphics graphics) {

        if(!isShadowed)
            return;
        // The points are copied before translating so the figure's own points stay put. The shadow
        // sits mShadowSize pixels down and right.
        final PointList pointList = getPoints().getCopy();
        pointList.performTranslate(mShadowSize, mShadowSize);

        // The finally block restores the background color even if filling fails.
        graphics.pushState();
        try {
            graphics.setBackgroundColor(getShadowColor());
            graphics.fillPolygon(pointList);
        } finally {
            graphics.popState();
        }
    }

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

    @Override
    public Insets getInsets() {
        // Reserves room for both the outline width and the shadow offset.
        return getLineWidthInsets().add(getShadowInsets());
    }

    private Color getShadowColor() {

        // The color is created on first use and reused afterwards.
        if(mShadowColor == null)
            mShadowColor = new Color (null, ShadowFigure.DEFAULT_SHADOW_RGB);

        return mShadowColor;
    }

    @Override
    public void removeNotify() {
        if (mShadowColor != null) {
            mShadowColor.dispose();
            mShadowColor = null;
        }
        super.removeNotify();
    }

    @Override
    public void setDisplayShadow(boolean b) {
        // The points are not rebuilt here, so the outline changes only at the next setBounds,
        // while fill and insets use the new value at once.
        isShadowed = b;

    }


    /**
     * Returns the full bounds when useTipBiasCalculation is false; otherwise the bounds
     * cropped by line and shadow width.
     * 
     * @return the shadowless bounds
     */
    public Rectangle getDiamondBounds(){
        if (!useTipBiasCalculation) return getBounds().getCopy();    
        return this.getShadowlessBounds();
    }

    @Override
    public Rectangle getShadowlessBounds() {
        // Uses the same cropping as createPointList, so this matches the area the outline is built
        // in.
        Rectangle rect = getBounds().getCopy();     
        if(isShadowed)
            rect.crop(getLineWidthInsets()); 
        rect.crop(getShadowInsets());
        return rect;
    }

    protected void fillGradientBlack(Graphics graphics) {
        // The gradient runs from the current background color to mGradientColor across the
        // outline's bounding box.
        fillImage.setBounds(getPoints().getBounds());
        fillImage.setColors(graphics.getBackgroundColor().getRGB(),mGradientColor);
        fillImage.fillPolygon(getPoints());
        fillImage.paint(graphics);
    }


    public void setUseTipBiasCalculation(boolean b) { 
        this.useTipBiasCalculation = b; 
    }

    public void setUseCenter(boolean b) { 
        this.useCenter = b; 
    }

}
