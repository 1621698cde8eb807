/*
 * Connection end styles, each building a draw2d decoration from a size, a line width and an
 * optional fill colour. A style asks ConnectionPointSize for a scale, applies it to a unit
 * template from ConnectionPointTemplate and sets the line width. Circle instead hands the scale to
 * EllipseDecoration as a radius. None inherits the default and yields no decoration. The hollow
 * styles are excluded from preference choices, and each style maps to an icon named after it.
 */
package com.lanronia.ui.infrastructure.gef.figures.enums;

import com.lanronia.ui.infrastructure.gef.support.EllipseDecoration;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineDecoration;
import org.eclipse.draw2d.RotatableDecoration;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public enum ConnectionPointStyle {
	None, Arrow {
		@Override
		public RotatableDecoration createDecoration(
				ConnectionPointSize endPointSize, int lineWidth, Color backgroundColor) {
			// A polyline decoration draws only the open chevron, so the colour argument goes
			// unused here.
			PolylineDecoration dec = new PolylineDecoration();
			dec.setTemplate(ConnectionPointTemplate.ARROW);
			// The scale comes from the size. Medium at width 1 gives (11, 5), stretching the unit
			// arrow to 11 long and 10 wide.
			PrecisionPoint endPointScale = endPointSize.getScale(this, lineWidth);
			dec.setScale(endPointScale.preciseX, endPointScale.preciseY);
			dec.setLineWidth(lineWidth);
			return dec;
		}
	}, Diamond {
		@Override
		public RotatableDecoration createDecoration(
				ConnectionPointSize endPointSize, int lineWidth, Color backgroundColor) {
			PolygonDecoration dec = new PolygonDecoration();
			// Only a non-null colour is applied; with null, the decoration's background is left as
			// it was.
			if (backgroundColor != null)
				dec.setBackgroundColor(backgroundColor);
			dec.setTemplate(ConnectionPointTemplate.DIAMOND);
			PrecisionPoint endPointScale = endPointSize.getScale(this, lineWidth);
			dec.setScale(endPointScale.preciseX, endPointScale.preciseY);
			dec.setLineWidth(lineWidth);
			return dec;
		}
	}, HollowDiamond {
		@Override
		public RotatableDecoration createDecoration(
				ConnectionPointSize endPointSize, int lineWidth, Color backgroundColor) {
			PolygonDecoration dec = new PolygonDecoration();
			// Forces a white fill whatever colour is passed, which gives the hollow look.
			dec.setBackgroundColor(ColorConstants.white);
			dec.setTemplate(ConnectionPointTemplate.DIAMOND);
			PrecisionPoint endPointScale = endPointSize.getScale(this, lineWidth);
			dec.setScale(endPointScale.preciseX, endPointScale.preciseY);
			dec.setLineWidth(lineWidth);
			return dec;
		}

		@Override
		public boolean isValid4Preference(String styleKey) {
			return false;
		}
	}, CrowsFeet {
		@Override
		public RotatableDecoration createDecoration(
				ConnectionPointSize endPointSize, int lineWidth, Color backgroundColor) {
			PolylineDecoration dec = new PolylineDecoration();
			dec.setTemplate(ConnectionPointTemplate.CROWSFEET);
			PrecisionPoint endPointScale = endPointSize.getScale(this, lineWidth);
			dec.setScale(endPointScale.preciseX, endPointScale.preciseY);
			dec.setLineWidth(lineWidth);
			return dec;
		}
	}, Triangle {
		@Override
		public RotatableDecoration createDecoration(
				ConnectionPointSize endPointSize, int lineWidth, Color backgroundColor) {
			PolygonDecoration dec = new PolygonDecoration();
			if (backgroundColor != null)
				dec.setBackgroundColor(backgroundColor);
			dec.setTemplate(ConnectionPointTemplate.TRIANGLE);
			PrecisionPoint endPointScale = endPointSize.getScale(this, lineWidth);
			dec.setScale(endPointScale.preciseX, endPointScale.preciseY);
			dec.setLineWidth(lineWidth);
			return dec;
		}
	}, HollowTriangle {
		@Override
		public RotatableDecoration createDecoration(
				ConnectionPointSize endPointSize, int lineWidth, Color backgroundColor) {
			PolygonDecoration dec = new PolygonDecoration();
			dec.setBackgroundColor(ColorConstants.white);
			dec.setTemplate(ConnectionPointTemplate.TRIANGLE);
			PrecisionPoint endPointScale = endPointSize.getScale(this, lineWidth);
			dec.setScale(endPointScale.preciseX, endPointScale.preciseY);
			dec.setLineWidth(lineWidth);
			return dec;
		}

		@Override
		public boolean isValid4Preference(String styleKey) {
			return false;
		}
	}, Circle {

		@Override
		public RotatableDecoration createDecoration(
				ConnectionPointSize endPointSize, int lineWidth, Color backgroundColor) {
			// For Circle the size returns a radius on both axes, so Medium at width 2 gives 12.
			PrecisionPoint endPointRadius = endPointSize.getScale(this, lineWidth);
			// The third argument is true only when a colour was supplied; the colour itself is not
			// passed on.
			EllipseDecoration dec = new EllipseDecoration(endPointRadius.x,
					endPointRadius.y, (backgroundColor != null));
			dec.setLineWidth(lineWidth);
			return dec;
		}

	};

	/**
	 * None relies on this default, so callers get null instead of a decoration.
	 */
	public RotatableDecoration createDecoration(ConnectionPointSize endPointSize,
			int lineWidth, Color backgroundColor) {
		return null;
	}
	
	/**
	 * True for every style except the two hollow ones, whatever the key.
	 */
	public boolean isValid4Preference(String styleKey) {
		return true;
	}
	
	/**
	 * Created on the first getImage call and kept for later calls.
	 */
	static ImageGenerator generator = null;
	
	public static Image getImage(ConnectionPointStyle style)
	{
		// The icon name is the lower-cased constant name, so HollowTriangle gives
		// decorator_hollowtriangle.gif.
		String iconKey = ("decorator_" //$NON-NLS-1$
				+ style.name().toLowerCase() + ".gif"); //$NON-NLS-1$

		if (generator == null) {
			generator = new ImageGenerator();
		}

		return generator.getIconForFile(iconKey);
	}


};
