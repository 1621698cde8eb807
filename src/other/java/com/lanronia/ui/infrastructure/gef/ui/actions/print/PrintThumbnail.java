/*
 * Shows a scaled preview of a diagram with a grid of print pages drawn over it. Two stacked layers
 * fill the figure: a carpet holding a draw2d Thumbnail of the source, and a PageFigure on top that
 * draws page borders and "Page (row, column)" labels. The caller supplies the full diagram size,
 * page size and offsets. Each paint recomputes the page grid scale from these values and places
 * the thumbnail with that same scale, so the pages and the preview line up.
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

public class PrintThumbnail extends Figure {

    /**
     * Page grid overlay. mX and mY are the on-screen width and height of one page, xCount and
     * yCount are the pages across and down, and ratio scales diagram units to thumbnail pixels.
     */
    private class PageFigure extends Figure {
        private float ratio;

        private int mX = 1;

        private int mY = 1;

        private int xCount = 1;

        private int yCount = 1;

        /**
         * Holds one false Boolean per page and is rebuilt whenever its size differs from the page
         * count.
         */
        private ArrayList selected = new ArrayList();

        private Color color = ColorConstants.lightGray;

        private void initializeColor(Color figureBackground) {
            // When the source background equals light gray, the grid color switches to gray so
            // that the lines differ from the background.
            if ((figureBackground.getRed() == ColorConstants.lightGray.getRed())
                    && (figureBackground.getGreen() == ColorConstants.lightGray.getGreen())
                    && (figureBackground.getBlue() == ColorConstants.lightGray.getBlue())) {
                pageSelector.color = ColorConstants.gray;
            }
        }

        /**
         * @see org.eclipse.draw2d.Figure#paintFigure(Graphics)
         */
        public void paintFigure(Graphics g) {
            g.setForegroundColor(this.color);
            g.setLineWidth(2);

            // Lines repeat at each page width across the whole figure, so grid lines also appear
            // past the last whole page.
            for (int x = 0; x <= PrintThumbnail.this.getSize().width; x += mX) {
                g.drawLine(x, 0, x, PrintThumbnail.this.getSize().height);
            }
            for (int y = 0; y <= PrintThumbnail.this.getSize().height; y += mY) {
                g.drawLine(0, y, PrintThumbnail.this.getSize().width, y);
            }
            drawPageNumbers(g);
        }

        private void drawPageNumbers(Graphics g) {
            if (selected.size() != (xCount * yCount)) {
                initSelection((xCount * yCount));
            }
            // A page 200 pixels wide gives a font 10 points high.
            int height = (mX / 20); //Font height is 5% of size
            Font f = g.getFont();
            FontData fd = f.getFontData()[0];
            fd.setHeight(height);
            Font newFont = new Font(null, fd);
            g.setFont(newFont);
            try {
                for (int m = 1; m <= xCount; m++) {
                    for (int n = 1; n <= yCount; n++) {
                        int x = mX * (m - 1) + 6;
                        int y = mY * (n - 1) + 3;
                        // n counts rows and m counts columns, so the label shows the row first.
                        String page = "Page (" + Integer.toString(n) + ", " + Integer.toString(m) + ")";
                        g.drawString(page, x, y);
                    }
                }
            } finally {
                g.setFont(f);
                newFont.dispose();
            }
        }

        private void cleanSelection() {
            selected.clear();
        }

        private void initSelection(int count) {
            cleanSelection();
            for (int i = 0; i < count; i++) {
                selected.add(Boolean.valueOf(false));
            }
        }

        private void refreshProperties() {
            PrintThumbnail.this.pageSelector.cleanSelection();

            Point p = PrintThumbnail.this.getDiagramPageSize();
            Point p2 = PrintThumbnail.this.getDiagramFullSize();

            // The division is done in float, so 2500/400 gives 6.25. A zero-sized thumbnail gives
            // an infinite or NaN ratio here.
            float ratioX = (float) p2.x / PrintThumbnail.this.getSize().width;
            float ratioY = (float) p2.y / PrintThumbnail.this.getSize().height;

            // Integer division counts whole pages only, so a 2500-unit diagram on 1000-unit pages
            // gives 2.
            xCount = p2.x / p.x;
            yCount = p2.y / p.y;

            // The axis that needs more shrinking sets the scale. For a 400x300 thumbnail, a
            // 2000x1000 diagram and 1000x500 pages, ratioX 5 exceeds ratioY 3.33. That gives mX =
            // 400/2 = 200, mY = 200*500/1000 = 100 and ratio = 0.2.
            if (ratioX > ratioY) {
                mX = PrintThumbnail.this.getSize().width / xCount;
                mY = mX * p.y / p.x;
                ratio = (float) mX / p.x;

            } else {
                mY = PrintThumbnail.this.getSize().height / yCount;
                mX = mY * (p.x) / p.y;
                ratio = (float) mY / p.y;
            }
        }
    }

    private class Thumbnail extends org.eclipse.draw2d.parts.Thumbnail {

        //cached for better time
        Rectangle cb = null;

        protected Rectangle getSourceRectangle() {
            // Computed on the first request and reused afterwards. Nothing in this class clears
            // it, so later changes to the source's extent are not picked up.
            if (cb == null) {
                cb = DiagramPrinter.getChildrenBounds(getSource());
            }
            return cb;
        }
    }

    private IFigure figure;

    private IFigure carpet;

    private Thumbnail thumbnail;

    private PageFigure pageSelector;

    private Point diagramFullSize = new Point(1, 1);

    private Point diagramPageSize = new Point(1, 1);

    private int upperOffset = 0;

    private int leftOffset = 0;

    public void setPageSelector(PageFigure figure) {
        pageSelector = figure;
    }

    /**
     * Constructor for PrintThumbnail.
     */
    public PrintThumbnail() {
        initialize();
    }

    public void deactivate() {
        remove(pageSelector);
        carpet.remove(thumbnail);
        thumbnail.deactivate();
    }

    protected void initialize() {
        // StackLayout gives both children the full client area, and pageSelector, added last,
        // paints over the carpet.
        setLayoutManager(new StackLayout());

        carpet = new Figure();
        add(carpet);
        // XYLayout lets paint place the thumbnail at explicit bounds.
        carpet.setLayoutManager(new XYLayout());

        thumbnail = new Thumbnail();
        carpet.add(thumbnail);
        pageSelector = new PageFigure();
        add(pageSelector);
    }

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
        pageSelector.initializeColor(figure.getBackgroundColor());
    }

    protected Rectangle getSourceRectangle() {
        return thumbnail.getSourceRectangle();
    }

    public void paint(Graphics graphics) {
        // Must run before super.paint so that the overlay draws with page sizes and ratio taken
        // from the current sizes.
        pageSelector.refreshProperties();

        int sizeX = (int) (pageSelector.ratio * getSourceRectangle().width);
        int sizeY = (int) (pageSelector.ratio * getSourceRectangle().height);
        // Offsets are scaled like the size. With ratio 0.2, a left offset of 50 puts the thumbnail
        // at x 10, and a source 1800 wide becomes 360 pixels wide.
        thumbnail.setBounds(new Rectangle((int) (leftOffset * pageSelector.ratio), (int) (upperOffset
                * pageSelector.ratio), sizeX, sizeY));

        super.paint(graphics);
    }

    public void refresh() {
        // Runs later on the UI thread, so refresh can be called from any thread.
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                invalidate();
                repaint();
            }
        });
    }
}
