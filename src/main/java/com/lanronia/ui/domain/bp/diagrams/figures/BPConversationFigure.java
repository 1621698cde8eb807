/*
 * Draws a conversation node as a hexagon inside a shadow container, with a small marker centred on
 * the hexagon's bottom point. The shadow container holds the hexagon and a layered pane whose
 * border layout puts the marker container at the bottom, and the marker then overrides its own
 * bounds to sit just above the hexagon's lowest point. setShowConversationFig thickens the hexagon
 * border for call categories and shows a collapsed marker for sub categories. setBounds sizes the
 * hexagon to the given rectangle but reserves extra height for the import label.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.infrastructure.bp.flowObject.activity.conversation.internal.BPConversation;
import com.lanronia.ui.infrastructure.draw2d.CenteredLayout;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableMarkerFigure;
import com.lanronia.ui.infrastructure.gef.figures.Hexagon;
import com.lanronia.ui.infrastructure.gef.figures.HexagonNodeFigure;
import com.lanronia.ui.infrastructure.gef.figures.IGradientFigure;
import com.lanronia.ui.infrastructure.gef.figures.IImportFigure;
import com.lanronia.ui.infrastructure.gef.figures.IShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.ImportLabel;
import com.lanronia.ui.infrastructure.gef.figures.NamedNodeFigure;
import com.lanronia.ui.infrastructure.gef.figures.ShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.StandardMarker;
import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;
import com.lanronia.ui.infrastructure.gef.figures.interfaces.ISingleNodeFigure;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;

public class BPConversationFigure extends NamedNodeFigure implements ISingleNodeFigure {

	/**
	 * Applied on all four sides of the name text page.
	 */
	private static final int LABEL_MARGINS = 10;
	private ShadowFigure shadowFigure = new ShadowFigure();
	// LayeredPane containing Label
	private LayeredPane corelationLabel = null;
	private LayeredPane corelationLabelnew = null;

	private PlusFigure mPlusFigure;
	
	private HexagonNodeFigure mHex = new HexagonNodeFigure();
	
	private ImportLabel importLabel = new ImportLabel();
	private ImportLabel importLabelForCorelation;

	Figure figMarkerContainer = new Figure();

	// LayeredPane containing Label
	private LayeredPane labelPane = null;
	private LayeredPane labelPaneKey = null;
	public BPConversation conversation;

	public BPConversationFigure(BPConversation conversation) {
		super();
		BorderLayout layout = new BorderLayout();
		importLabelForCorelation = new ImportLabel();
		setLayoutManager(layout);
		// The hexagon is added to the shadow container before the marker pane, so the marker
		// paints over it.
		initializeShadowFigure();
		initializeContent();
		add(shadowFigure, BorderLayout.CENTER);
		this.conversation = conversation;

	}

	private void initializeShadowFigure() {
		shadowFigure.add(createHex());
	}

	private void initializeContent() {
		FlowPage label = getTextFlowPage();
		label.setBorder(new MarginBorder(LABEL_MARGINS));
		shadowFigure.add(addSubConversationFigure());
	}

	private IFigure createHex() {
		return mHex; 
	}
	
	private LayeredPane addSubConversationFigure() {
		BorderLayout loopLayout = new BorderLayout();
		Figure loop = createIconCompartment();
		loopLayout.setConstraint(loop, BorderLayout.BOTTOM);
		LayeredPane loopPane = new LayeredPane();
		loopPane.add(loop);
		loopPane.setLayoutManager(loopLayout);
		return loopPane;
	}

	private IFigure getLabelFigure() {
		FlowPage label = getTextFlowPage();
		label.setBorder(new MarginBorder(2, 2, 43, 2));

		CenteredLayout labelLayout = new CenteredLayout();
		labelLayout.setConstraint(label);
		corelationLabel = new LayeredPane();

		corelationLabel.setLayoutManager(labelLayout);
		return corelationLabel;
	}

	/**
	 * 
	 * @return Figure icon compartment
	 */
	private Figure createIconCompartment() {
		Figure figMarkerContainer = new Figure();
		FlowLayout layout = new FlowLayout(true);
		// Aligned left and top with no spacing; because the layout observes visibility, a hidden
		// marker takes no room.
		layout.setMajorAlignment(FlowLayout.ALIGN_LEFTTOP);
		layout.setMinorSpacing(0);
		layout.setObserveVisibility(true);
		figMarkerContainer.setLayoutManager(layout);

		mPlusFigure = new PlusFigure(StandardMarker.None);
		figMarkerContainer.add(mPlusFigure);

		mPlusFigure.setVisible(false);
		return figMarkerContainer;
	}

	public void setBounds(Rectangle rect) {
		int width = rect.width;
		// The hexagon keeps the unextended size, while the figure grows by the import label's
		// preferred height at this width; for example, 100 by 60 with a 15-pixel label gives a 100
		// by 75 figure. The caller's rectangle is changed in place.
		mHex.setSize(rect.getSize());
		rect.height = rect.height + importLabel.getPreferredSize(width, -1).height;
		super.setBounds(rect);
	}

	// Call conversations get a thick border, sub conversations a collapsed marker
	public void setShowConversationFig(BPConversation.ConversationCategory convcat) {

		StandardMarker marker = StandardMarker.None;

		// CallSub combines both effects, five times the border width plus a collapsed marker
		// (border width 2 gives 10). Any other category gets the plain width and no marker symbol.
		if (BPConversation.ConversationCategory.Call == convcat) {
			mHex.setBorderWidth(5 * getBorderWidth());
		} else if (BPConversation.ConversationCategory.Sub == convcat) {
			mHex.setBorderWidth(getBorderWidth());
			marker = StandardMarker.Collapsed;
		} else if (BPConversation.ConversationCategory.CallSub == convcat) {
			mHex.setBorderWidth(5 * getBorderWidth());
			marker = StandardMarker.Collapsed;
		} else {
			mHex.setBorderWidth(getBorderWidth());
		}

		mPlusFigure.setVisible(true);// always shown, the marker may be None
		// the icon appears at the bottom, just above the bottom of the
		// hexagon
		mPlusFigure.setMarker(marker);
		repaint();
	}

	public void setCorrelationKey(String correlationKey) {
	}

	protected Figure getHandleFigure() {
		return shadowFigure;
	}

	public IShadowFigure getShadowFigure() {
		return shadowFigure;
	}
	
	public IGradientFigure getGradientFigure() {
		return mHex;
	}
	
	public Hexagon getHexagonFigure() {
		// The cast assumes the hexagon node's gradient figure is a Hexagon.
		return (Hexagon)mHex.getGradientFigure();
	}
	
	/**
	 * Asking for BPConversationFigure.class returns the hexagon node figure, not this figure.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == IImportFigure.class) {
			return importLabel;
		}  else if (adapter == BPConversationFigure.class) {
			return mHex;
		} else {
			return super.getAdapter(adapter);
		}
	}
	
	public boolean isDockToCenter() {
		return true;
	}

	class PlusFigure extends ExpandableMarkerFigure {
		public PlusFigure(StandardMarker type) {
			super(type);
		}

		/**
		 * Always 18 by 18, with its bottom edge on the hexagon's bottom point and centred on it;
		 * for example, a bottom point of (50, 80) gives x 41 and y 62.
		 */
		public void setBounds(Rectangle bounds) {
			Rectangle containedBounds = bounds;
			containedBounds.height = 18;
			containedBounds.width = 18;
			Point bottomPoint = mHex.getBottomPoint();
			containedBounds.y = bottomPoint.y - containedBounds.height;
			containedBounds.x = bottomPoint.x - containedBounds.width / 2;
			super.setBounds(containedBounds);
		}

		public Dimension getPreferredSize(int wHint, int hHint) {
			// Reports 40 by 38 when visible and zero width when hidden, so the flow layout
			// reserves space only for a shown marker.
			int size = isVisible() ? 40 : 0;
			return new Dimension(size, size - 2);
		}

		protected void paintFigure(Graphics graphics) {
			// Painting is skipped whenever ComponentFigureHelper.paintComponentFigure returns
			// false.
			if (ComponentFigureHelper.paintComponentFigure(this)) {
				super.paintFigure(graphics);
				
			}
		}

		protected void paintBorder(Graphics graphics) {
			if (ComponentFigureHelper.paintComponentFigure(this)) {
				super.paintBorder(graphics);
				
			}
			// Re-runs setBounds after each border paint, so the marker keeps tracking the
			// hexagon's bottom point.
			setBounds(getBounds().getCopy());
		}
	}
}
