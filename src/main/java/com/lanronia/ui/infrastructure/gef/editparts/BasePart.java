/*
 * Shared base for the diagram's graphical edit parts, built over a BaseGM model. While active it
 * listens to model property changes and maps each property name to an action: add, remove or
 * reorder a child, refresh connections or visuals, or run a refresh command. It builds connection
 * anchors both from requests and from the terminals stored in connection models. It also feeds its
 * subtree into a CompoundDirectedGraph for automatic layout and writes the results back to figure
 * bounds. activate registers the listener after super.activate and refreshFormat, and deactivate
 * removes it before super.deactivate, so events are handled only while the part is active.
 */
package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.commands.RefreshBasePartCommand;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IBasePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IPropertiesActionNotApplicableEditPart;
import com.lanronia.ui.infrastructure.gef.figures.NodeFigure;
import com.lanronia.ui.infrastructure.gef.figures.SlidableRectangleAnchor;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.tools.EditManager;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.AnchorDisplacer;
import com.lanronia.ui.infrastructure.support.diagram.ETRectilinearRouter;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.draw2d.graph.Node;
import org.eclipse.draw2d.graph.Subgraph;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ExposeHelper;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.ViewportExposeHelper;
import org.eclipse.gef.requests.DropRequest;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gmf.runtime.draw2d.ui.figures.BaseSlidableAnchor;
import org.eclipse.gmf.runtime.draw2d.ui.figures.IAnchorableFigure;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

public abstract class BasePart extends AbstractGraphicalEditPart implements IBasePart,  PropertyChangeListener {
	static final boolean DEBUG_GET_COMMAND = false;

	/**
	 * True only while editProperties() is running the properties action, so code reached from that
	 * action can check isEditProperties().
	 */
	private boolean editProperties = false;	

	public BaseGM getGEFModel() {
		return (BaseGM)getModel();
	}

	protected List getModelSourceConnections() {
		return getGEFModel().getOutgoingConnections();
	}

	protected List getModelTargetConnections() {
		return getGEFModel().getIncomingConnections();
	} 

	/**
	 * Adds the target connection only if the index is within the current connection list.
	 */
	protected void primAddTargetConnection(ConnectionEditPart connectionEditPart, int index) {
		List connections = getTargetConnections();
		// An index equal to the size appends, and a larger one is ignored without adding anything.
		// For example, with two target connections, index 2 appends, but index 3 returns early.
		if (index > connections.size())	{
			return;
		}
		super.primAddTargetConnection(connectionEditPart, index);
	}

   /**
    * Depth-first walk: each child is followed by its own descendants and then its own source
    * connections. This part itself is not included, and every child is cast to BasePart.
    */
   public List<NodeEditPart> getAllChildren(){
      List<BasePart> diagramChildren = getChildren();
      List<NodeEditPart> allChildren = new ArrayList<NodeEditPart>();
      for(BasePart child: diagramChildren){
         allChildren.add(child);
         allChildren.addAll(child.getAllChildren());
         allChildren.addAll(child.getSourceConnections());
      }
      return allChildren;
   }

   public List<NodeEditPart> getAllConnections(){
      // Collects the source connections of everything getAllChildren returns. This part's own
      // source connections are not in the result, only those reached through its descendants.
      List<NodeEditPart> allChildren = getAllChildren();
      List<NodeEditPart> connections = new ArrayList<NodeEditPart>();
      for(NodeEditPart child:allChildren){
         connections.addAll(child.getSourceConnections());
      }
      return connections;
   }

   @SuppressWarnings("unchecked")
   public List<ConnectableConnectionPart> getAllConnectionsWithin() {

      return getAllConnectionsWithin( this );
   }

   @SuppressWarnings("unchecked")
   public List<ConnectableConnectionPart> getAllConnectionsWithin( BasePart base )
   {
      ETArrayList<ConnectableConnectionPart> allConnectors = new ETArrayList<ConnectableConnectionPart>();
      allConnectors.addAll( base.getSourceConnections() );
      allConnectors.addAll( base.getTargetConnections() );
      
      Iterator iter = base.getChildren().iterator();
      while ( iter.hasNext() )
      {
         BasePart child = (BasePart)iter.next();
         allConnectors.addAll( getAllConnectionsWithin( child ) );
      }
      
      allConnectors.removeDuplicates();
      
      return allConnectors;
   }

	protected void applyGraphResults(CompoundDirectedGraph graph, Map map){
		// The Node was put in the map under this part by contributeNodesToGraph, so that must have
		// run with the same map first. Otherwise the lookup yields null. The layout's x, y, width
		// and height become the figure bounds, and then each outgoing connection applies its own
		// results.
		Node n = (Node)map.get(this);
		getFigure().setBounds(new Rectangle(n.x, n.y, n.width, n.height));
		for(Object object: getSourceConnections()){
			ConnectableConnectionPart trans = (ConnectableConnectionPart) object;
			trans.applyGraphResults(graph, map);
		}
	}

   public void propertyChange(java.beans.PropertyChangeEvent evt)
	{
		String prop = evt.getPropertyName();        
		// For remove and reorder events the old value is the child model, so the registry gives
		// its edit part. For add events the old value is an Integer index and the lookup finds
		// nothing to use.
		EditPart editPart = (EditPart)(getViewer().getEditPartRegistry().get(evt.getOldValue()));
        
        if("Children".equals(prop))
		{
			EditPart newChild = null;
			// An Integer old value marks an add: the old value holds the insertion index and the
			// new value holds the new child model. Any other old value is treated as a removal.
			if(evt.getOldValue() instanceof Integer)
			{
				newChild = addChildPartFromEvent(evt);
				// the new part's properties view (editProperties skips parts that opt out of it)
				if(newChild instanceof BasePart)
				{
					((BasePart) newChild).displayProperties();
				}
			}
			else
			{
				// A removed model that has no registered part is ignored.
				if(editPart != null)
					removeChild(editPart);
			}
		}
		else if("ReorderChildren".equals(prop))
		{
			EditPart child = editPart;
			// A reorder carries the child's new position as an Integer in the new value, and the
			// part found from the old value is moved there.
			Integer newIndex = (Integer)evt.getNewValue();
			reorderChild(child, newIndex.intValue() );
		}
		// Handle Inputs/Outputs of Diagrams
		else if("inputs".equals(prop) )
		{
			// Rebuilds the target connection parts from the model's incoming connections; the
			// "outputs" branch below does the same for outgoing ones.
			refreshTargetConnections();
		}
		else if("outputs".equals(prop) )
		{
			refreshSourceConnections();
		}
		else if(prop.equals("size") || prop.equals("location") || prop.equals("expand"))
		{
			// Geometry, expansion and label-visibility changes all only redraw this part's figure;
			// no children or connections are rebuilt.
			refreshVisuals();
		}
		else if(prop.equals("LabelVisible"))
		{
			refreshVisuals();
		}
		else if("Format".equals(prop))
		{
			refreshFormat();
		}
		else if("RefreshMetamodel".equals(prop)) 
		{  // This handles the case where the diagram needs to be re-flowed or re-drawn
			// even though the meta-model elements have not changed.
			refresh();
		}
      else if ( "RefreshAll".equals( prop ) )
      {
         // Unlike "RefreshMetamodel", which refreshes directly, a full refresh is run as a command
         // through the shared command manager.
         RefreshBasePartCommand command = new RefreshBasePartCommand( this );
         ETCommandManager.getInstance().execute( command );
      }
	}

	protected EditPart addChildPartFromEvent(java.beans.PropertyChangeEvent evt)
	{
		// The child part is made by the viewer's factory through createChild and inserted at the
		// index taken from the old value. For example, an event with old value 0 puts the new part
		// first among the children.
		EditPart newChild = createChild( evt.getNewValue() );
		int index = ((Integer)evt.getOldValue()).intValue();
		addChild(newChild, index);
		
		return newChild;
	}	

	/**
	 * Empty hook, called on activation and on "Format" events, for subclasses that apply fonts or
	 * colours.
	 */
	public void refreshFormat()
	{		
	}

	/**
	 * Every anchor method below casts this figure to IAnchorableFigure, so an override must return
	 * one.
	 */
	public IFigure getAnchorFigure() {
		return getFigure();
	}

	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		// Anchors for creation and reconnection requests are placed at the request location, or at
		// the figure's centre when the request has none.
		Point pt = getAnchorLocation( request );
		return ((IAnchorableFigure)getAnchorFigure()).getTargetConnectionAnchorAt(pt);
	}

	public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connectionEditPart) {	
		ConnectableConnectionPart connection = (ConnectableConnectionPart)connectionEditPart;
		// Existing connections look up their anchor by the terminal string saved in the connection
		// model, so the attachment point is kept from the model rather than from a pointer
		// position.
		String t = connection.getConnectionGM().getTargetTerminal();
		return ((IAnchorableFigure)getAnchorFigure()).getConnectionAnchor(t);
	}

	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		Point pt = getAnchorLocation( request );
		return ((IAnchorableFigure)getAnchorFigure()).getSourceConnectionAnchorAt(pt);
	}

	private Point getAnchorLocation( Request request )
	{
		// The request is assumed to be a DropRequest, so any other request type fails on this
		// cast.
		Point pt = ((DropRequest)request).getLocation();
		if ( pt != null )
			return pt;
		
		// No location in the request: fall back to the absolute center of the figure
		Point center = getFigure().getBounds().getCenter();
		// Bounds are in the figure's local coordinates, while request locations are absolute, so
		// the centre is translated to match.
		getFigure().translateToAbsolute( center );
		return center;
	}

	public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connectionEditPart) {	
		ConnectableConnectionPart connection = (ConnectableConnectionPart)connectionEditPart;
		String t = connection.getConnectionGM().getSourceTerminal();
		return ((IAnchorableFigure)getAnchorFigure()).getConnectionAnchor(t);
	}
	
	/**
	 * location must be in absolute coordinates, because the bounds it is compared with are
	 * translated to absolute. The precision point is the location as a fraction of those bounds:
	 * with bounds x 100, y 100, width 200, height 100, the point (200,150) gives (0.5,0.5).
	 */
	protected ConnectionAnchor createBlackBoxAnchor( Point location ){
		Assert.isNotNull( location );
		Point temp = location.getCopy();

		// Precision point must be relative to the container of the
		// anchor figure, which is not necessarily the anchor figure itself.
		Rectangle bounds = getAnchorFigure().getBounds().getCopy();
		ETRectilinearRouter.translateToAbsolute(getAnchorFigure(), bounds);
		
		PrecisionPoint pt = BaseSlidableAnchor.getAnchorRelativeLocation(temp, bounds );
		ConnectionAnchor anchor = new SlidableRectangleAnchor(getAnchorFigure(), pt); 
		AnchorDisplacer.setNeedsDisplacement(anchor);
		return anchor;
	}

	public NodeFigure getNodeFigure() {
		IFigure fig = getFigure();
		// Returns null when the figure is not a NodeFigure.
		return (fig instanceof NodeFigure) ? (NodeFigure)fig : null;
	}

	public Command getCommand(Request request) {	
		return super.getCommand(request);
	}

	public void deactivate() { 
		// A second deactivate returns here without removing the listener again.
		if(!isActive()) return;   // Already inactive.
		
		// Ensure "propertyChange" doesn't process.
		getGEFModel().removePropertyChangeListener( this );
            
		super.deactivate();
	}

	public void contributeNodesToGraph(CompoundDirectedGraph graph, Subgraph s, Map<Object, Object> map ) {
		// Each part becomes a Subgraph nested in its parent's subgraph s, and the map links the
		// part to its node for edge contribution and applyGraphResults. Only NodePart children
		// recurse, so other children get no node. The 5-pixel offsets space edges that leave and
		// enter the subgraph.
		Subgraph me = new Subgraph(this, s);
		me.outgoingOffset = 5;
		me.incomingOffset = 5;
		map.put(this, me);
		graph.nodes.add(me);		
		for(Object object: getChildren()){
			if(object instanceof NodePart){
				NodePart part = (NodePart)object;	
				part.contributeNodesToGraph(graph, me, map);
			}
		}
	}	

	public void contributeEdgesToGraph(CompoundDirectedGraph graph, Map<Object, Object> map) {		
		// Must be called after contributeNodesToGraph has filled the map, which is handed to each
		// outgoing connection part and then down to every NodePart child.
		List outgoing = getSourceConnections();
		for(Object object: outgoing){
			ConnectableConnectionPart part = (ConnectableConnectionPart)object;		
			part.contributeToGraph(graph, map);
		}		
		
		for(Object object: getChildren()){
			if(object instanceof NodePart){
				NodePart child = (NodePart)object;
				child.contributeEdgesToGraph(graph, map);
			}		
		}
	}	

	public void activate() {
		if(isActive()) return;   // Already active.
		super.activate();

		// Format is applied after the base activation and before the listener is added, so events
		// start arriving only once the part is fully set up.
		refreshFormat();
		// Ensure "propertyChange" begins to process.
		getGEFModel().addPropertyChangeListener( this );
	}

   public DiagramPart getDiagramPart()
   {
      // Walks up through parents, each cast to IBasePart, until one supplies the diagram part; a
      // part with no parent gets null.
      if (getParent() != null)
         return ((IBasePart)getParent()).getDiagramPart();

      return null;
   }

	protected Font getDiagramFont(ChildGM gm){		
		return getDiagramFont( gm.getId(), gm.getFontData()); 
	}

	private Font getDiagramFont(String id, FontData fontData ){		
		// Fonts come from the diagram part's cache, keyed by element id and font data, so this
		// needs the part to be attached under a diagram.
		return getDiagramPart().getCachedFont( id, fontData);
	}

	/**
	 * Lookup order: the part itself when the key is one of its own types, then the model's
	 * adapter, then the inherited lookup. ExposeHelper always gets a fresh ViewportExposeHelper,
	 * whatever the earlier steps found.
	 */
	public Object getAdapter(Class key) {		
		Object object = null;
		if(key.isAssignableFrom(getClass()))
			return this;
		if(getModel() instanceof IAdaptable)
			object = ((IAdaptable)getModel()).getAdapter(key);
		if(object==null)
			object = super.getAdapter(key);
		if(key == ExposeHelper.class){
			return new ViewportExposeHelper(this);
		}
		return object;
	}
	
	public void reorderChild(EditPart child, int index) {	
		super.reorderChild(child, index);
	}
	
    public void setFigure(IFigure figure) {    
		super.setFigure(figure);
    }
    
	public Rectangle getAbsoluteBounds() {
   		// With no figure, the shared Rectangle.SINGLETON is returned instead of a new rectangle.
   		Rectangle bounds = Rectangle.SINGLETON;
    	if (figure != null) {
       		// The bounds are copied first so that translating them does not move the figure's own
       		// bounds.
       		bounds = figure.getBounds().getCopy();
       		figure.translateToAbsolute(bounds);
    	}
    	return bounds;
	}

	/**
	 * Translates a copy of the given absolute bounds into coordinates relative to this figure.
	 */
	public Rectangle getRelativeBounds(Rectangle otherAbsolute) {        
		Rectangle bounds = Rectangle.SINGLETON;
		if (figure != null) {
			// The caller's rectangle is copied before translation, so the argument is left
			// unchanged.
			bounds = otherAbsolute.getCopy();
			figure.translateToRelative(bounds);
		}
		return bounds;	
	}

	public void addChildForTest(EditPart child) {
		// Puts a child straight into the list and sets its parent. Unlike addChild, it adds no
		// figure, registers nothing and does not activate the child. The list is created lazily,
		// with room for two.
		if (children == null) {
			children = new ArrayList<EditPart>(2);
		}
		children.add(child);
		child.setParent(this);
	}   

	protected void editProperties()
	{
		// Parts that implement IPropertiesActionNotApplicableEditPart are skipped, and the flag
		// stays false for them.
		if (!(this instanceof IPropertiesActionNotApplicableEditPart))
		{
			editProperties = true;
			
			PropertiesAction action = new PropertiesAction();
			action.setActivePart( this );
			action.run( this );
			
			editProperties = false;
		}
	}

	protected void displayProperties(){
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		// Runs only when the "PropertyViewOpenedOnCreation" preference is set. The work is queued
		// on the GUI thread; it remembers the active diagram, opens the properties, and then
		// re-activates that diagram's proxy.
		if(store.getBoolean("PropertyViewOpenedOnCreation")){
			GuiThreadRunner.asyncExec(new Runnable(){
				public void run(){
					IDiagram diagram = DiagramHelper.getActiveDiagram();	
					editProperties();
					DiagramHelper.activateDiagram(diagram.getProxyDiagram());
				}
			});  
		}	
	}
	
	public boolean visibilityAffectsSiblings()
	{
		return false;
	}
	
	public CreateCommand getCreateCommand(final NodeGM nodeGM)	{
		// The default create command targets this part; subclasses can override it.
		return new CreateCommand(this);
	}
	
	protected void launchCellEditor( EditManager manager, CellEditorLocator locator )
	{
		// This part must adapt to a DiagramEditor. The editor's default copy and paste handlers
		// are set before the locator is applied and the cell editor is shown.
		DiagramEditor editor = (DiagramEditor)getAdapter( DiagramEditor.class );
		editor.setDefaultCopyPasteHandlers();
		
		manager.setLocator( locator );
		manager.show();
	}
	
	public boolean isEditProperties()
	{
		return editProperties;
	}
	
	public boolean isVisible()
	{
		// Visibility is read from the model, not from the figure.
		return this.getGEFModel().isVisible();
	}
}
