/*
 * Shows wrapped, centered text that scales with the figure: a TextFlow with soft word wrap sits in
 * a FlowPage, inside a transparent FillFigure with a 2-pixel margin that fills the center of a
 * BorderLayout. Text reads and writes go straight to the TextFlow, and paint passes that throw
 * StringIndexOutOfBoundsException are skipped.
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

public class ScalableLabel extends Figure implements INameFigure {

	private static final String DEFAULT_TEXT = "";
	private TextFlow textFlow;
	private FillFigure main = new FillFigure();
	private FlowPage flowPage = new FlowPage();

	public ScalableLabel() {
		super();
		add(main);
		flowPage.setHorizontalAligment(PositionConstants.CENTER);
		// getTextFlow creates the text flow lazily, so it already exists when construction
		// finishes.
		flowPage.add(getTextFlow());
		main.setOpaque(false);
		main.setBorder(new MarginBorder(2));
		main.setLayoutManager(new StackLayout());
		main.add(flowPage);
		BorderLayout layout = new BorderLayout();
		setLayoutManager(layout);
		layout.setConstraint(main, BorderLayout.CENTER);
	}

	public TextFlow getTextFlow() {
		if (textFlow == null) {
			// Soft word wrap breaks lines at word boundaries to fit the page width.
			textFlow = new TextFlow(DEFAULT_TEXT);
			textFlow
					.setLayoutManager(new ParagraphTextLayout(textFlow,
							ParagraphTextLayout.WORD_WRAP_SOFT));
			textFlow.setForegroundColor(ColorConstants.black);
		}
		return textFlow;
	}

	public FlowPage getTextFlowPage() {
		return flowPage;
	}

	/*
	 * @see INameFigure#getText()
	 */
	public String getText() {
		return getTextFlow().getText();
	}

	/*
	 * @see INameFigure#setText(java.lang.String)
	 */
	public void setText(String text) {
		// Calls text.length(), so a null argument throws NullPointerException.
		String displayText = text.length() > 0 ? text : DEFAULT_TEXT;

		getTextFlow().setText(displayText);
	}

	/**
	 * @see org.eclipse.draw2d.IFigure#paint(org.eclipse.draw2d.Graphics)
	 */
	public void paint(Graphics graphics) {
		// Any StringIndexOutOfBoundsException from the children's painting ends this pass quietly,
		// and the next repaint tries again.
		try {
			super.paint(graphics);
		} catch (StringIndexOutOfBoundsException e) {
			// painting is skipped for this pass
		}
	}

	/**
	 * The inner margin figure, not the label itself, is what selection handles size to.
	 */
	protected Figure getHandleFigure() {
		return main;
	}
}
