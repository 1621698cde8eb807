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
 * This class is the base node figure.
 * 
 */
public abstract class NodeFigure extends Figure
		implements HandleBounds, IAnchorableFigure, IAdaptable, IShadowFigure,
		IGradientFigure, IDockableFigure, ICopiableFigure {
	/**
	 * Shared by every NodeFigure instance and set only through the static setPaintingToThumbnail.
	 */
	protected static boolean mPaintingToThumbnail = false;

	// Line width of shape outline
	private int borderWidth = 1;
	private Color borderColor = null;
	private boolean displayShadow = true;
	private boolean displayGradient = true;
	private boolean markedToBeCopied = false;

	/**
	 * Every anchor this figure hands out is a SlidableRectangleAnchor bound to this figure.
	 */
	private AnchorableFigureImpl anchorableFigureImpl = new AnchorableFigureImpl(
			this) {
		@Override
		protected ConnectionAnchor createAnchor(PrecisionPoint p) {
			// A null reference point falls back to the default anchor instead of one at a given
			// position.
			if (p == null)
				return createAnchor();
			else
				return new SlidableRectangleAnchor(NodeFigure.this, p);
		}

		@Override
		protected ConnectionAnchor createAnchor() {
			return new SlidableRectangleAnchor(NodeFigure.this);
		}

		// Fixed at 0.3 for every node figure; subclasses cannot change it through this class.
		protected double getSlidableAnchorArea() {
			return 0.3;
		}
	};

	@Override
	public void paint(Graphics graphics) {
		// A single-node figure the helper rejects is skipped entirely, so none of its children or
		// its border are painted either.
		if (this instanceof ISingleNodeFigure) {
			if (!ComponentFigureHelper.paintComponentFigure(this))
				return;
		}

		// Set before super.paint so the figure, its children and its border all draw antialiased.
		graphics.setAntialias(SWT.ON);
		
		super.paint(graphics);
	}

	/**
	 * @see org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure#getConnectionAnchor(java.lang.String)
	 */
	@Override
	public ConnectionAnchor getConnectionAnchor(String terminal) {
		return anchorableFigureImpl.getConnectionAnchor(terminal);
	}
	
	/**
	 * Reverse of getConnectionAnchor: gives the terminal string for an anchor from this figure.
	 */
	public String getConnectionAnchorTerminal(ConnectionAnchor c) {
	    return  anchorableFigureImpl.getConnectionAnchorTerminal(c);
	}

	/**
	 * @see org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure#getSourceConnectionAnchorAt(org.eclipse.draw2d.geometry.Point)
	 */
	@Override
	public ConnectionAnchor getSourceConnectionAnchorAt(Point p) {
		return anchorableFigureImpl.getSourceConnectionAnchorAt(p);
	}

	/**
	 * @see org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure#getTargetConnectionAnchorAt(org.eclipse.draw2d.geometry.Point)
	 */
	@Override
	public ConnectionAnchor getTargetConnectionAnchorAt(Point p) {
		return anchorableFigureImpl.getTargetConnectionAnchorAt(p);
	}

	/**
	 * Static, so it switches thumbnail painting for all node figures at once.
	 */
	public static void setPaintingToThumbnail(boolean set) {
		mPaintingToThumbnail = set;
	}

	/**
	 * Override this method to change the way the shape should look in the outline view.
	 * @param graphics
	 * @return true if this method handled the thumbnail
	 */
	public boolean paintThumbnail(Graphics graphics) {
		return false;
	}

	/**
	 * @return a boolean value indicating if the figure's coordinates use
	 *         absolute or relative coordinates. If true, coordinates are
	 *         relative to the diagram origin. Else, coordinates are relative to
	 *         the parent node's origin.
	 */
	protected boolean useLocalCoordinates() {
		return true;
	}

	/**
	 * Method intended to be used to align the text contents, always left by
	 * default.
	 */
	public void setJustification(int alignment) {
	}

	/**
	 * Method intended to be used to align the text contents, always left by
	 * default.
	 */
	public void setAlignment(int alignment) {
	}

	/**
	 * Apply a line width to the boundary.
	 */
	public void setBorderWidth(int width) {
		// Stored even when the handle figure is not a Polyline, so getBorderWidth always reports
		// the last requested width.
		borderWidth = width;

		// With the default handle figure (this) the width is only stored; a Polyline handle also
		// gets it as its line width.
		Figure figure = getHandleFigure();
		if (figure instanceof Polyline) {
			((Polyline) figure).setLineWidth(width);
		}

		repaint();
	}
	
    public void setBorderColor(Color color) {
        borderColor = color;
        Figure figure = getHandleFigure();
        if (figure != null) {
            figure.setForegroundColor(color);
        }

        repaint();
    }

	/**
	 * Returns the line width to be used for drawing the boundary.
	 * 
	 * @return int the line width to be used for drawing the boundary
	 */
	public int getBorderWidth() {
		return borderWidth;
	}
	
	public Color getBorderColor() {
        // A null color, whether never set or passed to setBorderColor, reads back as black.
        if (borderColor == null) {
            borderColor = ColorConstants.black;
        }

        return borderColor;
    }

	public boolean isDisplayShadow() {
		return displayShadow;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.figures.IShadowFigure#setDisplayShadow(boolean)
	 */
	public void setDisplayShadow(boolean b) {
		// Acts only on a real change, which avoids a needless revalidate.
		if (displayShadow != b) {
			displayShadow = b;
			// By default getShadowFigure returns a new NullShapeFigure on each call, so this does
			// nothing visible unless a subclass overrides it.
			getShadowFigure().setDisplayShadow(b);
			revalidate();
		}
	}

	public boolean isDisplayGradient() {
		return displayGradient;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.figures.IGradientFigure#setDisplayGradient(boolean)
	 */
	public void setDisplayGradient(boolean b) {
		if (displayGradient != b) {
			displayGradient = b;
			getGradientFigure().setDisplayGradient(b);
			revalidate();
		}
	}

	/**
	 * Feel free to override.
	 * 
	 * @return an instance of IShadowFigure used to display this figure's shadow.
	 */
	public IShadowFigure getShadowFigure() {
		return new NullShapeFigure();
	}

	/**
	 * Feel free to override.
	 * 
	 * @return an instance of IGradientFigure used to display this figure's
	 *         gradient.
	 */
	public IGradientFigure getGradientFigure() {
		return new NullShapeFigure();
	}

	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.figures.IGradientFigure#dispose()
	 */
	public void dispose() {
		// Releases the gradient resources; with the default gradient figure this is a no-op.
		getGradientFigure().dispose();
	}

	/**
	 * Generates the SVG output of all children when this figure is visible.
	 */
	public void generateSVG(Point location, SVGGraphics svgGraphics) {
		// An invisible figure emits no SVG, not even for its children.
		if (isVisible()) {
			IFigure child = null;
			List children = getChildren();
			for (int i = 0; i < children.size(); i++) {
				child = (IFigure) children.get(i);
				SVGHelper.recurGenerateSVG(location, svgGraphics, child);
			}
		}
	}

	public Rectangle getHandleBounds() {
		// Copied so the translation cannot move the handle figure; the handle figure must have a
		// parent, since getParent is dereferenced.
		Rectangle r = getHandleFigure().getBounds().getCopy();
		getHandleFigure().getParent().translateToParent(r);
		return r;
	}

	public Dimension getHandleBoundsSize() {
		return getHandleBounds().getSize();
	}

	/**
	 * Returns the figure that will define the handle bounds of this node figure.
	 * Subclasses may override this method.
	 */
	protected Figure getHandleFigure() {
		return this;
	}

	/**
	 * Returns the figure that will define the bounds of the figure. Subclasses may override this method.
	 */
	protected Figure getBoundaryFigure() {
		return this;
	}

	/**
	 * Get the adaptation of this instance of the given adapter type or return
	 * null if no adaptation can be made.
	 * 
	 * @param adapter
	 */
	public Object getAdapter(Class adapter) {
		// Matches this runtime class and any superclass or interface it implements.
		if (adapter.isAssignableFrom(getClass()))
			return this;
		return null;
	}

	public Font getLocalFont() {
		return super.getLocalFont();
	}

	public boolean isDockToCenter() {
		return false;
	}

	public boolean isAnchorCloserToHorizontalEdges(Point anchor) {
		// Copied so translateToAbsolute does not alter this figure's bounds.
		Rectangle rect = new Rectangle(getBounds());
		this.translateToAbsolute(rect);

		// Example: bounds 0..100 by 0..50, anchor (50,2): deltaX 50, deltaY 2, so true. Anchor
		// (10,25): deltaX 10, deltaY 25, so false. Ties return false.
		int deltaX = Math.min(Math.abs(anchor.x - rect.getLeft().x), Math
				.abs(anchor.x - rect.getRight().x));
		int deltaY = Math.min(Math.abs(anchor.y - rect.getBottom().y), Math
				.abs(anchor.y - rect.getTop().y));
		if (deltaX > deltaY)
			return true;

		return false;
	}

	/**
	 * By default return the bounds. Override if necessary
	 * 
	 * @return The rectangle to align other figures to
	 */
	public Rectangle getAlignmentRectangle() {
		return getBounds();
	}

	public Rectangle getShadowlessBounds() {
		return getBounds();
	}

	/**
	 * This method returns true if the node has been marked to be copied when it's parent figure get copied
	 */
	public boolean isFigureMarkedToBeCopied() {
		return markedToBeCopied;
	}

	/**
	 * This method marks this node to be copied when it's parent figure gets copied
	 */
	public void markFigureToBeCopied(boolean value) {
		markedToBeCopied = value;
	}

}
