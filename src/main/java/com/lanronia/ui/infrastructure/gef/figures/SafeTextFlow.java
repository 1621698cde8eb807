/*
 * Paints a Draw2d text flow that adjusts its font before painting and skips any pass that throws
 * StringIndexOutOfBoundsException. Each paint first sets a placeholder font and then the figure's
 * own font, so the graphics re-applies it. When the absolute zoom is above 1 it shrinks the scale
 * slightly inside a pushed state, and the finally block pops that state. Bounds are widened before
 * being stored, and text is passed through UnicodeLSConverter with "\r\n" before it reaches the
 * superclass.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.commons.text.UnicodeLSConverter;
import com.lanronia.ui.infrastructure.gef.editparts.UMFScaledGraphics;
import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * A TextFlow that ignores StringIndexOutOfBoundsExceptions thrown while
 * painting.
 */
public class SafeTextFlow extends TextFlow {

	/**
	 * Extra width added to every bounds request; a 100x20 request becomes 110x20 while the height
	 * is unchanged.
	 */
	private static final int CLEARTYPE_PADDING = 10;

	/**
	 * When true, paintFigure fills the whole bounds with the current background color before the
	 * text is drawn.
	 */
	private final boolean opaque;

	/**
	 * One placeholder font shared by all instances and built on the current display when the class
	 * loads; it is only set briefly before the real font.
	 */
	private static final Font dummyFont = new Font(Display.getCurrent(),
			new FontData(
					"1|Tahoma|8|0|WINDOWS|1|-11|0|0|0|0|0|0|0|0|3|2|1|34|Tahoma"));

	public SafeTextFlow(String text) {
		super(text);
		opaque = false;
	}

	public SafeTextFlow(String text, boolean opaque) {
		super(text);
		this.opaque = opaque;
	}

	protected void paintFigure(Graphics g) {
		boolean shrinkFont = false;

		try {
			if (opaque) {
				g.fillRectangle(getBounds());
			}

			// Switch to a placeholder font and force the font to be reloaded
			// before the figure's own font is applied.
			g.setFont(dummyFont);
			// UMFScaledGraphics gets an explicit font reset; for other graphics, querying the font
			// metrics makes the placeholder take effect before the real font replaces it.
			if (g instanceof UMFScaledGraphics) {
				((UMFScaledGraphics) g).resetFont();
			} else {
				g.getFontMetrics();
			}

			g.setFont(getFont());
			// True only when a state was pushed, so the finally block pops exactly what was
			// pushed, even if super.paintFigure throws.
			shrinkFont = shrinkZoomedFont(g);
			super.paintFigure(g);
		} catch (StringIndexOutOfBoundsException e) {
			// painting is skipped for this pass
		} finally {
			if (shrinkFont) {
				g.popState();
			}
		}
	}

	public void setBounds(Rectangle newBounds) {
		// Rectangle.resize changes newBounds itself and returns it, so the caller's rectangle is
		// widened as well.
		Rectangle padded = newBounds.resize(CLEARTYPE_PADDING, 0);
		super.setBounds(padded);
	}

	public void revalidateBidi(IFigure origin) {
		super.revalidateBidi(origin);
	}

	/**
	 * Above 100% zoom, pushes state, scales by 0.999 (at scale 2.0 the result is 1.998),
	 * re-applies the font and widens the clip by 5 so the slightly resized text is not cut off;
	 * returns whether a state was pushed.
	 */
	private boolean shrinkZoomedFont(Graphics g) {

		boolean save = false;
		double scale = g.getAbsoluteScale();

		if (scale > 1.0) {
			g.pushState();
			save = true;
			g.scale(0.999);
			g.setFont(getFont());
			g.getClip(Rectangle.SINGLETON);
			g.setClip(Rectangle.SINGLETON.resize(5, 0));
		}
		return save;
	}

	/**
	 * @see org.eclipse.draw2d.text.TextFlow#setText(java.lang.String)
	 */
	public void setText(String s) {
		// The superclass stores the converted string, not the argument as given.
		super.setText(UnicodeLSConverter.fromUnicodeLS(s, "\r\n"));
	}
	
	@Override
	public void paint(Graphics graphics) {
		// Painting happens only when ComponentFigureHelper allows it for this figure.
		if (ComponentFigureHelper.paintComponentFigure(this))
		    super.paint(graphics);
	}
}
