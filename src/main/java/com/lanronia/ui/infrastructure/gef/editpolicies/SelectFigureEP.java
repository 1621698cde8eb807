/*
 * Marks one selectable figure inside a node as selected. selectLabel searches the node's figure
 * tree at a direct-edit request's location for an ISelectableFigure, unmarks the previously marked
 * figure and marks the new one. The new figure is kept in oldSelection so that the next call or
 * hideSelection can unmark it.
 */
package com.lanronia.ui.infrastructure.gef.editpolicies;

import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.figures.ISelectableFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.TreeSearch;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

/**
 * Selects the selectable figure found at the location of a direct edit request.
 */
public class SelectFigureEP extends SelectionEditPolicy
{
	public static final String SELECT_FIGURE = "SELECT_FIGURE"; //$NON-NLS-1$

	private ISelectableFigure oldSelection = null;

	public SelectFigureEP()
	{
	}

	public void selectLabel(NodePart nodePart, DirectEditRequest request)
	{
		TreeSearch search = new TreeSearch()
		{
			public boolean accept(IFigure aFigure)
			{
				return (aFigure instanceof ISelectableFigure);
			}

			public boolean prune(IFigure aFigure)
			{
				return false;
			}
		};

		// When no selectable figure lies at the location, the result is not an ISelectableFigure,
		// so the earlier selection is still cleared but nothing new is marked.
		IFigure selectedFig = nodePart.findFigureAt(request.getLocation(), search);
		selectLabel(selectedFig);
	}

	protected void selectLabel(IFigure fig)
	{
		hideSelection();
		
		if(fig instanceof ISelectableFigure)
		{
			ISelectableFigure figure = (ISelectableFigure)fig;
			figure.setSelected(true);
			oldSelection = figure;
		}
	}

	@Override
	protected void hideSelection()
	{
		// oldSelection keeps its value after unmarking, so a second call sends setSelected(false)
		// to the same figure again.
		if (oldSelection != null)
			oldSelection.setSelected(false);
	}

	@Override
	protected void showSelection()
	{
	}
}
