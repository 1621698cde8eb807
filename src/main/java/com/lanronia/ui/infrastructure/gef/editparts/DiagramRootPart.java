/*
 * Root edit part for a zoomable freeform diagram. It swaps in UMFZoomManager as the zoom manager
 * and adds an infinite-scroll layer after the superclass layers. It rebuilds the scaled layers as
 * a UMFScaledLayeredPane, moving over the grid, printable and scaled feedback layers that the
 * superclass built. The printable layers pair a primary layer with an ETConnectionLayer, and every
 * drag on the root is handed to a marquee tracker.
 */
package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.ui.infrastructure.draw2d.ETConnectionLayer;
import com.lanronia.ui.infrastructure.draw2d.InfiniteScrollLayer;
import com.lanronia.ui.infrastructure.gef.tools.ETMarqueeDragTracker;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayeredPane;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.ScalableFreeformLayeredPane;
import org.eclipse.draw2d.Viewport;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;

public class DiagramRootPart extends ScalableFreeformRootEditPart
{
	private UMFZoomManager umfZoomManager;

	public DiagramRootPart()
	{
		// The casts expect the scaled layers to be a ScalableFigure and the root figure to be a
		// Viewport. The manager built here is what getZoomManager returns in place of the
		// superclass one.
		umfZoomManager = new UMFZoomManager((ScalableFigure) getScaledLayers(), (Viewport) getFigure());
	}

	@Override
	public ZoomManager getZoomManager()
	{
		return umfZoomManager;
	}

	@Override
	protected void createLayers(LayeredPane pane)
	{
		super.createLayers(pane);
		// The layer is added after the superclass layers, so it is last in the pane's layer order.
		pane.add(new InfiniteScrollLayer(), "Infinite Scrolling Layer");
	}
	
	@Override
	public LayeredPane getScaledLayers()
	{
		return super.getScaledLayers();
	}

	@Override
	protected ScalableFreeformLayeredPane createScaledLayers()
	{
		ScalableFreeformLayeredPane tempLayer = super.createScaledLayers();

		//@ see FreeformGraphicalRootEditPart
		final UMFScaledLayeredPane layers = new UMFScaledLayeredPane();
		// Each layer is taken from the pane the superclass built and re-added under the same key.
		// Only these three layers are carried over.
		layers.add(tempLayer.getLayer(LayerConstants.GRID_LAYER), LayerConstants.GRID_LAYER);
		layers.add(tempLayer.getLayer(LayerConstants.PRINTABLE_LAYERS), LayerConstants.PRINTABLE_LAYERS);
		layers.add(tempLayer.getLayer(LayerConstants.SCALED_FEEDBACK_LAYER), LayerConstants.SCALED_FEEDBACK_LAYER);
		
		return layers;
	}

	/**
	 * The primary layer is added before ETConnectionLayer, so connection figures stack above the
	 * primary layer's figures.
	 */
	protected LayeredPane createPrintableLayers()
	{
		FreeformLayeredPane layeredPane = new FreeformLayeredPane();

		layeredPane.add(new FreeformLayer(), LayerConstants.PRIMARY_LAYER);
		layeredPane.add(new ETConnectionLayer(), LayerConstants.CONNECTION_LAYER);
		return layeredPane;

	}
	
	@Override
	public DragTracker getDragTracker(Request req)
	{
		// A new tracker is returned on every call, whatever the request.
		return new ETMarqueeDragTracker();
	}

}
