/*
 * Acts as the GEF edit part for a diagram connection that other connections can attach to, so
 * connections can start or end on it. It registers as a listener on its model and on its figure,
 * and turns each named property event into a matching refresh of visuals, bendpoints, attached
 * connections or router. The model's router type controls the drag tracker, how bendpoints reach
 * the figure and whether a bendpoint edit policy is installed. For automatic layout,
 * contributeToGraph adds an edge to a draw2d graph and applyGraphResults later turns the laid-out
 * virtual nodes into routing points. Connections attached to this one get their anchors from this
 * figure, tagged with this connection's model.
 */
package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.commons.text.TextCaseHandler;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.gef.commands.ReconnectSourceCommand;
import com.lanronia.ui.infrastructure.gef.commands.ReconnectTargetCommand;
import com.lanronia.ui.infrastructure.gef.commands.RefreshBasePartCommand;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IAnchorablePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.ICustomizedAppearanceEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IHideNameActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IHidePropertiesActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IShowCDFSActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IShowGroupingActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IShowInModelViewActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IShowNameActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IShowPropertiesActionEditPart;
import com.lanronia.ui.infrastructure.gef.editpolicies.AdjustLineSegmentEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.ConnectionEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.DirectEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.connection.ConnectionBendpointEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.connection.ConnectionEndpointEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.node.ConnectionNodeEP;
import com.lanronia.ui.infrastructure.gef.figures.ConnectableConnection;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointStyle;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.ElementConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.RelativeAnchorpoint;
import com.lanronia.ui.infrastructure.gef.model.WireBendpoint;
import com.lanronia.ui.infrastructure.gef.tools.AdjustLineSegmentTracker;
import com.lanronia.ui.infrastructure.gef.tools.EMFSelectConnectionEditPartTracker;
import com.lanronia.ui.infrastructure.gef.tools.ETConnectionEndpointTracker;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.RouterType;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.RelativeBendpoint;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.draw2d.graph.Edge;
import org.eclipse.draw2d.graph.Node;
import org.eclipse.draw2d.graph.NodeList;
import org.eclipse.gef.AutoexposeHelper;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.ExposeHelper;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.Tool;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editparts.ViewportAutoexposeHelper;
import org.eclipse.gef.editparts.ViewportExposeHelper;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IActionFilter;

/**
 * Serves both as a connection edit part and as an anchor host, answering the source and target
 * anchor queries that GEF normally asks of node edit parts.
 */
public class ConnectableConnectionPart extends AbstractConnectionEditPart
		implements IAnchorablePart,PropertyChangeListener, IActionFilter, IShowPropertiesActionEditPart, IShowNameActionEditPart, IShowInModelViewActionEditPart, ICustomizedAppearanceEditPart, IShowConnectionsForConnectionsActionEditPart, IShowCDFSActionEditPart, IShowGroupingActionEditPart
{
	/**
	 * Property names that propertyChange reacts to; a "target" event leads to refreshVisuals.
	 */
	static final String ID_TARGET = "target";
	static final String ID_SOURCE = "source";
	static final String PROP_FORMAT = "Format";
	
	public static final boolean adjustSegments = true;
	
	/**
	 * Shared between the endpoints role and every bendpoint policy built here, so it must be
	 * created before any ConnectionBendpointEP.
	 */
	private ConnectionEndpointEP endpointPolicy ;

	/**
	 * Picks a tracker in priority order: a reconnect tracker when an unselected connection's end
	 * is dragged, a plain selection tracker for routers other than rectilinear and curved, a
	 * segment-adjusting tracker for selection on those two routers, and otherwise the GEF default.
	 */
	public DragTracker getDragTracker(Request req) {

		if (req instanceof SelectionRequest &&
			getSelected() == EditPart.SELECTED_NONE) {
			DragTracker result = getConnectionEndpointTracker();
			// A null result means the drag is not a reconnect, so the checks below decide instead.
			if( result != null ) return result;
		}
		if (getConnectionGM().getRouterType() != RouterType.RECTILINEAR &&
			getConnectionGM().getRouterType() != RouterType.CURVED)
		{
			return new EMFSelectConnectionEditPartTracker(this);
		}
		else if (req instanceof SelectionRequest)
		{
			return new AdjustLineSegmentTracker(this, req);
		}
		return super.getDragTracker(req);
	}
	
	
	/**
	 * Both this and getConnectionGM cast the same model, which must therefore be a ConnectionGM
	 * for the typed calls to succeed.
	 */
	protected BaseGM getGEFModel() {
		return (BaseGM)getModel();
	}

	public ConnectionGM getConnectionGM() {
		return (ConnectionGM)getModel();
	}


	/* (non-Javadoc)
	 * @see org.eclipse.gef.EditPart#activate()
	 */
	public void activate() {
		// Guards against adding this listener to the model twice if activate is called again.
		if (isActive())
			return;
		super.activate();
		((BaseGM) getModel()).addPropertyChangeListener(this);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.GraphicalEditPart#activateFigure()
	 */
	public void activateFigure() {
		// Runs after the figure exists, so the router can be set on it; the router listener lets
		// propertyChange refresh bendpoints when the router is swapped.
		super.activateFigure();

		// Listen for router changes on the figure.
		getFigure().addPropertyChangeListener(Connection.PROPERTY_CONNECTION_ROUTER, this);
				
		updateRouter();
	}
	
	public IFigure getAnchorFigure()
	{
		return getFigure();
	}
	
	/**
	 * Requires the parent to be a DiagramRootPart whose contents is a DiagramPart; any other
	 * parent fails with a ClassCastException.
	 */
	public DiagramPart getDiagramPart()
	{
		return (DiagramPart)((DiagramRootPart)getParent()).getContents();
	}
	
	protected void registerModel() {
		super.registerModel();
		// Keeps the diagram events handler's reference set in step with the viewer's registry;
		// unregisterModel undoes this.
		getDiagramPart().getDiagramEventsHandler().addReference((BaseGM)getModel());
	}
	
	protected void unregisterModel() {
		super.unregisterModel();
		getDiagramPart().getDiagramEventsHandler().removeReference((BaseGM)getModel());
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.EditPart#deactivate()
	 */
	public void deactivate() {
		// Mirrors activate: stops listening before GEF deactivates children and policies.
		if (!isActive())
			return;
		((BaseGM) getModel()).removePropertyChangeListener(this);
		super.deactivate();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.GraphicalEditPart#deactivateFigure()
	 */
	public void deactivateFigure() {
		// Detaches the router listener that activateFigure added, so the figure stops calling back
		// into this part.
		getFigure().removePropertyChangeListener(Connection.PROPERTY_CONNECTION_ROUTER, this);
		super.deactivateFigure();
	}
	
	/**
	 * Gives hint to connection the results of layout to allow
	 * routing decisions 
	 * @param graph Compound graph 
	 */
	public void applyGraphResults(CompoundDirectedGraph graph, Map edgeMap) {
		// Reads the layout result for this part's edge, which contributeToGraph stored in the same
		// map under this part as key.
		PolylineConnection conn = (PolylineConnection)this.getConnectionFigure();
		
		Edge e = (Edge) edgeMap.get(this);
		if (e != null) {			
			
			NodeList nodes = e.vNodes;
			// Gives the connection a default arrowhead unless a subclass turns it off.
			if (isAllowDefaultTargetDecoration())
				conn.setTargetDecoration(new PolygonDecoration());
		   
			if (nodes != null) {
		
				// Each virtual node yields two points, its top and its bottom, so the route passes
				// vertically through the band the layout reserved. A node at (10,20) with height
				// 30 gives (10,20) then (10,50).
				List<AbsoluteBendpoint> bends = new ArrayList<AbsoluteBendpoint>();
				
				for (Object object : nodes) 
				{
					Node vn = (Node)object;
					int x = vn.x;
					int y = vn.y;
					
					// Feedback edges run against the layout direction, so their points are added
					// bottom first: (10,50) then (10,20) in the example above.
					if (e.isFeedback()) 
					{
						bends.add(new AbsoluteBendpoint(x, y + vn.height));
						bends.add(new AbsoluteBendpoint(x, y));
					}
					else
					{
						bends.add(new AbsoluteBendpoint(x, y));
						bends.add(new AbsoluteBendpoint(x, y + vn.height));
					}
					
				}
				
				conn.setRoutingConstraint(bends);
			}
			else
			{
				// No virtual nodes or no edge means a direct line, so earlier routing points are
				// cleared rather than left stale.
				conn.setRoutingConstraint( Collections.EMPTY_LIST );
			}
		}
		else
		{
			conn.setRoutingConstraint( Collections.EMPTY_LIST );
		}
		 
		// Refreshes visuals and attached connections so the new route takes effect at once.
		refresh();
	}

	protected void createEditPolicies() {

		installEditPolicy("AdjustLineSegmentPolicy", new AdjustLineSegmentEP());

		// Kept in a field because refreshBendpointEditPolicy reinstalls bendpoint policies that
		// need this same instance.
		endpointPolicy = new ConnectionEndpointEP();
		installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE, 
							new ConnectionBendpointEP(endpointPolicy));
		installEditPolicy( EditPolicy.CONNECTION_ENDPOINTS_ROLE, endpointPolicy);		
		installEditPolicy(EditPolicy.CONNECTION_ROLE, new ConnectionEP());
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new ConnectionNodeEP());
		installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new DirectEP());
	}
	

    /* (non-Javadoc) 
     * @see org.eclipse.gef.EditPart#performRequest(org.eclipse.gef.Request) 
     */
    public void performRequest(Request request)
    {
        Object requestType = request.getType();
        // A double-click (open request) opens the properties view instead of the default handling.
        if (org.eclipse.gef.RequestConstants.REQ_OPEN.equals(requestType)) 
            editProperties();
        else
            super.performRequest(request);
    }
    
    /**
     * Runs the properties action directly with this part as its active part.
     */
    protected void editProperties()
	{
		PropertiesAction action = new PropertiesAction();
		action.setActivePart(this);
		action.run();
	}
	
	public boolean displayProperties()
	{
		// Only when the stored preference is on does creation open the properties view; the return
		// value reports whether it was scheduled.
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		if( store.getBoolean( "PropertyViewOpenedOnCreation" ) )
		{
			// Queued for the GUI thread so the view opens after the current creation work
			// finishes.
			GuiThreadRunner.asyncExec( new Runnable()
			{
				public void run()
				{
					// The active diagram is captured first, because opening the properties view
					// moves the focus, and it is re-activated afterwards.
					IDiagram diagram = DiagramHelper.getActiveDiagram();
	
					editProperties();
					
					DiagramHelper.activateDiagram( diagram.getProxyDiagram( )  );
				}
			} );
			
			return true;
		}
		
		return false;
	}
	
    /**
     * Starts direct editing of the label after creation, only when a subclass enables it; the
     * request is queued on the GUI thread.
     */
    public void editDefaultLabelAfterCreation() {
        if( !isEditDefaultLabelAfterCreationEnabled())
            return;
        
        GuiThreadRunner.asyncExec(new Runnable()
        {
            public void run()
            {
                DiagramEditor editor = (DiagramEditor)getAdapter( DiagramEditor.class );
                if( editor != null )
                {
                    // preserve the activetool before we call request, then restore it
                    Tool t = editor.getEditDomain().getActiveTool();
                                        
                    // A direct-edit request can replace the editor's active tool, which is why the
                    // tool is saved and put back.
                    performRequest( new Request( "direct edit" ) );
                    
                    editor.getEditDomain().setActiveTool( t );
                }
            }
        });

    }
	
    /**
     * Off by default; subclasses return true to open label editing on new connections.
     */
    protected boolean isEditDefaultLabelAfterCreationEnabled()
    {
        return false;
    }

	protected IFigure createFigure() 
	{
			ConnectableConnection conn =  new ConnectableConnection();
	        // This part listens to its own figure as well, so figure property events arrive in
	        // propertyChange.
	        conn.addPropertyChangeListener(this);	
	        
	        // Anchor points stored in the model are bound to the new figure so their relative
	        // positions resolve against it.
	        List<Bendpoint> anchorpoints = ((ConnectionGM)getModel()).getAnchorpoints();
	        for (Bendpoint b : anchorpoints) 
	        {
				RelativeAnchorpoint rap = (RelativeAnchorpoint) b;
	        	rap.setConnection(conn);
			}
	        
	      return conn;
	}

    /* (non-Javadoc)
     * @see org.eclipse.gef.EditPart#setSelected(int)
     */
    public void setSelected( int value )
    {
    	// A connection that is not fully visible can never be shown as selected.
    	if (!getConnectionGM().isFullyVisible())
    		value = EditPart.SELECTED_NONE;
    	
        super.setSelected( value );

		// Selection is shown by drawing the line one pixel wider than the model width: width 2
		// becomes 3, and deselecting returns it to 2.
		if (value != EditPart.SELECTED_NONE) {
	        ((PolylineConnection)getFigure()).setLineWidth(getLineWidth() + 1);
		} else {
	        ((PolylineConnection)getFigure()).setLineWidth(getLineWidth());
		}
    }

	/**
	 * Adds an edge only when both ends were already mapped to graph nodes; connections attached to
	 * other connections have no Node in the map and are left out of the layout.
	 */
	public void contributeToGraph(CompoundDirectedGraph graph, Map<Object, Object> map) 
	{
		Object source = map.get(getSource());
		Object target = map.get(getTarget());
				
		if (source instanceof Node && target instanceof Node) 
		{
			Edge e = new Edge(this, (Node)source, (Node)target);
			// Weight 2 makes the layout work harder to keep this edge short and straight than an
			// edge of the default weight.
			e.weight = 2;
			graph.edges.add(e);
			// Stored so applyGraphResults can find this edge after the layout runs.
			map.put(this, e);
		} 
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) 
	{
		String property = event.getPropertyName();
		
		// A new router changes how bendpoints are passed to the figure and which bendpoint policy
		// applies, so both are refreshed.
		if (property.equals(Connection.PROPERTY_CONNECTION_ROUTER))
		{
			refreshBendpoints();		
			refreshBendpointEditPolicy();
		}
		else if(property.equals("inputs"))
		{
			refreshTargetConnections();
		}
		else if (property.equals("inputadded") ||
                 property.equals("outputadded"))
		{
			// A connection newly attached to this one gets an anchor point stored as offsets from
			// this line's start and end to their crossing point. With start (0,0), end (100,0) and
			// intersection (40,10), the offsets are (40,10) and (-60,10).
			ConnectableConnection lc = (ConnectableConnection)getFigure();	
			RelativeAnchorpoint rap = new RelativeAnchorpoint(lc);
			
			rap.setAnchoringEdge((ConnectionGM)event.getNewValue());
			
			int dx = lc.getIntersection().x - lc.getStart().x;
			int dy = lc.getIntersection().y - lc.getStart().y;
			Dimension firstDimension = new Dimension(dx,dy);
			
			
			dx = lc.getIntersection().x - lc.getEnd().x;
			dy = lc.getIntersection().y - lc.getEnd().y;
			Dimension secondDimension = new Dimension(dx,dy);
			
			rap.setRelativeDimensions(firstDimension, secondDimension);
			
			((ConnectionGM)getModel()).getAnchorpoints().add(rap);		
		}
		else if (property.equals("inputremoved") ||
		         property.equals("outputremoved"))
		{
			// Removes the anchor point whose anchoring edge id matches the detached connection's
			// id.
			List<Bendpoint> anchorpoints = ((ConnectionGM)getModel()).getAnchorpoints();
			
			for (Bendpoint b : anchorpoints)
			{
				RelativeAnchorpoint rap = (RelativeAnchorpoint)b;
				if (((ConnectionGM)event.getNewValue()).getId().equals(rap.getAnchoringEdgeId()))
				{
					anchorpoints.remove(rap);
					// Stopping right after the removal is needed, since continuing a for-each loop
					// over a list just modified throws ConcurrentModificationException.
					break;
				}
			}
		}
		else if (property.equals("outputs"))
		{
			refreshSourceConnections();
		}
		else if (property.equals("size") ||
				property.equals("location") ||
				property.equals("target") ||
				property.equals("value") ||
				property.equals(PROP_FORMAT))
		{
			refreshVisuals();
		}
		else if (property.equals("bendpoint"))
		{
			refreshBendpoints();
		}
		else if (property.equals("Visible"))
		{
			refreshVisuals();
		}
		else if (property.equals("RefreshAll") )
		{
			// Runs through the command manager, so the full refresh goes through the undo/redo
			// machinery.
			ETCommandManager.getInstance().execute( new RefreshBasePartCommand(this,(BaseGM)getModel()));
		}
		else if( property.equals( "RefreshMetamodel" ) )
		{
			refreshVisuals();
		}
		else if( property.equals( "LabelVisible" ) )
		{
			refreshVisuals();
		}
		else if( property.equals( "bendPointsChanged" ) )
		{
			// Passes the event on so subclasses can act on it; the default only rebuilds the
			// bendpoints.
			removeBendPoints( event );
		}
		
		// Checked apart from the chain above, after any branch has run.
		if (property.equals("routerChanged"))
			updateRouter();
		
	}

	/**
	 * This method will account for bendpoint changes that are done outside of the "add point" and "delete point" operations.
	 * @param event
	 */
	protected void removeBendPoints( PropertyChangeEvent event )
	{
		// Bendpoints are rebuilt from the model, so points removed by other operations disappear
		// from the figure.
		refreshBendpoints();
	}
	
	protected void resetDefaultDocking()
	{
	}
	
	/**
	 * Uses the router that the model's router type builds for the diagram figure, or falls back to
	 * the connection layer's router when the type builds none.
	 */
	protected void updateRouter()
	{	
		Connection connectionFigure = getConnectionFigure();
		IFigure container = getDiagramFigure();
		
		RouterType routerType = getConnectionGM().getRouterType();

		ConnectionRouter router = routerType.getRouter(container);
		if (router == null)
		{
			router = getDiagramConnectionRouter();
		}
		connectionFigure.setConnectionRouter(router); 
	}
	
	protected ConnectionRouter getDiagramConnectionRouter()
	{
		// Assumes the layer under this key is a ConnectionLayer; the cast fails otherwise.
		ConnectionLayer layer = (ConnectionLayer)getLayer("Connection Layer");
		return layer.getConnectionRouter();
	}
	
	protected IFigure getDiagramFigure()
	{
		return getDiagramPart().getFigure();
	}
	
	protected void refreshBendpoints()
	{
		// Elbowed routing sets its own points, so the figure's routing constraint is left as is.
		RouterType type = getConnectionGM().getRouterType();
		if (type == RouterType.ELBOWED)
			return;

		List modelConstraint = ((ConnectionGM)getModel()).getBendpoints();
		int display = 0;

		// Rectilinear and curved routers take the model's bendpoint list as their constraint
		// unchanged.
		if (type == RouterType.RECTILINEAR || type == RouterType.CURVED)
		{

			getConnectionFigure().setRoutingConstraint(modelConstraint);
		}
		else 
		{
			// Other routers get RelativeBendpoints built from each displayed WireBendpoint,
			// keeping positions relative to both ends when the ends move.
			List<RelativeBendpoint> figureConstraint = new ArrayList<RelativeBendpoint>();
			for (int i = 0; i < modelConstraint.size(); i++) 
			{
				WireBendpoint wbp = (WireBendpoint)modelConstraint.get(i);
				if ( displayBendpoint( wbp ) )
				{
					RelativeBendpoint rbp = new RelativeBendpoint(getConnectionFigure());
					rbp.setRelativeDimensions(wbp.getFirstRelativeDimension(), wbp.getSecondRelativeDimension());
					// Weights spread evenly along the line, ending at 1. With three displayed
					// points: 1/3, 2/3 and 1. The count is a float so the division is not
					// truncated, and it is never zero here because this line runs only for a
					// displayed point.
					rbp.setWeight((display + 1) / getDisplayedBendpointCount( modelConstraint ));
					figureConstraint.add(rbp);
					display++;
				}
			}
			getConnectionFigure().setRoutingConstraint(figureConstraint);
		}
	}
	
	/**
	 * Gets the number of bendpoints to display
	 * @param modelConstraint model constraint
	 * @return number of bendpoints to display
	 */
	private float getDisplayedBendpointCount( List modelConstraint )
	{
		int size = 0;
		for( int i = 0; i < modelConstraint.size(); i ++ )
		{
			WireBendpoint wbp = ( WireBendpoint )modelConstraint.get( i );
			if( displayBendpoint( wbp ) )
			{
				size ++;
			}
		}
		
		return size;
	}
	
	/**
	 * Determines whether bendpoint should be displayed if so then 
	 * it will be increased in bendpoint calculation.
	 * @param wbp wire point
	 * @return true if should be displayed otherwise false
	 */
	protected boolean displayBendpoint( WireBendpoint wbp )
	{
		return true;
	}
	 
	/**
	 * Installing null under the role removes the bendpoint policy for router types that place
	 * their own points; otherwise a new policy is installed that shares the endpoint policy.
	 */
	private void refreshBendpointEditPolicy()
	{
		RouterType type = getConnectionGM().getRouterType();
		if (type == RouterType.ELBOWED ||
			type == RouterType.RECTILINEAR ||
			type == RouterType.CURVED
			)
		{
			installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE, null);
		}
		else
		{
			installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE, 
			new ConnectionBendpointEP(endpointPolicy));

		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.GraphicalEditPart#refreshVisuals()
	 */
	protected void refreshVisuals() {
		// Hidden connections skip every visual update; the check itself hides the figure.
		if (isHiddenForCommunityEdition()) {
			return;
		}
		
		// Format and bendpoints are applied only to a fully visible connection, but visibility is
		// always set to match the model.
		if (getConnectionGM().isFullyVisible()) {
			refreshFormat();
			refreshBendpoints();
		}
		
		figure.setVisible(getConnectionGM().isFullyVisible());	
		
		super.refreshVisuals();
	}
	
    /**
     * Copies colour (for element connections only), line width and line style from the model to
     * the figure; null model or figure leaves the figure untouched.
     */
    protected void refreshFormat() {

        if (figure != null)
        {
    		ConnectionGM gm = getConnectionGM();
    		if (gm != null)
    		{
    			if (gm instanceof ElementConnectionGM) {
        			figure.setForegroundColor(((ElementConnectionGM)gm).getForegroundColor());
    			}
    			
    			if (figure instanceof Polyline)
    			{
    				((Polyline)figure).setLineWidth(gm.getLineWidth());
    			}
    			
    			if (figure instanceof ConnectableConnection) 
    			{
    					refreshLineFormat(gm);
    			}
    		}        
        }
    }
    /**
     * Applies the line style and end decorations of the model to the figure.
     * @param gm linked gm
     */
    protected void refreshLineFormat( ConnectionGM gm )
    {
    		// A null line or end-point style leaves the figure's current value, so it is not
    		// reset.
    		if( gm != null && figure != null )
    		{
    			ConnectableConnection conn = ((ConnectableConnection)figure);
    				
    			ConnectionLineStyle connLineStyle = gm.getConnLineStyle();
    			if (connLineStyle != null) {
    				conn.setLineStyle(connLineStyle.getLineStyle());
    				// Dash and gap lengths depend on the model's preference id, so the same style
    				// can draw differently per connection kind.
    				conn.setLineDashes(connLineStyle.getLineDashLength(gm.getPreferenceId()), connLineStyle.getLineSpaceLength(gm.getPreferenceId()));
    			}
    			
    			ConnectionPointStyle beginPointStyle = gm.getBeginPointStyle();
    			if (beginPointStyle != null) {
    				conn.setSourceDecoration(beginPointStyle.createDecoration(gm.getBeginPointSize(), gm.getLineWidth(), gm.getForegroundColor()));
    			}
    			
    			ConnectionPointStyle endPointStyle = gm.getEndPointStyle();
    			if (endPointStyle != null) {
    				conn.setTargetDecoration(endPointStyle.createDecoration(gm.getEndPointSize(), gm.getLineWidth(), gm.getForegroundColor()));
    			}    				
        	}
    }
    
	
	/**
	 * Only in the community product level does this hide anything: the connection is hidden when
	 * it or either end is a CommunityEditionHiddenPart, and a hidden figure is set invisible here
	 * as a side effect.
	 */
	protected boolean isHiddenForCommunityEdition() {
		if (UIProductLevelValidator.isCommunity())
		{
			boolean connectionIsHiddenPart = this instanceof CommunityEditionHiddenPart;
			boolean sourceIsHiddenPart = getSource() instanceof CommunityEditionHiddenPart;
			boolean targetIsHiddenPart = getTarget() instanceof CommunityEditionHiddenPart;
			
			if (connectionIsHiddenPart || sourceIsHiddenPart || targetIsHiddenPart)
			{
				getFigure().setVisible(false);
				return true;
			}
		}
		return false;
	}
			
	/**
	 * Resolves the named element through getAdapter, so the model's adapter answers first.
	 */
	protected INamed getNamed()
	{
		Object element = getAdapter(INamed.class);
		
		return element != null ? (INamed)element : null;
	}

	protected int getLineWidth()
	{
        // Falls back to width 1 when there is no model.
        return getConnectionGM() != null ? getConnectionGM().getLineWidth() : 1;
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.editparts.AbstractConnectionEditPart#getModelSourceConnections()
	 */
	protected List getModelSourceConnections() {
		return ((BaseGM)getModel()).getOutgoingConnections();
	}
	
	protected List getModelTargetConnections() {
		return ((BaseGM)getModel()).getIncomingConnections();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.ConnectionEditPart#getSourceConnectionAnchor(org.eclipse.gef.ConnectionEditPart)
	 */
	public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connectionEditPart) {
		ConnectableConnectionPart connection = (ConnectableConnectionPart)connectionEditPart;
		String terminal = connection.getConnectionGM().getSourceTerminal();
		IAnchorableFigure anchorFigure = (IAnchorableFigure)getAnchorFigure();
		ConnectableConnectionAnchor connectionAnchor = (ConnectableConnectionAnchor)anchorFigure.getConnectionAnchor(terminal);
		// Tags the anchor with this connection's model so it can locate itself on this line.
		connectionAnchor.setConnectionGM((ConnectionGM)getModel());
		return connectionAnchor;			
		
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.NodeEditPart#getSourceConnectionAnchor(org.eclipse.gef.Request)
	 */
	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		ConnectableConnectionAnchor anchor = new ConnectableConnectionAnchor(getFigure());
		anchor.setConnectionGM((ConnectionGM)getModel());
		if (request instanceof CreateConnectionRequest)
		{
			EditPart ep = ((CreateConnectionRequest)request).getTargetEditPart();
			
			ChildGM childGM = (ChildGM)ep.getModel();
	
			anchor.setChildGM(childGM);
		}
		else
			return null;
		return anchor;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.ConnectionEditPart#getTargetConnectionAnchor(org.eclipse.gef.ConnectionEditPart)
	 */
	public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connectionEditPart) {
		ConnectableConnectionPart connection = (ConnectableConnectionPart)connectionEditPart;
		String terminal = connection.getConnectionGM().getTargetTerminal();
		IAnchorableFigure anchorFigure = (IAnchorableFigure)getFigure();
		ConnectableConnectionAnchor connectionAnchor = (ConnectableConnectionAnchor)anchorFigure.getConnectionAnchor(terminal);
		connectionAnchor.setConnectionGM((ConnectionGM)getModel());
		connectionAnchor.setChildGM((ChildGM)connectionEditPart.getTarget().getModel());
		return connectionAnchor;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.gef.NodeEditPart#getTargetConnectionAnchor(org.eclipse.gef.Request)
	 */
	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		return null;
	}

	public EditPart calculateTargetEditPart()
	{
		return getTarget();
	}

	public EditPart calculateSourceEditPart()
	{
		return getSource();
	}
	
	  /* (non-Javadoc)
     * @see org.eclipse.gef.EditPart#getAdapter(java.lang.Class)
     */
    public Object getAdapter( Class key )
    {
        // The model's adapter answers first and the edit part's own adapter is the fallback; the
        // expose helper keys are then overridden regardless of what either returned.
        Object object = ((IAdaptable)getModel()).getAdapter(key);
        if( object == null )
        	object = super.getAdapter( key );
        if (key == AutoexposeHelper.class)
		    return new ViewportAutoexposeHelper((GraphicalEditPart)getParent());
        if (key == ExposeHelper.class)
			return new ViewportExposeHelper(this);
        return object;
    }
	
	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.editparts.interfaces.ICustomizedAppearanceEditPart#isFillColorChangeable()
	 */
	public boolean isFillColorChangeable() {
		// Connections have no fill, so fill colour is not offered.
		return false;
	}
	
    /**
     * Subclasses return false to keep applyGraphResults from setting the default arrowhead.
     */
    protected boolean isAllowDefaultTargetDecoration()
    {
        return true;
    }
    
    /**
     * Tells us whether we display the delete dialog in the delete action.
     * 
     * @return false if the delete dialog should not be displayed in the delete action.
     */
    public boolean canDeleteElement()
    {
        return true;
    }
    
    /**
     * The default implementation of this method used by our custom anchor types to find
     * their way back to the terminal name of the connection they are attached too.
     * 
     * @param c the connection anchor that we need to map to a terminal name.
     * 
     * @return the terminal name for the connection.
     */
    public final String mapConnectionAnchorToTerminal(ConnectionAnchor c)
    {
        // Returns "" when the figure is null.
        ConnectableConnection fig = (ConnectableConnection)getConnectionFigure();
        return fig != null ? fig.getConnectionAnchorTerminal(c) : "";
    }
    
    /**
     * Gets reconnect source command
     * @param request
     * @param host
     * @return
     */
	public ReconnectSourceCommand getReconnectSourceCommand(ReconnectRequest request, EditPart host) 
	{
		// Builds the reconnect command around the given host; the overloads differ only in the
		// type of host accepted.
		return new ReconnectSourceCommand(host);
	}
	
	/**
     * Gets reconnect source command
     * @param host
     * @return
     */
	public ReconnectSourceCommand getReconnectSourceCommand( IAdaptable host ) 
	{
		return new ReconnectSourceCommand(host);
	}
	
	/**
     * Gets reconnect target command
     * @param request
     * @param host
     * @return
     */
	public ReconnectTargetCommand getReconnectTargetCommand(ReconnectRequest request, EditPart host) 
	{
		return new ReconnectTargetCommand(host);
	}
	
	/**
     * Gets reconnect target command
     * @param host
     * @return
     */
	public ReconnectTargetCommand getReconnectTargetCommand( IAdaptable host ) 
	{
		return new ReconnectTargetCommand(host);
	}
	
	/**
	 * Converts the value passed into it to the text case (draft, proper, upper, or lower) set for the
	 * current diagram.
	 * @param name
	 * @return
	 */
	protected String convertToProperCase(String name)
	{
		// Uses the text case handler of the diagram this connection is on.
		TextCaseHandler handler =  getDiagramPart().getModel().getTextCaseHandler();
		return handler.convert(name);
	}
	
	private DragTracker getConnectionEndpointTracker() 
	{
		EditPartViewer viewer = getViewer();
		// Built each time; whether it is used depends on isReconnectDrag.
		ETConnectionEndpointTracker endpointTracker	= new ETConnectionEndpointTracker( this, viewer );
		if( endpointTracker.isReconnectDrag() )
		{
			return endpointTracker;
		}
		
		return null;
	}
	
	/**
	 * Decides menu visibility for the action filter; any name not listed gives false.
	 */
	public boolean testAttribute(Object target, String name, String value)
    {
        // The name menu is shown unless the target opts out through IHideNameActionEditPart.
        if( name.equals( "ShowNameMenu" ) )
        {
            if( target instanceof IHideNameActionEditPart )
                return false;
            return true;
        }
        else if( name.equals( "PropertiesMenu" ) )
        {
            if( target instanceof IHidePropertiesActionEditPart )
                return false;
            
            return true;
        }
        else if( name.equals("EditPartNature") )
        {
        	// True only when the target is a connection whose model adapts to an element whose
        	// nature, as text, equals the given value.
        	if( target instanceof ConnectableConnectionPart )
        	{
        		Object modelObject = ((ConnectableConnectionPart)target).getGEFModel();
        		if( modelObject instanceof IAdaptable )
        		{
        			IElement ele = ((IAdaptable)modelObject).getAdapter( IElement.class );
        			if( ele != null )
        			{
        				return ele.getNature().toString().equals( value );
        			}
        		}
        	}
        	
        	return false;
        }
        else if( name.equals( "GroupingMenu" ) )
        {
        	 return true;
        }
        
        return false;
    }
	
	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.gef.editparts.interfaces.IShowCDFSActionEditPart#isSelectableForSelectAll()
	 */
	public boolean isSelectableForSelectAll() {
		// Each end counts as valid unless it is a connection or node that reports itself
		// unselectable, so ends of other kinds never block selection. This recurses along chains
		// of connections attached to connections.
		boolean validSource = true;
		boolean validTarget = true;
		
		if (getSource() instanceof ConnectableConnectionPart) {
			validSource = ((ConnectableConnectionPart)getSource()).isSelectableForSelectAll();
		}
		else if (getSource() instanceof NodePart) {
			validSource = ((NodePart)getSource()).isSelectableForSelectAll();
		}
		
		if (getTarget() instanceof ConnectableConnectionPart) {
			validTarget = ((ConnectableConnectionPart)getTarget()).isSelectableForSelectAll();
		}
		else if (getTarget() instanceof NodePart) {
			validTarget = ((NodePart)getTarget()).isSelectableForSelectAll();
		}
		
		// Excluded only when both ends are unselectable; one selectable end is enough.
		if (!validSource && !validTarget) {
			return false;
		}
		
		return true;
	}
}
