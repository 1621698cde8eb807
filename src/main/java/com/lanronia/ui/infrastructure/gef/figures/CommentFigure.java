package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.ui.infrastructure.gef.figures.interfaces.ISingleNodeFigure;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.ParagraphTextLayout;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class CommentFigure extends NodeFigure implements ISingleNodeFigure 
{	
	private static final String DEFAULT_TEXT = "";

	/**
	 * The main figure of this comment figure.
	 */
	protected FillFigure main = new FillFigure();

	protected SafeTextFlow textFlow;
	/**
	 * The flow page of this comment figure.
	 */
	protected FlowPage flowPage = new FlowPage();

	/**
	 * Creates a new CommentFigure.
	 */
	public CommentFigure()
	{
		// getMainFigure also builds the flow page and the text flow, so textFlow is set once the
		// constructor finishes. setFont relies on this.
		IFigure mainFigure = getMainFigure();
		add(mainFigure);
		BorderLayout layout = new BorderLayout();
		setLayoutManager(layout);
		layout.setConstraint(mainFigure, BorderLayout.CENTER);
	}

	/**
	 * Answer the text string currently set for this object.
	 */
    public String getText()
    {
        return getTextFlow().getText();
    }

    /**
     * Sets the text shown by this figure.
     */
    public void setText(String s)
    {
    	// s must not be null, since its length is read before anything else.
    	String displayText = (s.length() > 0) ? s : DEFAULT_TEXT;
    	getTextFlow().setText(displayText);
    }

    /**
	 * Sets the foreground color for the text.
	 * 
	 * @param fg
	 *        the new foreground color
	 */
    public void setForegroundColor(Color fg)
    {
        // The colour goes only to the text flow. It is dropped if the text flow does not exist
        // yet.
        if (textFlow != null)
        {
            textFlow.setForegroundColor(fg);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Figure#setBackgroundColor(org.eclipse.swt.graphics.Color)
     */
    public void setBackgroundColor(Color bg)
    {
    	// The background goes to the opaque main figure, not to this node.
    	main.setBackgroundColor(bg);
    }

    /**
     * {@inheritDoc}
     */
    public void setFont(Font f)
    {
    	super.setFont(f);
        // Bidi layout is rerun so the text is measured with the new font.
        textFlow.revalidateBidi(this);
    }

    /**
     * Returns the textFlow inside this Figure.
     */
    public TextFlow getTextFlow()
    {
        if (textFlow == null)
        {
        	textFlow = new SafeTextFlow(DEFAULT_TEXT);
        	// Soft word wrap breaks lines at word boundaries to fit the page width.
        	textFlow.setLayoutManager(new ParagraphTextLayout(textFlow, ParagraphTextLayout.WORD_WRAP_SOFT));
            textFlow.setForegroundColor(ColorConstants.black);
        }
        return textFlow;
    }
    
	public void setJustification(int alignment)
	{
		flowPage.setHorizontalAligment(alignment);
	}

	/**
	 * Return the local coordinates.
	 * 
	 * @return boolean true for using local coordinates
	 */
	protected boolean useLocalCoordinates()
	{
		return false;
	}
	
	/**
	 * Returns the handle figure of the comment figure, which is its main figure.
	 */
	public Figure getHandleFigure()
	{
		return main;
	}

	/**
	 * Constructs the flow page for this comment figure.
	 */
	protected FlowPage constructFlowPage()
	{
		// Called from the constructor through getMainFigure. The text flow is created here if it
		// does not exist yet.
		flowPage.add(getTextFlow());
		// This leaves a 4-pixel gap between the text and the line border.
		flowPage.setBorder(new MarginBorder(4));
		return flowPage;
	}

	/**
	 * Returns the main figure of this comment figure.
	 */
	protected IFigure getMainFigure()
	{
		main.setOpaque(true);
		main.setMinimumSize(new Dimension(15, 15));
		// StackLayout makes the flow page fill the whole main figure.
		main.setLayoutManager(new StackLayout());
		main.add(constructFlowPage());
		main.setBorder(new LineBorder());
		return main;
	}
}
