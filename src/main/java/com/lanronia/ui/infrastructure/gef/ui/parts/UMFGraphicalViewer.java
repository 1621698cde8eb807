package com.lanronia.ui.infrastructure.gef.ui.parts;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramRootPart;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.tools.ScrollManager;
import com.lanronia.ui.infrastructure.support.diagram.commands.ResetEdgeEndpointCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.graphics.Color;

/**
 * The diagram editor's viewer: its root is a new DiagramRootPart, its grid takes the colour given,
 * and it can find the container under a point, centre a part in view and reset all
 * connections to their default docking positions.
 */
public class UMFGraphicalViewer extends ScrollingGraphicalViewer
{
	private Color gridColor;
	private ScrollManager scrollManager;

	/**
	 * Every viewer starts with a DiagramRootPart as its root.
	 */
	@Override
	protected void createDefaultRoot()
	{
		setRootEditPart(new DiagramRootPart());
	}

	@Override
	public DiagramRootPart getRootEditPart()
	{
		return (DiagramRootPart)super.getRootEditPart();
	}

	@Override
	public void setRootEditPart(RootEditPart editpart)
	{
		super.setRootEditPart(editpart);
		applyGridColor();
	}

	/**
	 * The grid layer is drawn in this colour, now if the root is set and for any root set later.
	 */
	public void setGridColor(Color color)
	{
		gridColor = color;
		applyGridColor();
	}

	private void applyGridColor()
	{
		if (gridColor != null && super.getRootEditPart() instanceof LayerManager)
		{
			IFigure grid = ((LayerManager)super.getRootEditPart()).getLayer(LayerConstants.GRID_LAYER);
			if (grid != null)
			{
				grid.setForegroundColor(gridColor);
			}
		}
	}

	public void setScrollManager(ScrollManager scrollManager)
	{
		this.scrollManager = scrollManager;
	}

	/**
	 * The top-most part under the location, leaving out the given figures, that can hold nodes:
	 * the diagram or a part whose model is an IParentGM. Where none is found, the root.
	 */
	public EditPart findContainerAtExcluding(Point location, Collection exclude)
	{
		return findObjectAtExcluding(location, exclude, new EditPartViewer.Conditional()
		{
			public boolean evaluate(EditPart editpart)
			{
				return editpart instanceof DiagramPart || editpart.getModel() instanceof IParentGM;
			}
		});
	}

	/**
	 * Scrolls so that the part's figure is in the middle of the view, enlarging the scroll area
	 * through the scroll manager where needed.
	 */
	public void revealAndCenter(EditPart part)
	{
		IFigure target = ((GraphicalEditPart)part).getFigure();
		Viewport port = getFigureCanvas().getViewport();
		Rectangle region = target.getBounds().getCopy();
		IFigure parent = target.getParent();
		while (parent != null && parent != port)
		{
			parent.translateToParent(region);
			parent = parent.getParent();
		}
		Dimension size = port.getClientArea().getSize();
		Point center = region.getCenter();
		Rectangle centered = new Rectangle(center.x - size.width / 2, center.y - size.height / 2, size.width, size.height);
		if (scrollManager != null)
		{
			scrollManager.scrollTo(centered);
		}
		else
		{
			getFigureCanvas().scrollSmoothTo(centered.x, centered.y);
		}
	}

	/**
	 * Resets every connection of the diagram to its default docking positions, in one command.
	 */
	public void resetConnections()
	{
		List<ConnectableConnectionPart> parts = new ArrayList<ConnectableConnectionPart>();
		for (Object part : getEditPartRegistry().values())
		{
			if (part instanceof ConnectableConnectionPart)
			{
				parts.add((ConnectableConnectionPart)part);
			}
		}
		if (!parts.isEmpty())
		{
			ETCommandManager.getInstance().execute(new ResetEdgeEndpointCommand(getContents(), parts));
		}
	}
}
