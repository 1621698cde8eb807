package com.lanronia.ui.infrastructure.gef.tools;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * In-place editor for a part's Label: a plain text cell editor with the style given through
 * setStyle (usually single line plus the justification). Start text and commit are those of
 * TextFlowEditManager.
 */
public class LabelEditManager extends TextFlowEditManager
{
	public LabelEditManager(GraphicalEditPart source, Class editorType, CellEditorLocator locator)
	{
		super(source, editorType, locator);
		setStyle(SWT.SINGLE);
	}

	@Override
	protected CellEditor createCellEditorOn(Composite composite)
	{
		return new TextCellEditor(composite, getStyle());
	}
}
