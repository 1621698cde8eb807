package com.lanronia.ui.infrastructure.gef.editpolicies.connection;

import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabelPart;
import com.lanronia.ui.infrastructure.gef.figures.NodeFigure;
import com.lanronia.ui.infrastructure.gef.handles.FigureBoundsExpander;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.tools.ETConnectionEndpointTracker;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.RouterType;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.TreeSearch;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.gef.editpolicies.FeedbackHelper;
import org.eclipse.gef.requests.ReconnectRequest;

/**
 * Endpoint policy that widens the handles' hit areas and shows a reconnect cursor. For rectilinear
 * or curved routers it draws its own reconnect feedback and restores the original bendpoints and
 * anchor if the drag ends over no target.
 */
public class ConnectionEndpointEP extends ConnectionEndpointEditPolicy
{
	// List of bendpoints collected
	private List bendPointList = null;

	// Helper to keep track of how to conjure up feedback figures
	private FeedbackHelper feedbackHelper = null;

	private ConnectionAnchor originalAnchor = null;
	
	/**
	 * Public so the bendpoint policy can add the endpoint handles again after adding its own.
	 */
	public void redoSelectionHandles()
	{
		addSelectionHandles();
	}
	
	// Use custom cursor to give user visual feedback
	@Override
	public void showTargetFeedback(Request r)
	{
		ConnectableConnectionPart conn = (ConnectableConnectionPart) getHost();
		ConnectionGM model = (ConnectionGM) conn.getModel();

		boolean isRectilinear = false;

		// Rectilinear and curved connections get neither the reconnect cursor nor the base target
		// feedback.
		if (model.getRouterType() == RouterType.RECTILINEAR || model.getRouterType() == RouterType.CURVED)
		{
			isRectilinear = true;
		}

		if (!isRectilinear)
		{
			EditPartViewer viewer = conn.getViewer();
			// The tracker is built only to test whether the pointer is at a reconnect location.
			ETConnectionEndpointTracker tracker = new ETConnectionEndpointTracker(conn, viewer);

			if (tracker.isInReconnectLocation())
			{
				viewer.setCursor(ETConnectionEndpointTracker.RECONNECT_CURSOR);
			}

			super.showTargetFeedback(r);
		}
	}

	// clear custom cursor
	@Override
	public void eraseTargetFeedback(Request request)
	{
		ConnectableConnectionPart conn = (ConnectableConnectionPart) getHost();
		ConnectionGM model = (ConnectionGM) conn.getModel();

		boolean isRectilinear;

		isRectilinear = false;

		if (model.getRouterType() == RouterType.RECTILINEAR || model.getRouterType() == RouterType.CURVED)
		{
			isRectilinear = true;
		}

		if (!isRectilinear)
		{
			EditPartViewer viewer = conn.getViewer();

			// Clears the cursor set in showTargetFeedback.
			viewer.setCursor(null);

			super.eraseTargetFeedback(request);
		}
	}

	// Put a bounds expander in front of each handle figure to enlarge its hit area
	@Override
	protected List createSelectionHandles()
	{
		List list = super.createSelectionHandles();

		List newList = new ArrayList();

		Iterator iterator = list.iterator();

		while (iterator.hasNext())
		{
			Object obj = iterator.next();

			if ( obj instanceof IFigure )
			{
				// Entries in the base list that are not figures are dropped. The result holds two
				// entries per handle, with the expander first.
				newList.add( new FigureBoundsExpander( ( (IFigure) obj ),
					10 ) );
				newList.add( obj );
			}
		}

		return newList;
	}
	
	/**
	 * Determine if a rectilinear or curved router is in use.
	 */
	private boolean isRectiLinearRouter()
	{
		boolean isRectilinear;
		
		isRectilinear = false;
		
        ConnectableConnectionPart conn = (ConnectableConnectionPart) getHost();
        ConnectionGM model = (ConnectionGM) conn.getModel();
        
        if( model.getRouterType() == RouterType.RECTILINEAR || model.getRouterType() == RouterType.CURVED)
        {
        	isRectilinear = true;
        }
		
		return isRectilinear;
	}
	
	/**
	 Find first GEP at the specified Location
	 @param location Location to find GEP at
	 */
	private EditPart getEditPartFromLocation(Point location)
	{
		EditPart retEditPart = null;
		DiagramEditor theDiagramEdit = (DiagramEditor) DiagramHelper.getActiveDiagram();

		if (theDiagramEdit != null)
		{
			// Searches the diagram figure for the first NodeFigure under the location and looks it
			// up in the viewer's visual part map. Returns null when no diagram is active.
			DiagramPart diagPart = (DiagramPart) theDiagramEdit.getEditPart(theDiagramEdit.getDiagram());
			IFigure nodeLayer = diagPart.getFigure();
					
			TreeSearch search = new TreeSearch()
				{
	
					public boolean accept(IFigure figure)
					{
						boolean accept;
						
						//Accept only if instance of a NodeFigure
						if( figure instanceof NodeFigure )
							accept = true;
						else
							accept = false;
	
						return accept;
					}
	
					public boolean prune(IFigure figure)
					{
						return false;
					}
				};

			Point relLocation = location.getCopy();
			nodeLayer.translateToRelative(relLocation);
			IFigure mouseFigure = nodeLayer.findFigureAt(relLocation.x, relLocation.y, search ); 
				
			retEditPart = (EditPart)theDiagramEdit.getGraphicalViewer().getVisualPartMap().get(mouseFigure);
		}

		return retEditPart;
	}


	/* Show Change feedback for move of the either source or target anchor of the connection. */
	@Override
	protected void showConnectionMoveFeedback(ReconnectRequest request)
	{
		boolean isRectilinear;

		isRectilinear = isRectiLinearRouter();

		if (isRectilinear)
		{
			// Collect our bendpoints so that they can be restored later
			if (bendPointList == null)
				bendPointList = (List) getConnection().getRoutingConstraint();

			if (originalAnchor == null)
			{
				if (request.isMovingStartAnchor())
					originalAnchor = getConnection().getSourceAnchor();
				else
					originalAnchor = getConnection().getTargetAnchor();
			}

			ConnectableConnectionPart conn = (ConnectableConnectionPart) getHost();

			// Once the pointer is over neither end of this connection, the bendpoints are cleared
			// so the feedback runs straight to the new anchor.
			if (request.getTarget() != conn.getSource() && request.getTarget() != conn.getTarget())
				getConnection().getConnectionRouter().setConstraint(getConnection(), null);

			NodeEditPart targetEditPart = null;

			if (request.getTarget() instanceof NodeEditPart) {
				targetEditPart = (NodeEditPart) request.getTarget();
			}

			// set the target edit part to the data under the mouse try to create source or target connection anchor
			if ( targetEditPart == null )
			{
				EditPart theEditPart = getEditPartFromLocation(request.getLocation().getCopy());
	
				if (theEditPart instanceof NodeEditPart) {
					targetEditPart = (NodeEditPart) theEditPart;
				}
			}

			if (targetEditPart instanceof LabelPart)
			{
				targetEditPart = null;	// We don't want to allow creating connections directly to labels
			}
				
			ConnectionAnchor theAnchor = null;
			
			// With no target, the anchor stays null and the feedback follows the bare pointer
			// location.
			if (targetEditPart != null)
			{
				if (request.isMovingStartAnchor())
				{
					theAnchor = targetEditPart.getSourceConnectionAnchor(request);
				}
				else
				{
					theAnchor = targetEditPart.getTargetConnectionAnchor(request);
				}
			}
				
			FeedbackHelper helper = getFeedbackHelper(request);
			helper.update(theAnchor, request.getLocation());
		}
		else
		{
			super.showConnectionMoveFeedback(request);
		}
	}

	// clear the target feedback
	@Override
	protected void eraseConnectionMoveFeedback(ReconnectRequest request)
	{
		boolean isRectilinear;

		isRectilinear = isRectiLinearRouter();

		if (isRectilinear)
		{
			// if the target is non-null, then it is safe to leave old feedback showing. 
			// otherwise, restore the original bendpoints and anchor
			if (request.getTarget() == null)
			{
				// Restore the saved bendpoints
				if (bendPointList != null)
					getConnection().getConnectionRouter().setConstraint(getConnection(), bendPointList);

				// Restore the saved anchor
				if (originalAnchor != null)
				{
					if (request.isMovingStartAnchor())
						getConnection().setSourceAnchor(originalAnchor);
					else
						getConnection().setTargetAnchor(originalAnchor);
				}
			}

			// All saved state is reset in both cases, so the next drag captures fresh originals
			// and a new helper.
			bendPointList = null;
			originalAnchor = null;
			feedbackHelper = null;
		}
		else
		{
			super.eraseConnectionMoveFeedback(request);
		}
	}

	/**
	 * Created once per drag. The moving-end flag is fixed at creation and cleared again through
	 * eraseConnectionMoveFeedback.
	 */
	protected FeedbackHelper getFeedbackHelper(ReconnectRequest request)
	{
		if (feedbackHelper == null)
		{
			feedbackHelper = new FeedbackHelper();
			feedbackHelper.setConnection(getConnection());
			feedbackHelper.setMovingStartAnchor(request.isMovingStartAnchor());

		}
		return feedbackHelper;
	}
}
