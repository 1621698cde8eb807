package com.lanronia.cmshared.ui.figures;

import com.lanronia.ui.infrastructure.draw2d.CenteredLayout;
import com.lanronia.ui.infrastructure.gef.figures.AnchorableFigureImpl;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;
import com.lanronia.ui.infrastructure.gef.figures.GridShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.Oval;
import com.lanronia.ui.infrastructure.gef.figures.OvalStackLayout;
import com.lanronia.ui.infrastructure.gef.figures.SlidableEllipseAnchor;

import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.draw2d.ui.figures.IOvalAnchorableFigure;

/**
 * The figure class for the CMSubjectArea
 * 
 */
public class CMSubjectAreaFigure extends CMContainerFigure implements IOvalAnchorableFigure {
	
	/**
	 * Unused in the code shown; the top margins below are set as literals.
	 */
	private final static int SA_LABEL_TOP_MARGINS = 5;
	
	/**
	 * Constructor
	 * 
	 * @param al - The Action Listener logic for the figure.
	 * @param shape - The given shape of the figure.
	 */
	public CMSubjectAreaFigure(ActionListener al, ExpandableFigureShape shape) {
		super(al, shape);
	}
	
	/**
	 * The shadow is laid out with an OvalStackLayout rather than whatever the superclass would
	 * create.
	 */
	protected GridShadowFigure createShadowFigure() {
		return new GridShadowFigure(new OvalStackLayout());
	}
	
	// Oval figures use a fixed plus/minus marker border.
	@Override
	protected int getPlusMinusMarkerBorder(FlowLayout flowPageLayout) {
		if (getGradientFigure() instanceof Oval) {
			return 29;
		}
		
		return super.getPlusMinusMarkerBorder(flowPageLayout);
	}
	
	/**
	 * Get the bounds of this <code>CMSubjectArea</code>.
	 * @return Rectangle
	 */
	public Rectangle getOvalBounds() {
		return this.getBounds();
	}

	/**
	 * Anchorable Support
	 */	
	private AnchorableFigureImpl anchorableFigureImpl = new AnchorableFigureImpl(this) {

		// A null point falls back to the default ellipse anchor instead of one slid to a position.
		protected ConnectionAnchor createAnchor(PrecisionPoint point) {
			// If there is no point, use the default anchor
			if (point == null)
				return createAnchor();
			
			return new SlidableEllipseAnchor(CMSubjectAreaFigure.this, point);
		}
		
		protected ConnectionAnchor createAnchor() {
			return new SlidableEllipseAnchor(CMSubjectAreaFigure.this);
		}
		
		// Size of the central default-anchor area in figure-relative units; isDefaultAnchorArea
		// halves it to get a radius.
		protected double getSlidableAnchorArea() {
			return 0.25;
		}
		
		// The location is relative to the figure, with the centre at (0.5, 0.5). Example: 0.25
		// gives radius 0.125, so r2 = 0.015625. At zoom 0.5, r2 grows by 0.25 to 0.265625, so
		// points up to about 0.515 from the centre count as default.
		protected boolean isDefaultAnchorArea(PrecisionPoint location) {
			double slidableAnchorArea = getSlidableAnchorArea() / 2.0;
			double r2 = slidableAnchorArea * slidableAnchorArea;
			double zoomLevel = getZoomLevel();
			if (zoomLevel < 1.0) {
				// If zoomed out, enlarge the default anchor area
				r2 += (1.0-zoomLevel)/2.0;
			}
			double x = location.preciseX - 0.5;
			double y = location.preciseY - 0.5;
			// r is the squared distance, compared with the squared radius so no square root is
			// needed.
			double r = x * x + y * y;
			if (r <= r2) {
				return true;
			}
			
			return false;
		}
	};
	
	@Override
	public ConnectionAnchor getConnectionAnchor(String terminal) {
		// Oval figures use the ellipse anchors.
		if (this.getGradientFigure() instanceof Oval) {
			return anchorableFigureImpl.getConnectionAnchor(terminal);
		}
		
		return super.getConnectionAnchor(terminal);
	}

	@Override
	public String getConnectionAnchorTerminal(ConnectionAnchor connAnchor) {
		// Oval figures use the ellipse anchors.
		if (this.getGradientFigure() instanceof Oval) {
			return anchorableFigureImpl.getConnectionAnchorTerminal(connAnchor);
		}
		
		return super.getConnectionAnchorTerminal(connAnchor);
	}

	@Override
	public ConnectionAnchor getSourceConnectionAnchorAt(Point p) {
		// Oval figures use the ellipse anchors.
		if (this.getGradientFigure() instanceof Oval) {
			return anchorableFigureImpl.getSourceConnectionAnchorAt(p);
		}
		
		return super.getSourceConnectionAnchorAt(p);
	}

	@Override
	public ConnectionAnchor getTargetConnectionAnchorAt(Point p) {
		// Oval figures use the ellipse anchors.
		if (this.getGradientFigure() instanceof Oval) {
			return anchorableFigureImpl.getTargetConnectionAnchorAt(p);
		}
		
		return super.getTargetConnectionAnchorAt(p);
	}

	// Label pane laid out with the collapsed label pane layout.
	@Override
	protected Figure createLabelPane(int collapseProp) {
		LayeredPane labelPane = new LayeredPane();
		labelPane.add(getTextFlowPage());
		labelPane.setLayoutManager(getCollapsedLabelPaneLayout());
		return labelPane;
	}
	
	// Update the label margins when the shape changes.
	@Override
	public void changeFigureShape(ExpandableFigureShape shape) {
		super.changeFigureShape(shape);
		updateLabelMargin(getBounds());
	}
	
	// Update the label margins when the bounds change.
	@Override
	public void setBounds(Rectangle rect) {
		// Unchanged bounds skip both the superclass call and the margin recomputation.
		if (!this.getBounds().equals(rect)) {
			super.setBounds(rect);
			updateLabelMargin(rect);
		}
	}

	// Update the label margins when changing Label Alignment direction ("Top" "Center" "Bottom").
	@Override
	public void setAlignment(int alignment) {
		super.setAlignment(alignment);
		updateLabelMargin(getBounds());
	}

	// Update the label margins for the text flow page.
	@Override
	public void updateLabelPaneLayout(boolean isExpanded) {
		super.updateLabelPaneLayout(isExpanded);
		// Margins are recomputed only when expanded; a collapsed label keeps its last margin.
		if (isExpanded) {
			updateLabelMargin(getBounds());
		}
	}

	// Fits the text flow page margins inside the oval outline.
	private void updateLabelMargin(Rectangle rect) {
		// A zero height would make b zero in the ellipse ratio a / b, so the margins are left
		// untouched.
		if (rect.height == 0) {
			return;
		}
		
		// Get the Label Alignment
		int alignment;
		if(this.figLabelPane.getLayoutManager() instanceof CenteredLayout){
			alignment = ((CenteredLayout)this.figLabelPane.getLayoutManager()).getAlignment();
		}else{
			// Without a CenteredLayout the label is treated as top-aligned (8).
			alignment = PositionConstants.TOP;
		}
		
		if (this.getGradientFigure() instanceof Oval) {
			// Setup some cacluation values.
			Point center = new Point(rect.x + rect.width / 2, rect.y + rect.height / 2);
			// Integer division runs before the float conversion, so an odd width loses the half
			// pixel: width 101 gives a = 50.
			float a = rect.width / 2;
			float b = rect.height / 2;
			int topMargin = 2;
			int bottomMargin = 2;
			float y = 0;

			if (alignment == PositionConstants.TOP) {
				// Label Alignment is in the "Top" vertical location.
				topMargin = 10;
				y = rect.y + topMargin - center.y;
			} else if (alignment == PositionConstants.MIDDLE) {
				// Label Alignment is in the "Center" vertical location.
				y = 0;
			} else if (alignment == PositionConstants.BOTTOM) {
				// Label Alignment is in the "Bottom" vertical location.
				y = rect.y + rect.height - 10 - center.y;
			}

			// Set the Label Alignment's margin border.
			float x = a / b * (float) Math.sqrt((b + y) * (b - y));
			// x is the ellipse's half-width at vertical offset y from the centre (x = a/b *
			// sqrt(b² - y²)), and the inset is what the ellipse leaves on each side. Example:
			// 200x100 at origin, top-aligned: a=100, b=50, y=-40, x=60, xOffset=40.
			int xOffset = (int) (a - x);
			this.getTextFlowPage().setBorder(new MarginBorder(topMargin, xOffset, bottomMargin, xOffset));

			// Check to see if 'center' Label Alignment (to set it on 'top').
			if (alignment == PositionConstants.MIDDLE) {
				Dimension prefSize = getTextFlowPage().getPreferredSize(-1, -1);
				// Estimated line count is the preferred width over the figure width, plus one: a
				// 250 px text in a 200 px figure gives 2 lines.
				int lines = prefSize.width / rect.width + 1;
				int remainder = rect.height - lines * prefSize.height;
				if (remainder > 0) {
					// Half the free height becomes the text's top. Example: height 100 with two 20
					// px lines leaves 60, so y = 30 - 50 = -20 from the centre.
					y = rect.y + remainder / 2 - center.y;
				} else {
					// Set it to top if no avaliable space.
					topMargin = 10;
					y = rect.y + topMargin - center.y;
				}

				// Set the Label Alignment's margin border.
				x = a / b * (float) Math.sqrt((b + y) * (b - y));
				xOffset = (int) (a - x);
				this.getTextFlowPage().setBorder(new MarginBorder(topMargin, xOffset, bottomMargin, xOffset));
			}
		} else {
			// Non-oval shapes use fixed margins: 5 on top when top-aligned, otherwise 2 on every
			// side.
			this.getTextFlowPage().setBorder(new MarginBorder(alignment == PositionConstants.TOP ? 5 : 2, 2, 2, 2));
		}
	}
}
