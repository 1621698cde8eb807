/*
 * Stand-in for the SWT Designer swing2swt layout swing2swt.layout.BorderLayout (not served by any
 * registry): an SWT layout after Swing's BorderLayout. Children whose layout data is the string
 * "North", "South", "East" or "West" take their preferred height (north, south) or width (east,
 * west) along that side; every other child fills the centre. Regions are separated by the
 * horizontal and vertical gaps.
 */
package swing2swt.layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class BorderLayout extends Layout {

	private final int hgap;
	private final int vgap;

	public BorderLayout(int hgap, int vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
	}

	private static final class Regions {
		Control north, south, east, west, center;
	}

	private static Regions regions(Composite composite) {
		Regions r = new Regions();
		for (Control c : composite.getChildren()) {
			Object data = c.getLayoutData();
			if ("North".equals(data)) //$NON-NLS-1$
				r.north = c;
			else if ("South".equals(data)) //$NON-NLS-1$
				r.south = c;
			else if ("East".equals(data)) //$NON-NLS-1$
				r.east = c;
			else if ("West".equals(data)) //$NON-NLS-1$
				r.west = c;
			else
				r.center = c;
		}
		return r;
	}

	private static Point size(Control c, boolean flushCache) {
		return c == null ? new Point(0, 0) : c.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
	}

	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		Regions r = regions(composite);
		Point n = size(r.north, flushCache), s = size(r.south, flushCache), e = size(r.east, flushCache),
				w = size(r.west, flushCache), c = size(r.center, flushCache);
		int middleWidth = w.x + c.x + e.x + gap(hgap, r.west) + gap(hgap, r.east);
		int width = Math.max(middleWidth, Math.max(n.x, s.x));
		int height = n.y + s.y + Math.max(c.y, Math.max(w.y, e.y)) + gap(vgap, r.north) + gap(vgap, r.south);
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
	}

	private static int gap(int gap, Control c) {
		return c == null ? 0 : gap;
	}

	protected void layout(Composite composite, boolean flushCache) {
		Regions r = regions(composite);
		Rectangle area = composite.getClientArea();
		int top = area.y, bottom = area.y + area.height, left = area.x, right = area.x + area.width;
		if (r.north != null) {
			int h = size(r.north, flushCache).y;
			r.north.setBounds(left, top, right - left, h);
			top += h + vgap;
		}
		if (r.south != null) {
			int h = size(r.south, flushCache).y;
			r.south.setBounds(left, bottom - h, right - left, h);
			bottom -= h + vgap;
		}
		if (r.west != null) {
			int w = size(r.west, flushCache).x;
			r.west.setBounds(left, top, w, Math.max(0, bottom - top));
			left += w + hgap;
		}
		if (r.east != null) {
			int w = size(r.east, flushCache).x;
			r.east.setBounds(right - w, top, w, Math.max(0, bottom - top));
			right -= w + hgap;
		}
		if (r.center != null)
			r.center.setBounds(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
	}
}
