/*
 * Serves as the root GEF edit part of a diagram, drawn as a freeform layer with a 5-pixel margin
 * over a DiagramGM model. Activation lazily builds a DiagramEventsHandler and registers its sinks.
 * Deactivation revokes them, drops the handler and disposes the font and disposable caches before
 * calling the superclass. The connection router is chosen from the model's router setting when the
 * part is registered. layout() runs draw2d's compound directed graph layout and hands the results
 * back to itself and its node children. Grid and metamodel property changes are pushed down to
 * every descendant part and connection. testAttribute answers action-filter queries about the
 * element's nature and the diagram's kind name.
 */
package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IPropertiesActionNotApplicableEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IShowInModelViewActionEditPart;
import com.lanronia.ui.infrastructure.gef.editpolicies.DockableEditPolicy;
import com.lanronia.ui.infrastructure.gef.editpolicies.containment.NamespaceContainerEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.diagram.DiagramLayoutChangeEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.diagram.DiagramLayoutEP;
import com.lanronia.ui.infrastructure.gef.model.ContainerGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.tools.ETMarqueeDragTracker;
import com.lanronia.ui.infrastructure.gef.tools.SnapToDocker;
import com.lanronia.ui.infrastructure.support.diagram.ETRectilinearRouter;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.FanRouter;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.ShortestPathConnectionRouter;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.draw2d.graph.CompoundDirectedGraphLayout;
import org.eclipse.draw2d.graph.Subgraph;
import org.eclipse.gef.CompoundSnapToHelper;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gef.tools.DeselectAllTracker;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.services.IDisposable;

public class DiagramPart extends BasePart implements
     IActionFilter, IShowConnectionsActionEditPart, IShowInModelViewActionEditPart, IPropertiesActionNotApplicableEditPart {

    /**
     * Role key under which createEditPolicies installs DiagramLayoutChangeEP.
     */
    public static String LAYOUT_CHANGE = "LayoutChange";
    public static String BATCH_CREATE = "BatchCreate";
    public static String OVERVIEWWINDOW = "OverviewWindow";
    
    
    /**
     * The same layout instance is set on the figure in createFigure and again in
     * updateConnectionLayerRouter. It is an XYLayout, which the layout edit policy depends on.
     */
    private FreeformLayout layout = new FreeformLayout();
    /**
     * Created on first use by getDiagramEventsHandler. It is reset to null in deactivate, so a
     * later activation builds a fresh handler.
     */
    private DiagramEventsHandler diagramEventsHandler = null;

    /**
     * Both caches are disposed in deactivate. Fonts and disposables handed to them are owned by
     * this part from then on.
     */
    private FontCache fontCache = new FontCache();
    private DisposablesCache disposablesCache = new DisposablesCache();
    
    @Override
	protected void register() {
    	super.register();
    	// The router is picked only after the superclass registration has run.
    	updateConnectionLayerRouter();
    }
    
    @Override
	public void activate() {
    	super.activate();
    	// The handler's sinks are registered after the superclass has activated.
    	getDiagramEventsHandler().registerSinks();
    }
    
    @Override
	public void deactivate() {
        if (diagramEventsHandler != null) {
        	// Revoking before dropping the reference detaches the dispatchers from the exact
        	// adapter instances that registerSinks attached.
        	diagramEventsHandler.revokeSinks();
            diagramEventsHandler = null;
        }
        
        fontCache.dispose();
        disposablesCache.dispose();
        
        super.deactivate();
    }
    
    public DiagramEventsHandler getDiagramEventsHandler() {
        if (diagramEventsHandler == null) {
        	diagramEventsHandler = createEventsHandler();
        }
        return diagramEventsHandler;
    }
    
    /**
     * Factory hook, so a subclass can supply its own handler type. It is called only by
     * getDiagramEventsHandler.
     */
    protected DiagramEventsHandler createEventsHandler() {
    	return new DiagramEventsHandler(this);
    }

    public DiagramPart getDiagramPart() {
    	return this;
    }

    public Font getCachedFont(String id, FontData data) {
        return fontCache.getFont(id, data);
    }

    public void cacheDisposable(String id, IDisposable disposable) {
        disposablesCache.put(id, disposable);
    }
    
    public DiagramGM getModel() {
        return (DiagramGM) super.getModel();
    }

    public List getModelChildren() {
        return getModel().getChildren();
    }
    
    protected IFigure createFigure() {
        Figure f = new FreeformLayer();
        f.setLayoutManager(layout);
        f.setBorder(new MarginBorder(5));
        return f;
    }
    
    public Object getAdapter(Class key) {
        // Each SnapToHelper request builds a new helper from the viewer's current grid setting.
        if (key == SnapToHelper.class) {
            return getHelper();
        }
        return super.getAdapter(key);
    }

    public CompoundSnapToHelper getHelper() {
        List snapStrategies = new ArrayList();
        // The docker strategy always comes first and the grid is appended only when enabled.
        // CompoundSnapToHelper consults helpers in order, so docking wins over the grid where both
        // apply.
        snapStrategies.add(new SnapToDocker(this));
        // The grid property may be unset on the viewer. A null value is treated as disabled.
        Boolean val = (Boolean)getViewer().getProperty(SnapToGrid.PROPERTY_GRID_ENABLED);
        if (val != null && val.booleanValue())
            snapStrategies.add(new SnapToGrid(this));
        if (snapStrategies.isEmpty())
            return null;
        SnapToHelper ss[] = new SnapToHelper[snapStrategies.size()];
        for (int i = 0; i < snapStrategies.size(); i++)
            ss[i] = (SnapToHelper) snapStrategies.get(i);
        return new CompoundSnapToHelper(ss);
    }

    public boolean isSelectable() {
        // The diagram background itself can never become a selection.
        return false;
    }

    public DragTracker getDragTracker(Request req) {
        if (req instanceof SelectionRequest
                && ( ((SelectionRequest)req).getLastButtonPressed() == 3)) {
            return new DeselectAllTracker(this);
        }
        return new ETMarqueeDragTracker();

    }
    
    protected void createEditPolicies() {
        // allow the creation of children on this diagram
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new DiagramLayoutEP ((XYLayout) getContentPane()
				.getLayoutManager()));
		installEditPolicy(EditPolicy.CONTAINER_ROLE, new NamespaceContainerEP());
        // Installing null clears these three roles, so no node, graphical-node or
        // selection-feedback behaviour applies to the diagram root.
        installEditPolicy (EditPolicy.NODE_ROLE, null);
        installEditPolicy (EditPolicy.GRAPHICAL_NODE_ROLE, null);
        installEditPolicy (EditPolicy.SELECTION_FEEDBACK_ROLE, null);
        installEditPolicy(EditPolicy.COMPONENT_ROLE,
                new RootComponentEditPolicy());
        installEditPolicy(LAYOUT_CHANGE, new DiagramLayoutChangeEP());
        installEditPolicy(DockableEditPolicy.DOCKABLE_POLICY,new DockableEditPolicy());
    }
    
    /**
     * The router's setting must be non-null. Manual uses a FanRouter that hands on to bendpoint
     * routing, rectilinear and curved share ETRectilinearRouter, and any other value falls back to
     * shortest-path routing.
     */
    public void updateConnectionLayerRouter()
    {
        ConnectionLayer cLayer = (ConnectionLayer)getLayer(LayerConstants.CONNECTION_LAYER);
        // Reapplies the shared freeform layout before the connection layer's router is replaced.
        getFigure().setLayoutManager(layout);
        if (getModel().getConnectionRouter().equals(DiagramGM.ROUTER_MANUAL))
        {
            FanRouter router = new FanRouter();
            router.setNextRouter(new BendpointConnectionRouter());
            cLayer.setConnectionRouter(router);
        }
        
        else if (getModel().getConnectionRouter().equals(DiagramGM.ROUTER_RECTILINEAR) || 
                 getModel().getConnectionRouter().equals(DiagramGM.ROUTER_CURVED))
        {
            cLayer.setConnectionRouter(new ETRectilinearRouter());
        }
        
        else
        {
                // The shortest-path router is built on this part's figure, so it routes around the
                // figures in that layer.
                ShortestPathConnectionRouter router = new ShortestPathConnectionRouter(getFigure()); 
                cLayer.setConnectionRouter(router);
        }
    }
    
    /**
     * Return all the children in this editpart and its children that descend from the class passed in.
     * @param partType
     */
    public List<EditPart> getAllChildren(Class partType)
    {
    	// Flattens all descendants via getAllChildren() and keeps those that are instances of
    	// partType.
    	return new ETArrayList(this.getAllChildren(), partType);
    }
    
	public List<IFigure> getAllContainerFigures() {	
    	// Yields a figure only for edit parts whose model is a ContainerGM. For every other part
    	// it returns null.
    	ETArrayList.TypeConverter<NodeEditPart, IFigure> converter = new ETArrayList.TypeConverter<NodeEditPart, IFigure>()
    	{
    		public IFigure convert (NodeEditPart object)
    		{
    			if (object.getModel() instanceof ContainerGM)
    			{
    				return object.getFigure();
    			}
    			
    			return null;
    		}
    	};
    	
    	return new ETArrayList(getDiagramPart().getAllChildren(), converter);
	}
	
    /*
     * Perform Auto layout.
     */
    public void layout() {

    	// partsToNodes is filled while nodes are contributed and then used to add edges and to
    	// find each part's node when results are applied. Nodes must therefore be contributed
    	// before edges, and the layout must run before results are applied.
    	CompoundDirectedGraph graph = new CompoundDirectedGraph();
    	Map<Object, Object> partsToNodes = new HashMap<Object, Object>();
    	contributeNodesToGraph(graph, null, partsToNodes);
    	contributeEdgesToGraph(graph,partsToNodes);
    	new CompoundDirectedGraphLayout().visit(graph);
    	applyGraphResults(graph, partsToNodes);
    }

	protected void applyChildrenResults(CompoundDirectedGraph graph, Map map) {
        // Only NodePart children receive results. Other children keep their current bounds.
        for (Object object : getChildren()) {
            if (object instanceof NodePart) {
                NodePart part = (NodePart) object;
                part.applyGraphResults(graph, map);
            }
        }
    }

    protected void applyGraphResults(CompoundDirectedGraph graph, Map map) {
        applyOwnResults(graph, map);
        applyChildrenResults(graph, map);        
    }

    
    protected void applyOwnResults(CompoundDirectedGraph graph, Map map) {
       // Calls the superclass version explicitly because applyGraphResults is overridden here.
       // Calling it unqualified would recurse back into this class.
       super.applyGraphResults(graph, map);       
    }
    
    // Records the initial figure state for animation.
    @Override
	public void contributeNodesToGraph(CompoundDirectedGraph graph, Subgraph s, Map<Object, Object> map){
        // The content pane's current state is recorded before nodes are added, so the move to the
        // new layout can be animated from it.
        GraphAnimation.recordInitialState(getContentPane());
        super.contributeNodesToGraph(graph, s, map);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        String prop = evt.getPropertyName();
        // snapToGrid only updates the viewer property. showGrid updates the viewer and is also
        // pushed to descendants. gridObjectsTransparent and RefreshMetamodel only go to
        // descendants, and any other property falls through to BasePart.
        if (prop.equals("snapToGrid")) {
            // notify change in root
            getModel()
                    .getDiagramEditor()
                    .getGraphicalViewer()
                    .setProperty(SnapToGrid.PROPERTY_GRID_ENABLED,
                            getModel().isSnapToGrid());
        } else if (prop.equals("showGrid")) {
            // notify change in root
            getModel().getDiagramEditor().getGraphicalViewer().setProperty(
                    SnapToGrid.PROPERTY_GRID_VISIBLE,
                    getModel().isShowGrid());
            // notify the rest of the components on the diagram as well
            informChildren(getChildren(), evt);
        } else if (prop.equals("gridObjectsTransparent")) {
    		informChildren(getChildren(), evt);
        } else if (prop.equals("RefreshMetamodel")) {
        	informChildren(getChildren(), evt);
        } else {
            super.propertyChange(evt);
        }
    }    
	
	// Helper to dig down recursively to all objects in our lists and push the events.
    private void informChildren(List theChildren, PropertyChangeEvent evt)
    {
		// Recursion follows child parts and source connections only. Every connection has one
		// source end, so each connection part reached this way gets the event once.
		for (Object child : theChildren)
		{
			if (child instanceof BasePart)
			{
				BasePart basePart = (BasePart)child;
				basePart.propertyChange(evt);

				informChildren(basePart.getChildren(), evt);
				informChildren(basePart.getSourceConnections(), evt);
			}
			else if (child instanceof ConnectableConnectionPart) {
				ConnectableConnectionPart connection = (ConnectableConnectionPart) child;
				connection.propertyChange(evt);
			}
		}
    }
    
    /**
     *  Returns <code>true</code> if the given name matches a certain value.
	 *
	 *  @see org.eclipse.ui.IActionFilter
     */
    public boolean testAttribute(Object target, String name, String value) {
    	// For EditPartNature, the target's model element nature, as a string, must equal the
    	// value. A mismatch falls through to the checks below, which cannot match that name, so
    	// the result is false.
    	if(name.equals("EditPartNature") && target instanceof DiagramPart) {
    		Object modelObject = ((DiagramPart)target).getGEFModel();
    		
    		if(modelObject instanceof IAdaptable)
    		{
    			IAdaptable adaptable =(IAdaptable) modelObject;
    			IElement ele = adaptable.getAdapter(IElement.class);
    			if(ele != null)
    			{
    				if(ele.getNature().toString().equals(value))
    				{
    					return true;
    				}
    			}    			
    		}
    	}
    	
    	if (name.equals("impactanalysis.diagram.filter")){
    		// The diagram's kind name must equal the value exactly. For example, the value "Class
    		// Diagram" matches only a diagram whose getKindName returns "Class Diagram".
    		String kind = getModel().getDiagram().getKindName();
    		return kind.equals(value);
    	}
    	// used for the export diagram context menu
    	if("ExportDiagram".equals(name)){
    		String kind = getModel().getDiagram().getKindName();
    		return value.equals(kind);
    	}
    	return false;
    }
    
    @Override
	public void removeChild(EditPart child) {
		super.removeChild(child);
	}
}
