package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A named compartment of a node: a line across the top with the compartment's name under it,
 * and the compartment's items stacked below. The name is drawn by the border, so the figure's
 * children are the items only.
 */
public class CompartmentFigure extends Figure
{
	public CompartmentFigure(String name)
	{
		ToolbarLayout layout = new ToolbarLayout();
		layout.setStretchMinorAxis(true);
		layout.setSpacing(2);
		setLayoutManager(layout);
		setBorder(new NameBorder(name));
	}

	private static class NameBorder extends AbstractBorder
	{
		private final String name;

		NameBorder(String name)
		{
			this.name = name != null ? name : ""; //$NON-NLS-1$
		}

		public Insets getInsets(IFigure figure)
		{
			Dimension size = FigureUtilities.getTextExtents(name, figure.getFont());
			return new Insets(size.height + 3, 2, 2, 2);
		}

		public void paint(IFigure figure, Graphics graphics, Insets insets)
		{
			Rectangle r = getPaintRectangle(figure, insets);
			graphics.drawLine(r.x, r.y, r.right() - 1, r.y);
			graphics.drawText(name, r.x + 2, r.y + 2);
		}
	}
}
