/*
 * Grows an infinite scrolling layer when the user clicks a canvas scroll bar arrow at the end of
 * its range, and scrolls the canvas so a region is visible. The constructor hooks listeners on
 * both scroll bars, on canvas resize and on the mouse wheel. A bar selection that arrives while
 * wheel counts are pending is ignored. Otherwise, the selection is compared with the previous
 * thumb position to choose a ScrollArea direction. increaseScrollArea asks that direction for an
 * enlarged copy of the main layer's bounds, passes it to the layer named "Infinite Scrolling
 * Layer" and revalidates the viewport. scrollType and the previous-value fields are state shared
 * between the listeners and the direction test.
 */
package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.ui.infrastructure.draw2d.InfiniteScrollLayer;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.RangeModel;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Manages scrolling within the FigureCanvas
 */
public class ScrollManager
{
    /**
     * Direction in which the scroll area grows; each constant supplies the enlarged bounds and the
     * sign of the matching scroll step.
     */
    public enum ScrollArea
    {
        None, Up
        {
            public Rectangle getScrollBounds( Rectangle originalBounds, int increment )
            {
                // Works on a new rectangle so the caller's bounds stay as they were.
                Rectangle scrollBounds = new Rectangle( originalBounds );
                // decrease the top of rectangle by scroll increment
                Point location = scrollBounds.getLocation().getCopy();
                // Only the location changes, so the whole rectangle shifts up: bounds
                // (0,0,800,600) with increment 10 become (0,-10,800,600).
                int newY = location.y - increment;
                scrollBounds.setLocation(location.x, newY);
                return scrollBounds;
            }

            public int getIncrement( int originalIncrement )
            {
                // Negative so the caller scrolls toward smaller coordinates, for example an
                // increment of 16 becomes -16.
                return -originalIncrement;
            }
        },
        Down
        {
            public Rectangle getScrollBounds( Rectangle originalBounds, int increment )
            {
                Rectangle scrollBounds = new Rectangle( originalBounds );
                // Only the bottom edge moves: (0,0,800,600) with increment 10 becomes
                // (0,0,800,610).
                scrollBounds.height += increment;
                return scrollBounds;
            }
        },
        Left
        {
            public Rectangle getScrollBounds( Rectangle originalBounds, int increment )
            {
                Rectangle scrollBounds = new Rectangle( originalBounds );
                // decrease the left of rectangle by scroll increment
                Point location = scrollBounds.getLocation().getCopy();
                // Shifts the rectangle left without changing its width: (0,0,800,600) with
                // increment 10 becomes (-10,0,800,600).
                int newX = location.x - increment;
                scrollBounds.setLocation(newX, location.y);
                return scrollBounds;
            }

            public int getIncrement( int originalIncrement )
            {
                return -originalIncrement;
            }
        },
        Right
        {
            public Rectangle getScrollBounds( Rectangle originalBounds, int increment )
            {
                Rectangle scrollBounds = new Rectangle( originalBounds );
                scrollBounds.width += increment;
                return scrollBounds;
            }
        };
        
        /**
         * Base behaviour, kept by None: no bounds are produced, and the step keeps its sign as for
         * Down and Right.
         */
        public Rectangle getScrollBounds( Rectangle originalBounds, int increment )
        {
            return null;
        }

        public int getIncrement( int originalIncrement )
        {
            return originalIncrement;
        }
        
    };
    
    private FigureCanvas figureCanvas;

    /**
     * SWT detail of the latest handled bar selection, such as ARROW_UP or ARROW_DOWN, read by
     * getScrollAreaToIncrease.
     */
    private int scrollType = 0;

    /**
     * Range value recorded after the last handled vertical selection
     * (previousHorizontalScrollValue does the same for the horizontal bar), used to tell that an
     * arrow click did not move the thumb.
     */
    private int previousScrollValue = 0;

    private int previousHorizontalScrollValue = 0;

    /**
     * Number of upcoming bar selections still to be ignored after a mouse wheel event.
     */
    private int mouseWheelScrollCount = 0;

    /**
     * When true, each canvas resize grows the area by one pixel to the right and one pixel down.
     */
    private boolean canResize = false;

    public ScrollManager(FigureCanvas figureCanvas)
    {
        this.figureCanvas = figureCanvas;
        hookScrollListeners();
    }

    private void hookScrollListeners()
    {
        //  listen for canvas resize
        figureCanvas.addListener( SWT.Resize, new Listener()
        {
            public void handleEvent( Event event )
            {
                if ( canResize )
                {
                    // Grows by a single pixel rather than a bar increment.
                    int incrementValue = 1;
                    increaseScrollArea(ScrollArea.Right, figureCanvas.getHorizontalBar(), incrementValue);
                    increaseScrollArea(ScrollArea.Down, figureCanvas.getVerticalBar(), incrementValue);
                }
            }
        });
        // Listen for horizontal scrolling
        figureCanvas.getHorizontalBar().addSelectionListener( new SelectionAdapter()
        {

            public void widgetSelected( SelectionEvent event )
            {
                if ( canIncreaseScrollArea() )
                {
                    // Stored before handling the selection because getScrollAreaToIncrease reads
                    // the detail from this field.
                    scrollType = event.detail;
                    int selection = figureCanvas.getHorizontalBar().getSelection();
                    increaseHorizontalScroll( selection );
                }
            }
        } );
        // Listen for vertical scrolling
        figureCanvas.getVerticalBar().addSelectionListener( new SelectionAdapter()
        {

            public void widgetSelected( SelectionEvent event )
            {
                if ( canIncreaseScrollArea() )
                {
                    scrollType = event.detail;
                    int selection = figureCanvas.getVerticalBar().getSelection();
                    increaseVerticalScroll( selection );
                }
            }
        } );
        // Listen for mousewheel scrolling
        figureCanvas.addListener( SWT.MouseWheel, new Listener()
        {
            public void handleEvent( Event event )
            {
                // The absolute wheel count sets how many following bar selections
                // canIncreaseScrollArea skips; a count of -3 skips the next three.
                mouseWheelScrollCount = Math.abs( event.count );
            }
        } );
    }

    /**
     * While a wheel count remains, this returns false and uses up one unit, so bar selections
     * caused by the wheel do not grow the area; once the count is used up, it returns true.
     */
    boolean canIncreaseScrollArea()
    {
        if ( mouseWheelScrollCount > 0 )
        {
            mouseWheelScrollCount--;
            // track the mouse wheel scrolling so we don't do the scrolling twice
            return false;
        }
        mouseWheelScrollCount = 0;
        return true;
    }

    /**
     * Picks a direction only for an arrow click that left the thumb at the end of the range. For
     * ARROW_DOWN, the thumb bottom (value plus extent) must equal both its previous bottom and the
     * range maximum. For ARROW_UP, the top must equal both its previous value and the minimum.
     * Example: value 400, extent 200, maximum 600 and previous value 400 with ARROW_DOWN give
     * Down, or Right for the horizontal bar.
     */
    private ScrollArea getScrollAreaToIncrease(RangeModel scrollRange,
            boolean vertical)
    {
        int currentThumbTop = scrollRange.getValue();
        int currentThumbBottom = scrollRange.getValue()
                + scrollRange.getExtent();
        int previousValue = vertical ? previousScrollValue : previousHorizontalScrollValue;
        int previousThumbBottom = previousValue + scrollRange.getExtent();
        int previousThumbTop = previousValue;
        if (vertical)
        {
            if (scrollType == SWT.ARROW_DOWN
                    && previousThumbBottom == currentThumbBottom
                    && currentThumbBottom == scrollRange.getMaximum())
            {
                return ScrollArea.Down;
            }
            else if (scrollType == SWT.ARROW_UP
                    && previousThumbTop == currentThumbTop
                    && currentThumbTop == scrollRange.getMinimum())
            {
                return ScrollArea.Up;
            }

        } else
        {
            if (scrollType == SWT.ARROW_DOWN
                    && previousThumbBottom == currentThumbBottom
                    && currentThumbBottom == scrollRange.getMaximum())
            {
                return ScrollArea.Right;
            }
            else if (scrollType == SWT.ARROW_UP
                    && previousThumbTop == currentThumbTop
                    && currentThumbTop == scrollRange.getMinimum())
            {
                return ScrollArea.Left;
            }
        }
        // Any other detail, or a thumb that moved, gives None.
        return ScrollArea.None;
    }

    private int getScrollPositionOffset( RangeModel scrollRange,
            int scrollPosition )
    {
        // Subtracts the amount by which the range minimum lies below zero, the same offset
        // scrollTo adds when it sets bar values: minimum -50 and bar selection 120 give 70, while
        // a minimum of 0 or more leaves the position unchanged.
        int offset = Math.max( 0, -scrollRange.getMinimum() );
        scrollPosition -= offset;
        return scrollPosition;
    }

    public void showScrollBars()
    {
        // Forces both bars visible and enabled, then grows the area one pixel right and down.
        figureCanvas.setScrollBarVisibility( FigureCanvas.ALWAYS );
        figureCanvas.getVerticalBar().setEnabled( true );
        figureCanvas.getHorizontalBar().setEnabled( true );
        int incrementValue = 1;
        increaseScrollArea(ScrollArea.Right, figureCanvas.getHorizontalBar(), incrementValue);
        increaseScrollArea(ScrollArea.Down, figureCanvas.getVerticalBar(), incrementValue);
    }

    public void increaseHorizontalScrollArea( ScrollArea scrollArea, int incrementValue )
    {
        increaseScrollArea(scrollArea, figureCanvas.getHorizontalBar(), incrementValue);
    }

    public void increaseVerticalScrollArea( ScrollArea scrollArea, int incrementValue )
    {
        increaseScrollArea(scrollArea, figureCanvas.getVerticalBar(), incrementValue);
    }

    private void increaseHorizontalScroll(int scrollPosition)
    {
        RangeModel scrollRange = figureCanvas.getViewport()
                .getHorizontalRangeModel();
        scrollPosition = getScrollPositionOffset( scrollRange, scrollPosition );
        ScrollArea scrollArea = getScrollAreaToIncrease(scrollRange, false);
        if (scrollArea != ScrollArea.None)
        {
            // The area grows by one bar increment, then the view is scrolled that increment beyond
            // the adjusted position, backward for Left.
            increaseScrollArea( scrollArea, figureCanvas.getHorizontalBar() );
            int increment = figureCanvas.getHorizontalBar().getIncrement();
            figureCanvas.scrollToX( scrollPosition + scrollArea.getIncrement(increment) );
        }
        // Recorded after any growth and scroll, so the next selection is compared with the settled
        // value.
        previousHorizontalScrollValue = scrollRange.getValue();
    }

    private void increaseVerticalScroll(int scrollPosition)
    {
        RangeModel scrollRange = figureCanvas.getViewport()
                .getVerticalRangeModel();
        scrollPosition = getScrollPositionOffset( scrollRange, scrollPosition );
        ScrollArea scrollArea = getScrollAreaToIncrease(scrollRange, true);
        if (scrollArea != ScrollArea.None)
        {
            increaseScrollArea( scrollArea, figureCanvas.getVerticalBar() );
            int increment = figureCanvas.getVerticalBar().getIncrement();
            figureCanvas.scrollToY( scrollPosition + scrollArea.getIncrement(increment) );
        }
        previousScrollValue = scrollRange.getValue();
    }

    private void increaseScrollArea( ScrollArea scrollArea, ScrollBar scrollBar )
    {
        int increment = scrollBar.getIncrement();
        increaseScrollArea(scrollArea, scrollBar, increment);
    }

    private void increaseScrollArea( ScrollArea scrollArea, ScrollBar scrollBar, int increment )
    {
        // Expects the viewport contents to be a LayeredPane whose layer named "Infinite Scrolling
        // Layer" is an InfiniteScrollLayer; otherwise these casts fail.
        LayeredPane mainLayer = (LayeredPane) figureCanvas.getViewport().getContents();
        Rectangle originalBounds = mainLayer.getBounds().getCopy();
        Rectangle scrollBounds = scrollArea.getScrollBounds(originalBounds, increment);
        FreeformFigure scrollLayer = (FreeformFigure) mainLayer
            .getLayer("Infinite Scrolling Layer");
        ((InfiniteScrollLayer) scrollLayer)
                .increaseScrollingBounds( scrollBounds );
        // Firing the extent change and validating the viewport let the viewport pick up the grown
        // layer extent straight away.
        scrollLayer.fireExtentChanged();
        figureCanvas.getViewport().validate();
    }
    
    /**
     * Moves each range to its minimum only when it is above it, and scrolls once, only if either
     * value changed.
     */
    public void resetScrollBarsToUpperLeftCorner()
    {
        RangeModel horzRange = figureCanvas.getViewport().getHorizontalRangeModel();
        RangeModel vertRange = figureCanvas.getViewport().getVerticalRangeModel();
        int scrollX = horzRange.getValue();
        int scrollY = vertRange.getValue();
        if ( horzRange.getValue() > horzRange.getMinimum() )
        {
            scrollX = horzRange.getMinimum();
        }
        if ( vertRange.getValue() > vertRange.getMinimum() )
        {
            scrollY = vertRange.getMinimum();
        }
        if ( scrollX != horzRange.getValue() || scrollY != vertRange.getValue() )
        {
            figureCanvas.scrollTo(scrollX, scrollY);
        }        
    }

    /**
     * Enlarges the range models when needed so that the given region can be
     * exposed, then scrolls the viewport to it.
     * 
     * @param exposeRegion
     */
    public void scrollTo(Rectangle exposeRegion)
    {
        // The point that must become reachable is the region's horizontal centre on its bottom
        // edge.
        Point location = new Point(exposeRegion.getCenter().x, exposeRegion.getBottom().y);
        RangeModel hModel = figureCanvas.getViewport()
                .getHorizontalRangeModel();
        if (hModel.getMaximum() < location.x)
        {
            // shift the scroll bar values when the range minimum is negative
            int hBarOffset = Math.max(0, -hModel.getMinimum());
            // Inside this branch location.x exceeds the maximum, so hMax is location.x. The bar
            // gets the model's values shifted by hBarOffset, a step of one twentieth of the extent
            // and a page of three quarters, each at least 1. Example: minimum -50, value -50,
            // extent 400 and location.x 900 give bar values 0, 0, 950, 400, 20 and 300.
            int hMax = Math.max(hModel.getMaximum(), location.x);
            hModel.setMaximum(hMax);
            figureCanvas.getViewport().setHorizontalRangeModel(hModel);
            figureCanvas.getHorizontalBar().setValues(
                    hModel.getValue() + hBarOffset,
                    hModel.getMinimum() + hBarOffset,
                    hMax + hBarOffset,
                    hModel.getExtent(),
                    Math.max(1, hModel.getExtent() / 20),
                    Math.max(1, hModel.getExtent() * 3 / 4));
        }

        RangeModel vModel = figureCanvas.getViewport()
                .getVerticalRangeModel();
        if (vModel.getMaximum() < location.y)
        {
            // shift the scroll bar values when the range minimum is negative
            int vBarOffset = Math.max(0, -vModel.getMinimum());
            // Same as the horizontal case, applied to the vertical range model and bar.
            int vMax = Math.max(vModel.getMaximum(), location.y);
            vModel.setMaximum(vMax);
            figureCanvas.getViewport().setVerticalRangeModel(vModel);
            figureCanvas.getVerticalBar().setValues(
                    vModel.getValue() + vBarOffset,
                    vModel.getMinimum() + vBarOffset,
                    vMax + vBarOffset,
                    vModel.getExtent(),
                    Math.max(1, vModel.getExtent() / 20),
                    Math.max(1, vModel.getExtent() * 3 / 4));
        }
        // now scroll the viewport
        exposeRegion.expand(5, 5);
        // exposeRegion has just been widened by 5 pixels on each side in the caller's own
        // rectangle; bottomRight becomes the view location that puts the region's bottom-right
        // corner at the viewport's bottom-right.
        Viewport port = figureCanvas.getViewport();
        Dimension viewportSize = port.getClientArea().getSize();
        Point topLeft = exposeRegion.getTopLeft();
        Point bottomRight = exposeRegion.getBottomRight().translate(
                viewportSize.getNegated());

        Point finalLocation = new Point();
        // The current view location is clamped between topLeft and bottomRight, in the order that
        // fits. Example: viewport width 500, region x 100 with width 300, view x 0 gives
        // bottomRight.x -100 and min(100, max(-100, 0)) = 0, so there is no horizontal move.
        if (viewportSize.width < exposeRegion.width)
            finalLocation.x = Math.min(bottomRight.x, Math.max(topLeft.x, port
                    .getViewLocation().x));
        else
            finalLocation.x = Math.min(topLeft.x, Math.max(bottomRight.x, port
                    .getViewLocation().x));
        if (viewportSize.height < exposeRegion.height)
            finalLocation.y = Math.min(bottomRight.y, Math.max(topLeft.y, port
                    .getViewLocation().y));
        else
            finalLocation.y = Math.min(topLeft.y, Math.max(bottomRight.y, port
                    .getViewLocation().y));

        figureCanvas.scrollSmoothTo(finalLocation.x, finalLocation.y);
    }

    public void setCanResize(boolean canResize)
    {
        this.canResize = canResize;
    }
}
