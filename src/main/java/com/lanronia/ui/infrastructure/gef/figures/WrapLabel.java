package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.ParagraphTextLayout;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.graphics.Font;

/**
 * A FlowPage holding one SafeTextFlow that soft-wraps words and is centred horizontally.
 */
public class WrapLabel extends FlowPage 
{
	private static final String DEFAULT_TEXT = "";

	private SafeTextFlow textFlow;

	/**
	 * Creates an empty WrapLabel whose text will wrap to multiple lines as
	 * necessary.  
	 */
	public WrapLabel() {
		initialize(false);
	}
	
	/**
	 * Creates an empty WrapLabel whose text will wrap to multiple lines as
	 * necessary.  If <code>opaque</code> is <code>true</code>, the background will
	 * be filled in the backgound color
	 * @param opaque <code>true</code> if the label should have an opaque background.
	 */
	public WrapLabel(boolean opaque) {
		initialize(opaque);
	}

	private void initialize(boolean opaque) 
	{
		textFlow = new SafeTextFlow(DEFAULT_TEXT, opaque);
		textFlow.setLayoutManager(getParagraphLayout());
		setHorizontalAligment(PositionConstants.CENTER);
		add(textFlow);
	}
	
	private ParagraphTextLayout getParagraphLayout() 
	{
		int style = ParagraphTextLayout.WORD_WRAP_SOFT;
		return new ParagraphTextLayout(textFlow, style);
	}
	
	@Override
	public Dimension getPreferredSize(int wHint, int hHint) 
	{
	    // Hidden or empty labels take no space. The shared Dimension.SINGLETON is returned, so
	    // callers must copy it before anything else writes to it.
	    if (!isVisible() || getText().length() == 0)
	    {
    	    Dimension dimension = Dimension.SINGLETON;
    	    Dimension.SINGLETON.width = 0;
    	    dimension.height = 0;
    	    return Dimension.SINGLETON;
	    }

	    return super.getPreferredSize(wHint, hHint);
	}

	public String getText() 
	{
		return getTextFlow().getText();
	}

	
	public void setText(String text) 
	{
	    // Empty text is stored as DEFAULT_TEXT. A null text throws on length().
	    String displayText = (text.length() > 0) ? text : DEFAULT_TEXT;
	    textFlow.setText(displayText);
	}

	public FlowPage getTextFlowPage() 
	{
		// Returns this page itself, not a separate one.
		return this; 
	}

	public TextFlow getTextFlow() 
	{
		return textFlow; 
	}

	@Override
	public boolean isValid() {
		return super.isValid();
	}

	@Override
	public Font getLocalFont() 
	{	
		return super.getLocalFont();
	}

	@Override
	public void paint(Graphics graphics) 
	{
		// Painting is skipped entirely when ComponentFigureHelper returns false.
		if(ComponentFigureHelper.paintComponentFigure(this))
		    super.paint(graphics);
	}
}
