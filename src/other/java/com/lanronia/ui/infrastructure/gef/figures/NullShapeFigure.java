package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.geometry.Rectangle;

public class NullShapeFigure implements IShadowFigure, IGradientFigure {
		public void setDisplayGradient(boolean b) {
			// intentionally do nothing
		}
		public void setDisplayShadow(boolean b) {
			// intentionally do nothing
		}
		public void dispose() {
			// intentionally do nothing
		}
		public Rectangle getShadowlessBounds() {
			// no bounds
			return null;
		}
}
