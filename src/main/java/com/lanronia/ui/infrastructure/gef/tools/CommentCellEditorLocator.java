package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.ui.infrastructure.gef.figures.CommentFigure;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Text;

/**
 * Places a text cell editor over the whole client area of a comment figure and hides the
 * comment's text flow while the editor has focus.
 */
public class CommentCellEditorLocator implements CellEditorLocator, FocusListener
{
	private final CommentFigure commentFigure;

	public CommentCellEditorLocator(CommentFigure commentFigure)
	{
		this.commentFigure = commentFigure;
	}

	public void relocate(CellEditor celleditor)
	{
		Text text = (Text)celleditor.getControl();
		text.removeFocusListener(this);
		text.addFocusListener(this);
		Rectangle rect = commentFigure.getClientArea().getCopy();
		commentFigure.translateToAbsolute(rect);
		text.setBounds(rect.x, rect.y, rect.width, rect.height);
	}

	public TextFlow getTextFlow()
	{
		return commentFigure.getTextFlow();
	}

	public void focusGained(FocusEvent e)
	{
		getTextFlow().setVisible(false);
	}

	public void focusLost(FocusEvent e)
	{
		getTextFlow().setVisible(true);
	}
}
