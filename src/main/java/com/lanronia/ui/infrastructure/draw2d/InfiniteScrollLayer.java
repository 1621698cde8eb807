package com.lanronia.ui.infrastructure.draw2d;

import java.util.Iterator;

import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.FreeformListener;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * The Layer to be the contents of a viewport should implement the 
 * FreeformFigure interface, acting as the global coordinate system 
 * for all the children.
 */
public class InfiniteScrollLayer extends Layer implements FreeformFigure {

	public static final String INFINITE_SCROLL_LAYER = "Infinite Scrolling Layer";
	
	/**
	 * Starts as an empty rectangle; only increaseScrollingBounds replaces it, because
	 * setFreeformBounds does nothing.
	 */
	private Rectangle freeFormExtent = new Rectangle();
	
	public void addFreeformListener(FreeformListener listener) {
		addListener(FreeformListener.class, listener);
	}

	/**
	 * Fire the extent changing to those interested
	 */
	public void fireExtentChanged() {
		for (Iterator iter = getListeners(FreeformListener.class); iter.hasNext();)
			((FreeformListener) iter.next()).notifyFreeformExtentChanged();
	}

	/** 
	 * @see FreeformFigure#getFreeformExtent()
	 */
	public Rectangle getFreeformExtent() {
		// Returns the stored instance itself, so a caller that modifies it changes this layer's
		// extent.
		return freeFormExtent;
	}

	/** 
	 * @see FreeformFigure#removeFreeformListener(FreeformListener)
	 */
	public void removeFreeformListener(FreeformListener listener) {
		removeListener(FreeformListener.class, listener);
	}

	/** 
	 * @see FreeformFigure#setFreeformBounds(Rectangle)
	 */
	public void setFreeformBounds(Rectangle bounds) {
	}
	
	/** 
	 * Sets the freeform extent to a copy of the given scrolling bounds.
	 */
	public void increaseScrollingBounds(Rectangle scrollingBounds) {
		// Listeners are not notified here; call fireExtentChanged afterwards so they see the new
		// extent.
		freeFormExtent = scrollingBounds.getCopy();
	}

}
