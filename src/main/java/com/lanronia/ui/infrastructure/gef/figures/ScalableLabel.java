/*
 * Shows wrapping text centred in a figure. A TextFlow with soft word wrap sits in a FlowPage,
 * which is stacked inside a transparent FillFigure with a margin border, and that figure fills the
 * centre of a BorderLayout. getTextFlow creates the flow lazily, and both the constructor and the
 * text accessors go through it, so each label holds one flow.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.ParagraphTextLayout;
import org.eclipse.draw2d.text.TextFlow;

/**
 * Scalable label implementation
 */
public class ScalableLabel extends Figure implements INameFigure  {

	private static final String DEFAULT_TEXT = ""; //$NON-NLS-1$

	private FillFigure main = new FillFigure();
	private FlowPage flowPage;
	private TextFlow textFlow;

	public ScalableLabel() {
		flowPage = new FlowPage();
				
		add(main);
		this.flowPage.setHorizontalAligment(PositionConstants.CENTER);
		flowPage.add(getTextFlow());
		main.setOpaque(false);
		// The 2-pixel margin keeps the wrapped text off the edges of the centre region.
		main.setBorder(new MarginBorder(2));
		main.setLayoutManager(new StackLayout());
		
		main.add(flowPage);
		BorderLayout layout = new BorderLayout();
		setLayoutManager(layout);

		// With main as the only child, given the CENTER constraint, it takes the whole client area
		// of the label.
		layout.setConstraint(main, BorderLayout.CENTER);
	}
	
	public TextFlow getTextFlow() {
		if (textFlow == null) {
			textFlow = new TextFlow(DEFAULT_TEXT);
			textFlow.setLayoutManager(new ParagraphTextLayout(textFlow, ParagraphTextLayout.WORD_WRAP_SOFT));
			textFlow.setForegroundColor(ColorConstants.black);
		}
		return textFlow;
	}
	
	public FlowPage getTextFlowPage() {
		return flowPage;
	}
	
	public String getText() {
		return getTextFlow().getText();
	}

	public void setText(String text) {
		// The text must be non-null because its length is read; an empty string is replaced by
		// DEFAULT_TEXT.
		String displayText = text.length() > 0 ? text : DEFAULT_TEXT;
		getTextFlow().setText(displayText);
	}
	
	/**
	 * <code>paint</code> method overridden to ignore a
	 * <code>StringIndexOutOfBoundsException</code> thrown while painting.
	 * 
	 * @param graphics -
	 *            a <code>Graphics</code> graphics device.
	 */
	public void paint(Graphics graphics) {
		try {
			super.paint(graphics);
		} catch (StringIndexOutOfBoundsException e) {
			// Ignored so that a paint exception does not crash the diagram.
		}
	}

	protected Figure getHandleFigure() {
		// Returns the inner figure with the margin border rather than the label itself.
		return main;
	}
}
