/*
 * Positions a Text cell editor centred over a FlowPage figure and hides that figure while the
 * editor has focus. Each relocate registers the locator as the text's focus listener, so
 * focusGained hides the page and focusLost shows it again. Width comes from maxWidth when
 * positive, otherwise from the text's preferred size. Height comes from the page's first TextFlow
 * child on the first call, then from the text's line count.
 */
package com.lanronia.ui.infrastructure.gef.tools;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;

public class ConnectionCellEditorLocator implements CellEditorLocator,FocusListener
{
	private final FlowPage flowPage;
	private boolean initialFocus;
	private int maxWidth = 0;

	public ConnectionCellEditorLocator(FlowPage fp,String originalText)
	{
		this.flowPage = fp;
		this.initialFocus = true;
	}
	/**
	 * @see org.eclipse.gef.tools.CellEditorLocator#relocate(CellEditor)
	 */
	public void relocate(CellEditor celleditor)
	{
		Text text = (Text) celleditor.getControl();

		// Removing before adding keeps a single registration of this listener however often
		// relocate runs.
		text.removeFocusListener(this);
		text.addFocusListener(this);
		
		Point pref = text.computeSize(SWT.DEFAULT,SWT.DEFAULT);
		int inset = text.getLineHeight();
		// With maxWidth 0, a one-character text of preferred height 14 and line height 14 gives
		// (14 + 14) + 14 = 42; with two or more characters it is pref.x + 14.
		int width = maxWidth > 0 ? maxWidth + inset : (text.getCharCount() > 1 ? pref.x : pref.y + inset) + inset;
		Rectangle rect = this.flowPage.getBounds().getCopy();
		this.flowPage.translateToAbsolute(rect);
		text.setBounds(rect.getCenter().x - width / 2, rect.y, width,scaleHeight(text));
	}
	
	private int scaleHeight(Text text)
	{
		// The first call matches the height of the rendered label so the editor opens over it;
		// later calls use the text's own line count.
		if (this.initialFocus)
		{
			this.initialFocus = false;
			TextFlow tf = (TextFlow)flowPage.getChildren().get(0);
			Rectangle bounds = tf.getBounds().getCopy();
			tf.translateToAbsolute(bounds);
			return bounds.height;
		}
		int lineHeight = text.getLineHeight();	
		int numLines = text.getLineCount();
		return numLines*lineHeight;
	}

	/**
	 * @see org.eclipse.swt.events.FocusListener#focusGained(FocusEvent)
	 */
	public void focusGained(FocusEvent e)
	{
		this.flowPage.setVisible(false);		
	}

	/**
	 * @see org.eclipse.swt.events.FocusListener#focusLost(FocusEvent)
	 */
	public void focusLost(FocusEvent e)
	{
		this.flowPage.setVisible(true);
	}
	public void setMaxWidth(int w)
	{
		this.maxWidth = w;		
	}
}
