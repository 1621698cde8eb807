/*
 * Draws a comment as an open bracket on its justified side instead of a border. getMainFigure
 * removes the superclass border, clears opacity and adds a BPAnnotationBox, and the justification
 * picks which bracket strategy the box uses. Border colour and width set on this figure are
 * forwarded to the box, and SVG export draws the same bracket shape directly.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.ui.infrastructure.gef.figures.CommentFigure;
import com.lanronia.ui.infrastructure.gef.figures.IImportFigure;
import com.lanronia.ui.infrastructure.gef.figures.ImportLabel;
import com.lanronia.ui.infrastructure.gef.figures.svg.ISVGSupport;
import com.lanronia.ui.infrastructure.gef.figures.svg.SVGGraphics;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class BPCommentFigure extends CommentFigure implements ISVGSupport{
	
    private ImportLabel importLabel = new ImportLabel();
    private BPAnnotationBox annotationBox;

  
    /**
     * Draws a bracket in blue on the justified side, with arms one fifth of the width; e.g. width
     * 100 gives arms of 20. Bounds shrink by 1 so the lines stay inside the figure.
     */
    public void generateSVG(Point location, SVGGraphics svgGraphics) {
        final Rectangle r = getBounds().getResized(-1,-1).getCopy();
        svgGraphics.setForegroundColor(ColorConstants.blue);
        // Right justification puts the vertical line on the right edge with arms pointing left;
        // for example, x 10 and width 100 put the edge at 110 and the arm ends at 90.
        boolean bRight = getJustification() == PositionConstants.RIGHT;
        int nEdge = bRight ? r.x + r.width : r.x;
        Point ptTopLeft = new Point(nEdge, r.y);
        Point ptBottomLeft = new Point(nEdge, r.y + r.height);

        int nLength = r.width / 5;
        int nArm = bRight ? nEdge - nLength : nEdge + nLength;
		svgGraphics.drawLine(ptTopLeft, ptBottomLeft);

        svgGraphics.drawLine(ptTopLeft, new Point(nArm, r.y));
        svgGraphics.drawLine(ptBottomLeft, new Point(nArm, r.y + r.height));
        
        
    }
    
    
    
	public Object getAdapter(Class adapter) {
		if (adapter == IImportFigure.class) {
			return importLabel;
		} else {
			return super.getAdapter(adapter);
		}
	}

	/**
	 * annotationBox is created only in getMainFigure, so this setter and the two below depend on
	 * that method having run.
	 */
	public void setBorderColor(Color color) {
 		annotationBox.setForegroundColor(color);
		super.setBorderColor(color);
	};

	public void setBorderWidth(int border) {
        // Line width grows as 2n-1: border 1 stays 1 and border 2 becomes 3.
        annotationBox.setLineWidth(border*2-1);
		super.setBorderWidth(border);
	}
	
    public void setJustification(int alignment) {
        super.setJustification(alignment);
        // Only RIGHT gives a right bracket; left, centre and any other alignment give a left
        // bracket, which the box draws at its next setBounds.
        switch(alignment) {
        case PositionConstants.RIGHT:
            annotationBox.setPointStrategy(new RightBracketStrategy());
        break;
        default:
            annotationBox.setPointStrategy(new LeftBracketStrategy());
        }
    }
    
    public int getJustification() {
        // Read back from the flow page, so it reports the alignment actually applied to the text.
        return flowPage.getHorizontalAligment();
    }
    
    protected IFigure getMainFigure() {
        annotationBox = new BPAnnotationBox();
        IFigure figure = super.getMainFigure();
        figure.setOpaque(false);
        figure.add(annotationBox);
        figure.setBorder(null);
        return figure;
    }
}
