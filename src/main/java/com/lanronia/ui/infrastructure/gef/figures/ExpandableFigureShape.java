/*
 * Each constant except None builds the draw2d shape for an expandable figure, passing the shadow
 * flag to the shape constructor inverted.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * Enumeration of the available shape for the base expandable figure.
 * 
 */
public enum ExpandableFigureShape {

	None, RoundedEdgeBox {
		@Override
		public Shape createShape(boolean bShadow) {
			return new RoundedRectangle(!bShadow);
		}
	},
	Oval {
		@Override
		public Shape createShape(boolean bShadow) {
			return new Oval(!bShadow);
		}

	},
	SquareEdgeBox {
		@Override
		public Shape createShape(boolean bShadow) {
			RoundedRectangle box = new RoundedRectangle(!bShadow);
			// A 1x1 corner makes the rounded box draw with square edges.
			box.setCornerDimensions(new Dimension(1,1));
			return box;

		}

	};

	/**
	 * Only None reaches this; Assert.isTrue(false) throws, so None never yields a shape.
	 */
	public Shape createShape(boolean shadow) {
		Assert.isTrue(false);
		return null;

	}

}
