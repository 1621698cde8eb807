package com.lanronia.ui.infrastructure.gef.tools;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;

/**
 * Places a text cell editor over a Label's text. With a container figure, the editor is as wide
 * as the container's client area, so a name can grow up to the shape's width; otherwise it fits
 * the label's text plus one line height.
 */
public class LabelCellEditorLocator implements CellEditorLocator
{
	private final Label label;
	private final IFigure container;

	public LabelCellEditorLocator(Label label)
	{
		this(label, null);
	}

	public LabelCellEditorLocator(Label label, IFigure container)
	{
		this.label = label;
		this.container = container;
	}

	public void relocate(CellEditor celleditor)
	{
		Text text = (Text)celleditor.getControl();
		Rectangle rect = label.getTextBounds().getCopy();
		label.translateToAbsolute(rect);
		Point pref = text.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		int width = Math.max(rect.width, pref.x) + text.getLineHeight();
		int x = rect.x;
		if (container != null)
		{
			Rectangle area = container.getClientArea().getCopy();
			container.translateToAbsolute(area);
			x = area.x;
			width = area.width;
		}
		text.setBounds(x, rect.y, width, Math.max(rect.height, pref.y));
	}

	public Label getLabel()
	{
		return label;
	}
}
