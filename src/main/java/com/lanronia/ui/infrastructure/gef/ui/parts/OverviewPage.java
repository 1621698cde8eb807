package com.lanronia.ui.infrastructure.gef.ui.parts;

import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.parts.ScrollableThumbnail;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The outline of a diagram editor: a thumbnail of the whole diagram with a frame over the part
 * in view, which can be dragged to scroll the editor.
 */
public class OverviewPage extends ContentOutlinePage
{
	private final DiagramEditor editor;
	private Canvas overview;
	private ScrollableThumbnail thumbnail;

	public OverviewPage(DiagramEditor editor, EditPartViewer viewer)
	{
		super(viewer);
		this.editor = editor;
	}

	public void createControl(Composite parent)
	{
		overview = new Canvas(parent, SWT.NONE);
		LightweightSystem lws = new LightweightSystem(overview);
		ScalableFreeformRootEditPart root = editor.getGraphicalViewer().getRootEditPart();
		thumbnail = new ScrollableThumbnail((Viewport)root.getFigure());
		thumbnail.setSource(root.getLayer(LayerConstants.PRINTABLE_LAYERS));
		lws.setContents(thumbnail);
	}

	public Control getControl()
	{
		return overview;
	}

	/**
	 * The thumbnail follows the editor's current layers, as after new contents were set.
	 */
	public void setContents(Object contents)
	{
		if (thumbnail != null)
		{
			ScalableFreeformRootEditPart root = editor.getGraphicalViewer().getRootEditPart();
			thumbnail.setViewport((Viewport)root.getFigure());
			thumbnail.setSource(root.getLayer(LayerConstants.PRINTABLE_LAYERS));
		}
	}

	public void setFocus()
	{
		if (overview != null)
		{
			overview.setFocus();
		}
	}

	public void dispose()
	{
		if (thumbnail != null)
		{
			thumbnail.deactivate();
		}
		super.dispose();
	}
}
