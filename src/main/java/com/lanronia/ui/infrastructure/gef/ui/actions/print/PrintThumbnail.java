/*
 * Shows a scaled preview of a diagram with a grid of print pages drawn over it. A stack layout
 * places a carpet figure holding a draw2d thumbnail of the source underneath a PageFigure, which
 * draws the page borders and labels. Callers set the source figure, the full diagram size, the
 * page size and the offsets. Before each paint the PageFigure recomputes the page grid and a scale
 * ratio from these values and the current bounds. The thumbnail is then resized and shifted by
 * that ratio. refresh queues invalidate and repaint on the UI thread.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions.print;

import java.util.ArrayList;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Thumbnail of a diagram with the print page grid drawn over it.
 */

public class PrintThumbnail extends Figure {
    /**
     * Draws the page grid. mX and mY are the width and height of one page cell in thumbnail
     * pixels, ratio turns diagram units into thumbnail pixels, and xCount and yCount are the
     * number of whole pages across and down.
     */
    private class PageFigure extends Figure {
        private int mX;
        private int mY;
        private float ratio;
        private int xCount, yCount;
        /**
         * Resized to xCount * yCount entries, all false, whenever that count changes.
         */
        private ArrayList<Boolean> selected;
        private Color color;

        {
            mX = 1;
            mY = 1;
            xCount = 1;
            yCount = 1;
            selected = new ArrayList<Boolean>();
            color = ColorConstants.lightGray;
        }

        /**
         * Switches the grid to gray when the source background has the same RGB values as light
         * gray, so the lines stay visible against it.
         */
        private void initializeColor(Color figureBackground) {
            if ((figureBackground.getRed() == ColorConstants.lightGray.getRed())
                    && (figureBackground.getGreen() == ColorConstants.lightGray.getGreen())
                    && (figureBackground.getBlue() == ColorConstants.lightGray.getBlue())) {
                pageSelector.color = ColorConstants.gray;
            }

        }

        @Override
        public void paintFigure(Graphics g) {
            g.setForegroundColor(color);
            g.setLineWidth(2);
            // Lines start at 0 and step by one cell. For example, a width of 400 with mX 100 gives
            // lines at 0, 100, 200, 300 and 400.
            for (int x = 0; x <= PrintThumbnail.this.getSize().width; x += mX)
                g.drawLine(x, 0, x, PrintThumbnail.this.getSize().height);
            for (int y = 0; y <= PrintThumbnail.this.getSize().height; y += mY)
                g.drawLine(0, y, PrintThumbnail.this.getSize().width, y);
            drawPageNumbers(g);
        }

        private void drawPageNumbers(Graphics g) {
            if (selected.size() != xCount * yCount)
                initSelection(xCount * yCount);

            // The label font is one twentieth of a cell's width high. For example, mX 100 gives 5.
            int height = mX / 20;

            Font originalFont = g.getFont();
            FontData fontData = originalFont.getFontData()[0];
            fontData.setHeight(height);
            // A new Font is created on every paint. It is disposed in the finally block after the
            // original font is restored, so its handle is released even if drawing throws.
            Font newFont = new Font(null, fontData);
            g.setFont(newFont);
            try {
                int x, y;
                for (int m = 1; m <= xCount; m++)
                    for (int n = 1; n <= yCount; n++) {
                        // Each label sits 6 pixels right and 3 down from its cell's top-left
                        // corner and names the row before the column. The cell in column 2, row 1
                        // reads Page (1, 2).
                        x = mX * (m - 1) + 6;
                        y = mY * (n - 1) + 3;

                        String page = new StringBuilder("Page (").append(Integer.toString(n)).append(", ")
                                .append(Integer.toString(m)).append(")").toString();
                        g.drawString(page, x, y);
                    }
            } finally {
                g.setFont(originalFont);
                newFont.dispose();
            }
        }

        private void cleanSelection() {
            selected.clear();
        }

        private void initSelection(int count) {
            cleanSelection();
            for (int i = 0; i < count; i++)
                selected.add(false);
        }

        private void refreshProperties() {
            // Clearing the flags makes the next drawPageNumbers rebuild them for the new page
            // count.
            pageSelector.cleanSelection();
            Point pageSize = getDiagramPageSize();
            Point fullSize = getDiagramFullSize();
            // The division is done in float, so the ratio keeps its fraction. For example,
            // 1500 / 400 gives 3.75. A zero thumbnail width or height gives an infinite or NaN
            // ratio.
            float ratioX = (float) fullSize.x / PrintThumbnail.this.getSize().width;
            float ratioY = (float) fullSize.y / PrintThumbnail.this.getSize().height;

            // Integer division counts only whole pages. A width of 1500 with pages 400 wide gives
            // 3, and the remaining 300 is not counted.
            xCount = fullSize.x / pageSize.x;
            yCount = fullSize.y / pageSize.y;
            // The axis with the larger ratio is the tighter fit, so the cells are sized to it and
            // the other side follows the page's aspect. For example, take a 400x300 thumbnail, a
            // 1500x600 diagram and 400x300 pages: 3.75 > 2, xCount is 3, mX is 133, mY is
            // 133*300/400 = 99, and ratio is about 0.33.
            if (ratioX > ratioY) {
                mX = PrintThumbnail.this.getSize().width / xCount;
                mY = mX * pageSize.y / pageSize.x;

                ratio = (float) mX / pageSize.x;
            } else {
                mY = PrintThumbnail.this.getSize().height / yCount;
                mX = mY * pageSize.x / pageSize.y;
                ratio = (float) mY / pageSize.y;
            }
        }

    }

    private class Thumbnail extends org.eclipse.draw2d.parts.Thumbnail {
        /**
         * The source bounds are computed from the source's children on the first request and then
         * reused.
         */
        Rectangle cb = null;

        @Override
        protected Rectangle getSourceRectangle() {
            if (cb == null)
                cb = DiagramPrinter.getChildrenBounds(getSource());
            return cb;
        }
    }

    private IFigure figure;

    private IFigure carpet;

    private Thumbnail thumbnail;

    private PageFigure pageSelector;

    /**
     * Both sizes start at 1 by 1, so the page-count and aspect divisions have a non-zero divisor
     * until callers set real sizes.
     */
    private Point diagramFullSize = new Point(1, 1);
    private Point diagramPageSize = new Point(1, 1);

    private int upperOffset = 0;
    private int leftOffset = 0;

    public void setPageSelector(PageFigure pageSelector) {
        this.pageSelector = pageSelector;
    }

    public PrintThumbnail() {
        initialize();
    }

    /**
     * Reverses initialize: removes the grid and the thumbnail and deactivates the thumbnail so it
     * stops following its source.
     */
    public void deactivate() {
        remove(pageSelector);
        carpet.remove(thumbnail);
        thumbnail.deactivate();
    }

    protected void initialize() {
        // StackLayout gives the carpet and pageSelector the same full bounds. pageSelector is
        // added last, so it paints on top.
        setLayoutManager(new StackLayout());
        carpet = new Figure();
        add(carpet);

        // XYLayout lets paint place the thumbnail at exact bounds.
        carpet.setLayoutManager(new XYLayout());

        thumbnail = new Thumbnail();
        carpet.add(thumbnail);

        pageSelector = new PageFigure();
        add(pageSelector);

    }

    /**
     * Updates the stored Point in place. getDiagramPageSize returns that same object.
     */
    public void setDiagramPageSize(int x, int y) {
        diagramPageSize.x = x;
        diagramPageSize.y = y;
    }

    public Point getDiagramFullSize() {
        return diagramFullSize;
    }

    public void setDiagramFullSize(int x, int y) {
        diagramFullSize.x = x;
        diagramFullSize.y = y;
    }

    public Point getDiagramPageSize() {
        return diagramPageSize;
    }

    public void setUpperOffset(int upperOffset) {
        this.upperOffset = upperOffset;
    }

    public void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
    }

    public void setSource(IFigure fig) {
        figure = fig;
        thumbnail.setSource(fig);
        // Takes the grid line color from the new figure's background.
        pageSelector.initializeColor(figure.getBackgroundColor());
    }

    protected Rectangle getSourceRectangle() {
        return thumbnail.getSourceRectangle();
    }

    @Override
    public void paint(Graphics graphics) {
        // The grid and ratio are recomputed right before painting so they match the current bounds
        // and sizes. With a ratio of 0.25, a 1200x600 source becomes 300x150, and a left offset of
        // 100 puts it at x 25.
        pageSelector.refreshProperties();
        int sizeX = (int) (pageSelector.ratio * getSourceRectangle().width);
        int sizeY = (int) (pageSelector.ratio * getSourceRectangle().height);

        thumbnail.setBounds(new Rectangle((int) (leftOffset * pageSelector.ratio),
                (int) (upperOffset * pageSelector.ratio), sizeX, sizeY));
        super.paint(graphics);
    }

    public void refresh() {
        // asyncExec queues the work on the UI thread, so refresh can be called from any thread and
        // returns before the repaint runs.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
			public void run() {
                PrintThumbnail.this.invalidate();
                PrintThumbnail.this.repaint();
            }
        });
    }
}
