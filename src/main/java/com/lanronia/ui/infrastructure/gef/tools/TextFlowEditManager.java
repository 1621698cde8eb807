package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * In-place editor for the text flow of a part: a multi-line cell editor whose Text control takes
 * the style given through setStyle. It starts with the text of the part's default label, and on
 * commit the part's direct edit policy turns the new value into a command, which runs through
 * ETCommandManager so that it can be undone.
 */
public class TextFlowEditManager extends DirectEditManager implements EditManager
{
	private int style = SWT.MULTI | SWT.WRAP;
	private boolean committing = false;
	private CellEditorLocator locator;

	public TextFlowEditManager(GraphicalEditPart source, Class editorType, CellEditorLocator locator)
	{
		super(source, editorType, locator);
		this.locator = locator;
	}

	/**
	 * Takes effect for the next editor shown; an editor already open keeps its style.
	 */
	public void setStyle(int style)
	{
		this.style = style;
	}

	protected int getStyle()
	{
		return style;
	}

	@Override
	protected CellEditor createCellEditorOn(Composite composite)
	{
		return new MultilineCellEditor(composite, style);
	}

	@Override
	protected void initCellEditor()
	{
		IFigure label = getEditedFigure();
		String text = getText(label);
		getCellEditor().setValue(text != null ? text : ""); //$NON-NLS-1$
		Text control = (Text)getCellEditor().getControl();
		if (label != null)
		{
			control.setFont(label.getFont());
		}
		control.selectAll();
	}

	@Override
	public void setLocator(CellEditorLocator locator)
	{
		super.setLocator(locator);
		this.locator = locator;
	}

	/**
	 * The figure being edited is the one the locator places the editor over, when the locator
	 * tells it; otherwise the part's default label.
	 */
	protected IFigure getEditedFigure()
	{
		if (locator instanceof LabelCellEditorLocator)
		{
			return ((LabelCellEditorLocator)locator).getLabel();
		}
		if (locator instanceof CommentCellEditorLocator)
		{
			return ((CommentCellEditorLocator)locator).getTextFlow();
		}
		Object part = getEditPart();
		if (part instanceof DefaultLabelHandler)
		{
			return ((DefaultLabelHandler)part).getDefaultLabel();
		}
		return null;
	}

	protected String getText(IFigure figure)
	{
		if (figure instanceof TextFlow)
		{
			return ((TextFlow)figure).getText();
		}
		if (figure instanceof Label)
		{
			return ((Label)figure).getText();
		}
		return null;
	}

	/**
	 * Replaces the editor's text and puts the caret at its end. Changing the control's text marks
	 * the edit as dirty, so this text is committed even if nothing more is typed.
	 */
	public void setText(String text)
	{
		Text control = (Text)getCellEditor().getControl();
		control.setText(text);
		control.setSelection(text.length());
	}

	/**
	 * As the default commit, but the command runs through ETCommandManager. A part whose policy
	 * gives no command changes nothing.
	 */
	@Override
	protected void commit()
	{
		if (committing)
			return;
		committing = true;
		try
		{
			eraseFeedback();
			if (isDirty())
			{
				Command command = getEditPart().getCommand(getDirectEditRequest());
				if (command != null)
				{
					ETCommandManager.getInstance().execute(command);
				}
			}
		}
		finally
		{
			bringDown();
			committing = false;
		}
	}
}
