/*
 * Reconnects a connection's source or target end and shows a cross cursor throughout. A figure
 * under the mouse counts as an end when it is a start handle, an end handle or a decoration. It
 * also counts when the mouse, or the point recorded by isReconnectDrag, lies within BUFFER pixels
 * of that end. getTargetRequest uses the same tests to retype the request as a source or target
 * reconnect. isReconnectDrag should run first so the selection point is set.
 */
package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.ui.infrastructure.gef.editparts.DiagramRootPart;
import com.lanronia.ui.infrastructure.gef.figures.ConnectableConnection;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.RotatableDecoration;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.handles.ConnectionEndHandle;
import org.eclipse.gef.handles.ConnectionStartHandle;
import org.eclipse.gef.tools.ConnectionEndpointTracker;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;

/**
 * Tracks reconnection of a connection's source or target end, detecting whether the
 * mouse is near one of the connection's ends and using a reconnect cursor.
 */
public class ETConnectionEndpointTracker
extends ConnectionEndpointTracker
{
	public static final Cursor RECONNECT_CURSOR = new Cursor(null, SWT.CURSOR_CROSS);
    /**
     * Orthogonal distance, in pixels, within which a point counts as being at a connection end.
     */
    private static final int BUFFER = 10;

	private EditPart targetEditPart;
	private Point selectionPoint;
    
	public ETConnectionEndpointTracker(ConnectionEditPart connectionEditPart, EditPartViewer viewer)
	{
		super(connectionEditPart);
		// Until isReconnectDrag records a real location, the remembered point is (-BUFFER,
		// -BUFFER).
		this.selectionPoint = new Point(-BUFFER, -BUFFER);
		setViewer(viewer);
	}

	public boolean isReconnectDrag()
	{
		if (isInReconnectLocation())
		{
			// Keeping the press location lets the end tests keep matching the grabbed end after
			// the mouse moves away from it. The connection is also selected and scrolled into
			// view.
			this.selectionPoint = getLocation().getCopy();
			selectConnection(getConnectionEditPart());
			return true;
		}
		return false;
	}

	public boolean isInReconnectLocation()
	{
        IFigure figure = getFigureUnderMouse();
        
        // Any RotatableDecoration under the mouse qualifies, whichever end it decorates.
        if (figure instanceof RotatableDecoration || isReconnectTarget(figure) || isReconnectSource(figure))
        {
            return true;
        }
        else
        {
            return false;
        }
	}

	protected void setTargetEditPart(EditPart editpart)
	{
		this.targetEditPart = editpart;
	}
    
	protected EditPart getTargetEditPart()
	{
		return this.targetEditPart;
	}
    
	@Override
	protected Cursor getDefaultCursor()
	{
		return RECONNECT_CURSOR;
	}
    
    /**
	 * @see org.eclipse.gef.tools.AbstractTool#handleDragInProgress()
	 */
	@Override
	protected boolean handleDragInProgress() 
    {
        boolean handled = super.handleDragInProgress();
        // Resets the cursor after the superclass handles the drag, so the cross cursor stays in
        // place.
        setCursor(RECONNECT_CURSOR);
        return handled;
	}
    
	protected boolean updateTargetUnderMouse()
	{
        // Stores whatever edit part the current viewer finds at the mouse, honouring the exclusion
        // set and targeting conditional. The method always reports an update.
        EditPart editPart = getCurrentViewer().findObjectAtExcluding(getLocation(), getExclusionSet(), getTargetingConditional());
		setTargetEditPart(editPart);
		return true;
	}

	protected Request getTargetRequest()
	{
		Request request = super.getTargetRequest();
        
        IFigure figureUnderMouse = getFigureUnderMouse();
        
        // Source is tested first, so when both ends are within BUFFER the request becomes a source
        // reconnect. If neither end matches, the superclass type is kept.
        if (isReconnectSource(figureUnderMouse))
        {
            request.setType(REQ_RECONNECT_SOURCE);
        }
        else if (isReconnectTarget(figureUnderMouse))
        {
            request.setType(REQ_RECONNECT_TARGET);    
        }
		return request;
	}

	private void selectConnection(ConnectionEditPart connectionPart)
	{
		EditPartViewer viewer = getCurrentViewer();
		viewer.select(connectionPart);
		viewer.reveal(connectionPart);
	}
    
	private boolean isReconnectSource(IFigure figure)
	{
        // A handle decides the result outright: an end handle is never a source, and a start
        // handle always is.
        if (figure instanceof ConnectionEndHandle)
        {
            return false;
        }
        if (figure instanceof ConnectionStartHandle)
		{
            return true;
		}
        ConnectableConnection connection = (ConnectableConnection)getConnection();
        RotatableDecoration sourceDecoration = connection.getSourceDecoration();
        // When a source decoration exists, the top-left corner of its bounds stands in for the
        // start point.
        Point start = sourceDecoration == null ? connection.getStart() : sourceDecoration.getBounds().getLocation();

        // Orthogonal distance is |dx| + |dy|. For example, mouse (105,203) and start (100,200)
        // give 5 + 3 = 8, which is under 10, so this is the source.
        int currentDistance = getLocation().getDistanceOrthogonal(start);
        int distanceFromSelectionPoint = this.selectionPoint.getDistanceOrthogonal(start);
        
        if (currentDistance < BUFFER || distanceFromSelectionPoint < BUFFER)
        {
            return true;
        }
        else
        {
            return false;
        }
	}
    
	private boolean isReconnectTarget(IFigure figure)
	{
        if (figure instanceof ConnectionStartHandle)
        {
            return false;
        }
        if (figure instanceof ConnectionEndHandle)
		{
            return true;
		}
        ConnectableConnection connection = (ConnectableConnection)getConnection();
        RotatableDecoration targetDecoration = connection.getTargetDecoration();
        // Mirrors the source test: the target decoration's top-left corner, or the connection end
        // when there is no decoration.
        Point end = targetDecoration == null ? connection.getEnd() : targetDecoration.getBounds().getLocation();

        int currentDistance = getLocation().getDistanceOrthogonal(end);
        int distanceFromSelectionPoint = this.selectionPoint.getDistanceOrthogonal(end);
        
        if (currentDistance < BUFFER || distanceFromSelectionPoint < BUFFER)
        {
            return true;
        }
        else
        {
            return false;
        }
	}
    
    private IFigure getFigureUnderMouse()
    {
		// Hit-tests from the root figure of the viewer's DiagramRootPart at the tool's current
		// mouse location.
		DiagramRootPart diagramRootPart = (DiagramRootPart) getCurrentViewer().getRootEditPart();
        IFigure rootFigure = diagramRootPart.getFigure();
        return rootFigure.findFigureAt(getLocation());
    }
}
