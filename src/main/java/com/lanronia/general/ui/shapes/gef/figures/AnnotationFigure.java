package com.lanronia.general.ui.shapes.gef.figures;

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

/**
 * AnnotationFigure figure overriden to provide custom annotation shape - two square brackets
 *
 */
public class AnnotationFigure extends CommentFigure implements ISVGSupport
{
	private ImportLabel importLabel = new ImportLabel();
	private AnnotationBox annotationBox;

	/**
	 * Writes a bracket in blue on the justified side, mirroring the geometry of LeftBracketStrategy
	 * for the right side: bounds 100 wide give r.width 99 and arms of 19.
	 */
	@Override
	public void generateSVG(Point aAbsoluteLocation, SVGGraphics aSVGGraphics)
	{
		Rectangle r = getBounds().getResized(-1, -1).getCopy();
		aSVGGraphics.setForegroundColor(ColorConstants.blue);
		boolean bRight = getJustification() == PositionConstants.RIGHT;
		int nEdge = bRight ? r.x + r.width : r.x;
		Point ptTopLeft = new Point(nEdge, r.y);
		Point ptBottomLeft = new Point(nEdge, r.y + r.height);
		int nLength = r.width / 5;
		int nArm = bRight ? nEdge - nLength : nEdge + nLength;
		aSVGGraphics.drawLine(ptTopLeft, ptBottomLeft);
		aSVGGraphics.drawLine(ptTopLeft, new Point(nArm, r.y));
		aSVGGraphics.drawLine(ptBottomLeft, new Point(nArm, r.y + r.height));
	}

	/**
	 * Returns import label as adapter
	 */
	@Override
	public Object getAdapter(Class adapter)
	{
		// Only IImportFigure is answered locally; every other adapter goes to the superclass.
		if (adapter == IImportFigure.class)
		{
			return importLabel;
		}
		return super.getAdapter(adapter);
	}

	/**
	 * Accordingly sets parameters of internal AnnotationBox figure in context of supercall
	 * @see com.lanronia.ui.infrastructure.gef.figures.CommentFigure#setBorderColor(org.eclipse.swt.graphics.Color)
	 */
	public void setBorderColor(Color aNewColor)
	{
		// annotationBox is created in getMainFigure, so this relies on that having run first.
		annotationBox.setForegroundColor(aNewColor);
		super.setBorderColor(aNewColor);
	}
	
	/**
	 * Accordingly sets parameters of internal AnnotationBox figure in context of supercall
	 * @see com.lanronia.ui.infrastructure.gef.figures.CommentFigure#setBorderWidth(int)
	 */
	public void setBorderWidth(int newWidth)
	{
		// Bracket line width is twice the border width minus one: 1 gives 1, 2 gives 3, 3 gives 5.
		annotationBox.setLineWidth(newWidth * 2 - 1);
		super.setBorderWidth(newWidth);	
	}
	
	/**
	 * Accordingly sets parameters of internal AnnotationBox figure in context of supercall
	 * @see com.lanronia.ui.infrastructure.gef.figures.CommentFigure#setJustification(int)
	 */
	public void setJustification(int alignment)
	{
		// The superclass is updated first; the bracket side is chosen after it.
		super.setJustification(alignment);
		switch (alignment)
		{
		// Only RIGHT moves the bracket; every other value, unknown ones included, keeps it on the
		// left.
		case PositionConstants.RIGHT:
			annotationBox.setPointStrategy(new RightBracketStrategy());
			break;
		/**
		 * There is no centered bracket, center justification uses the left bracket.
		 */
		case PositionConstants.CENTER:
		case PositionConstants.LEFT:
		default:
			annotationBox.setPointStrategy(new LeftBracketStrategy());
			break;
		}	
	}

	/**
	 * Returns Justification as Flow Page aligment
	 */
	public int getJustification()
	{
		// Reads the alignment back from the flow page rather than from the bracket strategy.
		return flowPage.getHorizontalAligment();
	}
	

	@Override
	protected IFigure getMainFigure()
	{
		// Created before the superclass builds the main figure, so the bracket exists by the time
		// it is added below.
		annotationBox = new AnnotationBox();
		IFigure figure = super.getMainFigure();
		// Not opaque and no border, so the bracket is the only outline and the text shows through.
		figure.setOpaque(false);
		figure.add(annotationBox);
		figure.setBorder(null);
		return figure;
	}
}
