/*
 * Positions an SWT Text cell editor over a draw2d text flow inside a flow page, and hides that
 * flow while the editor holds focus so only the editor's text shows. relocate registers this
 * object as the editor's focus listener, converts the page's and the flow's client areas to
 * absolute coordinates and hands both to setBounds. setBounds takes the editor's left edge from
 * the page and its top from the text flow. The width is the page width plus half a line height.
 * The height stays at the flow's own height until the typed text differs from the flow's text, and
 * then follows the editor's line count.
 */
package com.lanronia.ui.infrastructure.gef.tools;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Text;

/**
 * Places a text cell editor over a node's text flow and hides the flow while the editor has focus.
 *
 */
public class NodeCellEditorLocator implements CellEditorLocator, FocusListener
{
    
    private FlowPage flowPage;
    private TextFlow textFlow;
    private boolean textWithinNode;
    /**
     * Set through setVertical; when true, setBounds swaps the page area's width and height before
     * sizing the editor.
     */
    private boolean isVertical = false;
    private Transposer transposer = new Transposer();
    
    public NodeCellEditorLocator( FlowPage flowPage, TextFlow textFlow, boolean textWithinNode )
    {
        this.flowPage = flowPage;
        this.textFlow = textFlow;
        this.textWithinNode = textWithinNode;
    }

    public void relocate(CellEditor celleditor)
    {
        // The editor's control must be an SWT Text, or this cast fails.
        Text text = (Text)celleditor.getControl();
        // Keeps this locator registered once as a focus listener, so the text flow hides and
        // shows with the editor's focus.
        text.removeFocusListener(this);
        text.addFocusListener(this);
        // getCopy lets the border and absolute-coordinate adjustments below change a separate
        // rectangle, not the page's own client area.
        Rectangle flowArea = flowPage.getClientArea().getCopy();
        if (flowPage.getBorder() != null)
        {
            Insets insets = flowPage.getBorder().getInsets(flowPage);
            // Only the left inset is applied, because the vertical position comes from the text
            // flow instead.
            flowArea.x += insets.left;
        }
        flowPage.translateToAbsolute(flowArea);
        Rectangle textArea = textFlow.getClientArea().getCopy();
        textFlow.translateToAbsolute(textArea);
        setBounds( text, flowArea, textArea );
    }

    private void setBounds( Text text, Rectangle flowArea, Rectangle textArea )
    {
        if (isVertical)
        {
            flowArea.setSize( new Dimension( flowArea.height, flowArea.width) );
        }
        int x = flowArea.x - 2;
        int y = textArea.y;
        int width = scaleWidth(text, flowArea, textArea );
        int height = scaleHeight( text, textArea );
        text.setBounds( x, y, width, height );
    }
    
    private int scaleHeight(Text text, Rectangle textArea)
    {
        String originalText = textFlow.getText();
        String newText = text.getText();
        // While the text is unchanged the editor matches the flow's height; once it differs, a
        // line height of 15 with 3 lines gives 45 pixels.
        if ( newText.equals( originalText ) )
        {
            return textArea.height;
        }
        int lineHeight = text.getLineHeight();
        int lineCount = text.getLineCount();
        return lineCount * lineHeight;
    }
    
    private int scaleWidth(Text text, Rectangle flowArea, Rectangle textArea)
    {
        // Integer division, so a line height of 15 adds 7 pixels to the page width.
        int factor = (text.getLineHeight() / 2);
        return flowArea.width + factor;
    }

	public void focusGained(FocusEvent e)
	{
		textFlow.setVisible(false);
		
	}

	public void focusLost(FocusEvent e)
	{
		textFlow.setVisible( true );		
	}
    
    public boolean isTextWithinNode()
    {
        return textWithinNode;
    }

    public void setVertical(boolean vertical) 
    {
        transposer.setEnabled(vertical);
        isVertical = vertical;
    }
    
}
