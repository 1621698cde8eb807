package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;
import com.lanronia.ui.infrastructure.gef.figures.interfaces.ISingleNodeFigure;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGHelper;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.handles.HandleBounds;
import org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * Base node figure that hands anchor work to anchorableFigureImpl and gives no-op shadow and
 * gradient support by default.
 */
public abstract class NodeFigure extends Figure implements HandleBounds, IAnchorableFigure, IAdaptable, IShadowFigure, IGradientFigure, IDockableFigure, ICopiableFigure
{
	/**
	 * Static, so one flag covers every node figure at once.
	 */
	protected static boolean mPaintingToThumbnail = false;

	private int borderWidth = 1;
	private Color borderColor = null;
	
	private boolean displayShadow = true;	
	private boolean displayGradient = true;	
	private boolean markedToBeCopied = false;	
	private AnchorableFigureImpl anchorableFigureImpl = new AnchorableFigureImpl(this) {
		protected ConnectionAnchor createAnchor(PrecisionPoint anchorPoint) {
			// A null anchor point gives the default anchor rather than a slidable one.
			if (anchorPoint == null)
				return createAnchor();
			else {
				return new SlidableRectangleAnchor(NodeFigure.this, anchorPoint);
			}
		}

		protected ConnectionAnchor createAnchor() {
			return new SlidableRectangleAnchor(NodeFigure.this);
		}

		// Fraction of the figure where an anchor can slide instead of snapping.
		protected double getSlidableAnchorArea() {
			return 0.3;
		}
	};

	public void paint(final Graphics graphics)
	{
		// single node figures are painted only when the component figure helper allows it
		if (this instanceof ISingleNodeFigure && !ComponentFigureHelper.paintComponentFigure(this))
			return;
		// Antialiasing is turned on before the children paint, so they inherit it.
		graphics.setAntialias(SWT.ON);
		super.paint(graphics);		
	}
	
	public ConnectionAnchor getConnectionAnchor(String terminal)
	{
		return anchorableFigureImpl.getConnectionAnchor(terminal);
	}

	public String getConnectionAnchorTerminal(ConnectionAnchor connection)
	{
		return anchorableFigureImpl.getConnectionAnchorTerminal(connection);
	}

	public ConnectionAnchor getSourceConnectionAnchorAt(Point p)
	{
		return anchorableFigureImpl.getSourceConnectionAnchorAt(p);
	}

	public ConnectionAnchor getTargetConnectionAnchorAt(Point p)
	{
		return anchorableFigureImpl.getTargetConnectionAnchorAt(p);
	}

	public static void setPaintingToThumbnail(boolean set)
	{
		mPaintingToThumbnail = set;
	}

	/**
	 * This method paints the Thumbnail. This should be overriden when a thumbnail should be painted in a different way. 
	 * @param graphics The Graphics to paint the thumbnail.
	 * @return If you paint the Thumbnail override this method to return true, if not then return false.
	 */
	public boolean paintThumbnail(Graphics graphics)
	{
		return false;
	}

	/**
	 * Children are placed relative to this figure's top-left corner.
	 */
	protected boolean useLocalCoordinates()
	{
		return true;
	}

	/**
	 * Accepted values are PositionConstants.CENTER, PositionConstants.LEFT, PositionConstants.RIGHT, PositionConstants.BOTTOM, PositionConstants.TOP, PositionConstants.NORTH, PositionConstants.SOUTH, PositionConstants.EAST, PositionConstants.WEST
	 * @param alignment 
	 */
	public void setJustification(int alignment) {}
	
	/**
	 * Accepted values are PositionConstants.CENTER, PositionConstants.LEFT, PositionConstants.RIGHT, PositionConstants.BOTTOM, PositionConstants.TOP, PositionConstants.NORTH, PositionConstants.SOUTH, PositionConstants.EAST, PositionConstants.WEST
	 * @param alignment 
	 */	
	public void setAlignment(int alignment) {}

	/**
	 * The width is stored in every case but reaches the handle only when the handle is a Polyline.
	 */
	public void setBorderWidth(int width) 
	{
		borderWidth = width;
	
		Figure handle = getHandleFigure();
	
		if (handle instanceof Polyline)
			((Polyline)handle).setLineWidth(width);
	
		repaint();
	} 
	
	public void setBorderColor(Color borderColor) 
	{
		this.borderColor = borderColor;

		Figure handle = getHandleFigure();
	
		// The handle defaults to this figure, so the color goes to this figure's foreground.
		if (handle != null)
			handle.setForegroundColor(borderColor);
		
		repaint();
	}
	
	public int getBorderWidth() 
	{	
		return borderWidth;
	}
	
	public Color getBorderColor()
	{
		// A missing color becomes black, and that value is stored so later calls return the same
		// color.
		if (borderColor == null)
			borderColor = ColorConstants.black;
		
		return borderColor;
	}


	public boolean isDisplayShadow() {
		return displayShadow;
	}	
	
	/**
	 * Only a real change triggers the shadow figure update and a relayout.
	 */
	public void setDisplayShadow(boolean b) {
		if (displayShadow != b)
		{
			displayShadow = b;
			getShadowFigure().setDisplayShadow(b);
			
			revalidate();
		}
	}
	
	public boolean isDisplayGradient() {
		return displayGradient;
	}
	
	public void setDisplayGradient(boolean b) {
		if (displayGradient != b)
		{
			displayGradient = b;
			getGradientFigure().setDisplayGradient(b);
			
			revalidate();
		}
	}
	
	/**
	 * A new no-op figure on each call, so shadow changes do nothing unless a subclass overrides
	 * this.
	 */
	public IShadowFigure getShadowFigure()
	{
		return new NullShapeFigure();
	}

	public IGradientFigure getGradientFigure()
	{
		return new NullShapeFigure();
	}

	/**
	 * Only the gradient figure is disposed; the default one does nothing.
	 */
	public void dispose()
	{
		getGradientFigure().dispose();
	}
	
	/**
	 * generate the SVG code for this figure in the child class
	 * 
	 * @param anAbsoluteTopLeft The location of figure. Usually the same as the return of figure's getLocation() API.
	 * @param aSVGGraphics where to generate the code.
	 */
	public void generateSVG( Point anAbsoluteTopLeft,  SVGGraphics aSVGGraphics  ) {
		// if this figure is hidden, no need to generate the SVG code for this figure and its children   
		if( !isVisible() ) {
			return;
		}
		// generate the SVG code of each child figure
		IFigure childrenFigure = null;
		List childrenList = getChildren();
		for( int i = 0; i < childrenList.size(); i++ ) {
			childrenFigure = (IFigure)childrenList.get( i );
			SVGHelper.recurGenerateSVG( anAbsoluteTopLeft, aSVGGraphics, childrenFigure );
		}
	}
	
	public Rectangle getHandleBounds() {
	    // The bounds are copied so translating them does not move the handle figure.
	    Rectangle rect = getHandleFigure().getBounds().getCopy();
	    // The handle's parent must exist, so the figure has to be in a figure tree before this is
	    // called.
	    getHandleFigure().getParent().translateToParent(rect);
	    return rect;
	}

	public Dimension getHandleBoundsSize() {
		Rectangle r = getHandleBounds();
		return r.getSize();
	}
	
	protected Figure getHandleFigure() {
		return this;
	}

	protected Figure getBoundaryFigure() {
		return this;
	}
		
	/**
	 * Returns this figure if the given adapter class is assignable from its class.
	 * @return this figure, or <code>null</code>
	 */
	public Object getAdapter(Class adapter) {
		// Returns this when the requested class is this figure's runtime class or a supertype or
		// interface of it; any other class gives null.
		if (adapter.isAssignableFrom(getClass()))
			return this;
		return null;
	}

	/**
	 * Returns the Font for this Figure. <i>This class overrrides the IFigure
	 * definition of {@link IFigure#getLocalFont()}</i>.
	 * 
	 * @return the Figure's Font, or <code>null</code> if no Font has been
	 *         assigned.
	 */
	public Font getLocalFont() {
		return super.getLocalFont();
	}
	
	/**
	 * Returns true if this figure should have its anchor
	 * docked to the center of the figure if this end of the
	 * anchor is on the boundary of the figure.
	 * 
	 * @return {@code false} by default
	 */
	public boolean isDockToCenter() {
		return false;
	}
	
	/**
	 * True when the point is nearer the top or bottom edge than the left or right edge, judged in
	 * absolute coordinates.
	 */
	public boolean isAnchorCloserToHorizontalEdges(Point anchorPoint) {
		Rectangle rect = new Rectangle(getBounds());
		translateToAbsolute(rect);
		int deltaX = Math.min(Math.abs(anchorPoint.x - rect.getLeft().x), Math.abs(anchorPoint.x - rect.getRight().x));
		int deltaY = Math.min(Math.abs(anchorPoint.y - rect.getBottom().y), Math.abs(anchorPoint.y - rect.getTop().y));	
		
		// For a rect spanning x 0..100 and y 0..40, the point (50,5) gives deltaX 50 and deltaY 5,
		// so true. A tie returns false.
		if (deltaX > deltaY)
			return true;
		return false;
	}

	public Rectangle getAlignmentRectangle() {
		return getBounds();
	}
	
	public Rectangle getShadowlessBounds() {
		return getBounds();
	}
	
	public boolean isFigureMarkedToBeCopied() {
		return markedToBeCopied;
	}
	
	public void markFigureToBeCopied(boolean value) {
		markedToBeCopied = value;
	}
}
