/*
 * Base node figure that shows its name in a text flow inside a centred flow page, wrapped by a
 * soft word-wrapping paragraph layout. The flow page can report its preferred size rotated for
 * vertical text, and it paints only when ComponentFigureHelper allows it. setTextFlow swaps in
 * another text flow and sets that rotation. The text, colour, visibility, size, justification and
 * adapter methods act on whichever flow is current. Fonts are applied to the page, the flow and
 * the figure together.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.ParagraphTextLayout;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public abstract class NamedNodeFigure extends NodeFigure {
	private final static String DEFAULT_TEXT = "";	
	/**
	 * Text flow that is also an INameFigure, so getAdapter can hand it out as the name figure. Its
	 * minimum size echoes the hints, so hints of -1 and -1 give a -1 by -1 dimension.
	 */
	private class UMFTextFlow extends SafeTextFlow implements INameFigure {
		private UMFTextFlow(String text) {
			super(text);
		}

		public Dimension getMinimumSize(int wHint, int hHint) {
			return new Dimension(wHint, hHint);
		}
	}
	

	/**
	 * When isVertical is set, width and height are swapped, so a preferred 80 by 15 becomes 15 by
	 * 80.
	 */
	class VerticalFlowPage extends FlowPage {
		boolean isVertical = false;

		public Dimension getPreferredSize(int width, int hint) {
			Dimension dim = super.getPreferredSize(width, hint);
			
			if (isVertical)
				dim = new Dimension(dim.height, dim.width);
			
			return dim;
		}

		public Dimension getMinimumSize(int w, int h) {
			return super.getMinimumSize(w, h);
		}

		public void paint(Graphics graphics) {
			if (ComponentFigureHelper.paintComponentFigure(this))
				super.paint(graphics);
		}
	}

	private VerticalFlowPage flowPage;
	/**
	 * Initialised at declaration, so this field is already set when the constructor body calls
	 * getParagraphLayout, which reads it.
	 */
	private TextFlow textFlow = new UMFTextFlow(DEFAULT_TEXT);
	
	public NamedNodeFigure() {
        textFlow.setLayoutManager(getParagraphLayout());
        flowPage = new VerticalFlowPage();
        flowPage.setHorizontalAligment(PositionConstants.CENTER);
        flowPage.add(textFlow);
	}
	
	public void setFont(Font f) {
		flowPage.setFont(f);
		textFlow.setFont(f);
		super.setFont(f);
	}
	
	public FlowPage getTextFlowPage() {
		return flowPage;
	}
	
	public TextFlow getTextFlow() {
		return textFlow;
	}
	
	protected void setTextFlow(TextFlow textFlow, boolean useVertical) {
		flowPage.isVertical = useVertical;
		flowPage.remove(this.textFlow);
		// The field must be assigned before getParagraphLayout runs, because that method binds the
		// new layout to whatever flow the field holds at that moment.
		this.textFlow = textFlow;
		textFlow.setLayoutManager(getParagraphLayout());
		flowPage.add(textFlow);
	}

	private ParagraphTextLayout getParagraphLayout() {
        final int alignment = ParagraphTextLayout.WORD_WRAP_SOFT;
		return new ParagraphTextLayout(textFlow, alignment);
	}
	public String getText() {
		return getTextFlow().getText();
	}
	
	public void setText(String text) {
		// A null text throws a NullPointerException at length().
		String displayText = (text.length() > 0)? text : DEFAULT_TEXT;
		textFlow.setText(displayText);
	}

	public void setLabelTextColor(Color color) {
		textFlow.setForegroundColor(color);
	}
	
	/**
	 * Toggles visibility of the name label only. 
	 * Will not toggle visibility of other Figures within this NamedNodeFigure.
	 *  
	 * @param shouldDisplayNameLabel Set to true to show the name, false to hide the Label.
	 */
	public void setLabelVisible(boolean shouldDisplayNameLabel) {
		textFlow.setVisible(shouldDisplayNameLabel);
	}

	public boolean isLabelVisible() {
		return textFlow.isVisible();
	}

	public Dimension getLabelSize() {
		return textFlow.getBounds().getSize();
	}

	public int getJustification() {
		return flowPage.getHorizontalAligment();
	}
	
	public void setJustification(int justification) {
		flowPage.setHorizontalAligment(justification);
	}

	/**
	 * return a INameFigure adapter in order to have access to text flow of NamedNodeFigure.
	 */
	public Object getAdapter(Class key) {
		if (key == INameFigure.class)
			return textFlow;
		return super.getAdapter(key); 
	}
}
