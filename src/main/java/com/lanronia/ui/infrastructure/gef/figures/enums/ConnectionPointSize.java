/*
 * Sizes for connection end decorations. Each size turns a decoration style and line width into a
 * scale that grows with the width, so thicker lines get larger ends. Circle ends get one radius
 * for both axes; other styles get a separate length and width. A size and style pair also maps to
 * a palette icon.
 */
package com.lanronia.ui.infrastructure.gef.figures.enums;

import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;

import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.graphics.Image;

public enum ConnectionPointSize {
	Very_Small {
		public PrecisionPoint getScale(ConnectionPointStyle endPointStyle,
				int lineWidth) {
			if (endPointStyle == ConnectionPointStyle.Circle)
				return getRadius(6, lineWidth);
			return getScale(4, 2, lineWidth);
		}
	}, Small {
		public PrecisionPoint getScale(ConnectionPointStyle endPointStyle,
				int lineWidth) {
			if (endPointStyle == ConnectionPointStyle.Circle)
				return getRadius(8, lineWidth);
			return getScale(7, 3, lineWidth);
		}
	}, Medium {
		public PrecisionPoint getScale(ConnectionPointStyle endPointStyle,
				int lineWidth) {
			if (endPointStyle == ConnectionPointStyle.Circle)
				return getRadius(10, lineWidth);
			return getScale(11, 5, lineWidth);
		}
	}, Large {
		public PrecisionPoint getScale(ConnectionPointStyle endPointStyle,
				int lineWidth) {
			if (endPointStyle == ConnectionPointStyle.Circle)
				return getRadius(12, lineWidth);
			return getScale(14, 6, lineWidth);
		}
	}, Extra_Large {
		public PrecisionPoint getScale(ConnectionPointStyle endPointStyle,
				int lineWidth) {
			if (endPointStyle == ConnectionPointStyle.Circle)
				return getRadius(14, lineWidth);
			return getScale(18, 7, lineWidth);
		}
	};

	/**
	 * Every constant overrides this, so the unit scale is only a fallback.
	 */
	public PrecisionPoint getScale(ConnectionPointStyle endPointStyle,
			int lineWidth) {
		return new PrecisionPoint(1, 1);
	}

	protected static PrecisionPoint getRadius(int minimumRadius, int lineWidth) {
		// Adds 2 per line width above 1. A minimum of 10 at width 3 gives 14, and width 1 yields
		// the minimum itself.
		int xy = minimumRadius + (lineWidth - 1) * 2;
		return new PrecisionPoint(xy, xy);
	}

	protected static PrecisionPoint getScale(int minimumScalex,
			int minimumScaley, int lineWidth) {
		// Length grows by 2 and width by 1 per line width above 1, so Medium at width 3 gives (15,
		// 7).
		int x = minimumScalex + (lineWidth - 1) * 2;
		int y = minimumScaley + (lineWidth - 1) * 1;
		return new PrecisionPoint(x, y);
	}
	
	/**
	 * Created on the first getImage call and reused by later calls.
	 */
	static ImageGenerator generator = null;

	public static Image getImage(ConnectionPointSize size, ConnectionPointStyle style)
	{
		// Builds a name such as decorator_arrow_medium.gif. The None style drops the size part and
		// gives decorator_none.gif.
		String iconKey = ("decorator_" //$NON-NLS-1$
						+ style.name().toLowerCase()
						+ (style == ConnectionPointStyle.None ? "" : ("_" + size.name() //$NON-NLS-1$ //$NON-NLS-2$
								.toLowerCase())) + ".gif"); //$NON-NLS-1$

		if (generator == null) {
			generator = new ImageGenerator();
		}

		return generator.getIconForFile(iconKey);
	}
	

};
