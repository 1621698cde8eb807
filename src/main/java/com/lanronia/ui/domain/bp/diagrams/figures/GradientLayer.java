package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.ui.infrastructure.draw2d.RgbConstants;
import com.lanronia.ui.infrastructure.gef.figures.GradientFillImage;
import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.services.IDisposable;

/**
 * Layer that fills its bounds either with a gradient, from the current background colour to
 * gradientRGB, or with the inherited plain fill.
 */
public class GradientLayer extends Layer implements IDisposable {
	private RGB gradientRGB = RgbConstants.lightBlue;
	private boolean drawGradient = true;
	private final GradientFillImage fillImage = new GradientFillImage();

	/**
	 * Creates an empty GradientLayer.
	 */
	public GradientLayer() {
		setOpaque(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void paintFigure(Graphics graphics) {
		// A non-opaque layer paints no fill at all, gradient included.
		if (!isOpaque()) {
			return;
		}
		if (shouldDrawGradient()) {
			// Update gradient image
			fillImage.setBounds(getBounds());
			// The image is resized and recoloured on every paint, so bound and background changes
			// show without any extra call.
			fillImage.setColors(graphics.getBackgroundColor().getRGB(), gradientRGB);
			fillImage.fillRectangle(getBounds());

			// Paint gradient image
			fillImage.paint(graphics);
		} else {
			super.paintFigure(graphics);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paint(Graphics graphics) {
		// Whether anything is painted, children included, is left to ComponentFigureHelper.
		if (ComponentFigureHelper.paintComponentFigure(this)) {
			super.paint(graphics);
		}
	}

	@Override
	public Dimension getMinimumSize(int wHint, int hHint) {
		// Reports zero sizes, so this layer never makes its parent grow.
		return new Dimension(0, 0);
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		return new Dimension(0, 0);
	}

	/**
	 * Sets whether to draw this layer as a gradient or not.
	 * 
	 * @param drawGradient
	 *            true if the layer should be gradient-filled, false if not.
	 */
	public void setDrawGradient(boolean drawGradient) {
		this.drawGradient = drawGradient;
	}

	/**
	 * @return true if the layer is being painted as a gradient fill, false if
	 *         not.
	 */
	public boolean shouldDrawGradient() {
		return drawGradient;
	}

	/**
	 * {@inheritDoc}
	 */
	public void dispose() {
		// Frees the gradient image, which the layer owns; the owner of the layer has to call this.
		if (fillImage != null) {
			fillImage.dispose();
		}
	}
}
