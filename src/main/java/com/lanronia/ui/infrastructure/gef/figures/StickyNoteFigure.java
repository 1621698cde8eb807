package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.StackLayout;

/**
 * A sticky note: a sheet with a folded top right corner and a label on it. The label accepts
 * focus, so it is the part's default label for in-place editing.
 */
public class StickyNoteFigure extends NodeFigure
{
	private final BentCornerFigure sheet = new BentCornerFigure();
	private final Label label = new Label();

	public StickyNoteFigure()
	{
		setLayoutManager(new StackLayout());
		sheet.setFillGradient(true);
		add(sheet);
		label.setRequestFocusEnabled(true);
		add(label);
	}

	@Override
	public IGradientFigure getGradientFigure()
	{
		return sheet;
	}
}
