package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.commons.text.TextCaseHandler;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramDetails;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.gef.commands.GraphLayoutCommand;
import com.lanronia.ui.infrastructure.gef.commands.HierarchicalLayoutCommand;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.DiagramProperty;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * The domain Model for the diagram as a whole
 * It also acts as a parent of the contained model elements
 */
public class DiagramGM extends BaseGM
        implements IParentGM, INamespaceGM
{
    public static String ID_ROUTER = "router";
    public static Integer ROUTER_MANUAL = new Integer(0);
    public static Integer ROUTER_RECTILINEAR = new Integer(1);
    public static Integer ROUTER_SHORTEST_PATH = new Integer(2);
    public static Integer ROUTER_CURVED = new Integer(3);

    // Property Ids used by IPropertyDescription
    public static final String ID_ZOOM = "zoom";
    public static final String ID_SNAP_TO_GRID = "snapToGrid";
    public static final String ID_SHOW_GRID = "showGrid";
    public static final String ID_GRID_OBJECTS_TRANSPARENT = "gridObjectsTransparent";
    public static final String ID_TEXT_CASE = "textCase";
    public static final String ID_RESET_CONNECTIONS_ON_OPEN = "resetConnectionsOnOpen";

    private double zoom = 1.0;
    private Boolean snapToGrid;
    private Boolean showGrid;
    private Boolean gridObjectsTransparent;
    /**
     * Default false; saveState writes it only when true.
     */
    private Boolean resetConnectionsOnOpen = false;

    /**
     * Held weakly so the model does not keep a closed editor alive. Every getDiagramEditor caller
     * must allow for null.
     */
    protected WeakReference<DiagramEditor> diagramEditor;
    private ParentGM parentGM = new ParentGM(this);
    protected Integer connectionRouter;
	private TextCaseHandler textCaseHandler;
    
    public DiagramGM()
    {
    }  
    
    public DiagramGM(DiagramEditor diagramEditor)
    {
        this();
        setDiagramEditor(diagramEditor);
    }  
    
    public void setDiagramEditor(DiagramEditor diagramEditor)
    {
        this.diagramEditor = new WeakReference<DiagramEditor>(diagramEditor);
    }
    
    public DiagramEditor getDiagramEditor()
    {
        return diagramEditor != null ? diagramEditor.get() : null;
    }

    @Override
    protected IPreferenceStore getParentPreferenceStore()
    {
        // The editor keeps no store of its own; its preferences are those of its plugin.
        return getPluginPreferenceStore();
    }
    
    @Override
    public DiagramGM getDiagramGM()
    {
        return this;
    }

    private int getDefaultRoutingStyle() 
    {
        // Defaults to curved when the plugin is absent or the preference is neither "Straight" nor
        // "Elbowed".
        int routing = ROUTER_CURVED;
        if (InfrastructurePlugin.getDefault()!= null) {
            IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
            String routingStyle = store.getString("LineRoutingStyle");
            if (routingStyle.equals("Straight")) {
                routing = ROUTER_MANUAL;
            } else if (routingStyle.equals("Elbowed")) {
                routing = ROUTER_RECTILINEAR;
            }
        }
        return routing;
    }

    public Integer getConnectionRouter()
    {
        if (connectionRouter == null) {
            connectionRouter = getDefaultRoutingStyle(); 
        }
        return connectionRouter;
    }

    /**
     * Return a list of descriptors for the values which may be set on the GEFModel (such as color values)
     */
    @Override
    public IPropertyDescriptor[] getPropertyDescriptors()
    {
        ComboBoxPropertyDescriptor cbd;
        // The combo index is stored as the router value, so the labels must stay in the order of
        // ROUTER_MANUAL, ROUTER_RECTILINEAR and ROUTER_SHORTEST_PATH (0, 1, 2). ROUTER_CURVED (3)
        // has no label.
        cbd = new ComboBoxPropertyDescriptor(ID_ROUTER, "Connection Router", new String[]{"Manual", "Manhattan", "ShortestPath"});
        return new IPropertyDescriptor[]{cbd};
    }

    @Override
    public Object getPropertyValue(Object propName)
    {
        // Reads the field directly, so this is null until getConnectionRouter or a setter has
        // filled it.
        if (propName.equals(ID_ROUTER))
            return connectionRouter;
        else
            return null;
    }

    @Override
    public void setPropertyValue(Object id, Object value)
    {
        if (ID_ROUTER.equals(id))
        {
            setConnectionRouter((Integer) value);
        }
    }

    public void setConnectionRouter(Integer router)
    {
        Integer oldConnectionRouter = connectionRouter;
        connectionRouter = router;
        // We should only fire the property change if it is a user-initated
        // change, but we have no way of tracking that (yet).
        firePropertyChange(ID_ROUTER, oldConnectionRouter, connectionRouter);
    }

    public double getZoom()
    {
        return zoom;
    }

    public void setZoom(double zoom)
    {
        double oldZoom = getZoom();
        this.zoom = zoom;

        // We should only fire the property change if it is a user-initated
        // change, but we have no way of tracking that (yet).
        firePropertyChange(ID_ZOOM, oldZoom, zoom);
    }

    /**
     * Returns true if the grid is visible.
     * 
     * @return showGrid
     */
    public boolean isShowGrid()
    {
        // Read once from the preference, false without the plugin, and then cached, so later
        // preference changes do not reach this diagram.
        if (showGrid == null) {
        	InfrastructurePlugin plugin = InfrastructurePlugin.getDefault();
            showGrid = plugin != null ? plugin.getPreferenceStore().getBoolean("ShowGrid") : false;
        }
        return showGrid;
    }

    /**
     * Sets the value for grid visibility on the diagram.  This changes the value
     * displayed in the Diagram properties panel, and it will fire a property change
     * event if the value changes.
     * 
     * @param showGrid
     */
    public void setShowGrid(boolean showGrid)
    {
        // An unset value always fires, even if it matches. The old value is passed as the
        // negation, which holds because an event is only fired when the value changed or was
        // unset.
        if ((this.showGrid != null) && (this.showGrid == showGrid)) {
            return;
        }
        this.showGrid = showGrid;
        firePropertyChange(ID_SHOW_GRID, ! showGrid, showGrid);
    }

    /**
     * Returns true if grid objects are drawn transparently; false otherwise.
     * 
     * @return
     */
    public boolean isGridObjectsTransparent()
    {
        if (gridObjectsTransparent == null) {
        	InfrastructurePlugin plugin = InfrastructurePlugin.getDefault();
            // Unlike the other grid flags, this one defaults to true when the plugin is absent.
            gridObjectsTransparent = plugin != null ? plugin.getPreferenceStore().getBoolean("GridObjectsTransparent") : true; 
        }
        return gridObjectsTransparent;
    }

    /**
     * Sets the grid objects transparent value on the diagram.  This changes the value
     * displayed in the Diagram properties panel, and it fires a property change
     * event if the value changes.
     * 
     * @param gridObjectsTransparent
     */
    public void setGridObjectsTransparent(boolean gridObjectsTransparent)
    {
        if ((this.gridObjectsTransparent != null) && (this.gridObjectsTransparent == gridObjectsTransparent)) {
            return;
        }
        this.gridObjectsTransparent = gridObjectsTransparent;
        firePropertyChange(ID_GRID_OBJECTS_TRANSPARENT, ! gridObjectsTransparent, gridObjectsTransparent);
    }

    /**
     * Returns true if snap-to-grid should be enabled.
     * 
     * @return
     */
    public boolean isSnapToGrid()
    {
        if (snapToGrid == null) {
        	InfrastructurePlugin plugin = InfrastructurePlugin.getDefault();
            snapToGrid = plugin != null ? plugin.getPreferenceStore().getBoolean("UseSnapToGrid") : false;
        }
        return snapToGrid;
    }

    /**
     * Sets the value for snap-to-grid on the diagram.  This changes the value
     * displayed in the Diagram properties panel, and it fires a property change
     * event if the value changes.
     * 
     * @param snapToGrid
     */
    public void setSnapToGrid(boolean snapToGrid)
    {
        if ((this.snapToGrid != null) && (this.snapToGrid == snapToGrid)) {
            return;
        }
        this.snapToGrid = snapToGrid;
        firePropertyChange(ID_SNAP_TO_GRID, ! snapToGrid, snapToGrid);
    }

    /**
     * Return objects representing the core information for this DiagramGM.
     * 
     * @param adapter
     * @return
     */
    @Override
    public Object getAdapter(Class adapter)
    {
        Object result = super.getAdapter(adapter);
        if (result == null) {
            if ((adapter == DiagramEditor.class) || (adapter == IDiagram.class)) {
                result = getDiagramEditor();
            } else if (adapter == IProxyDiagram.class) {
                // Without an editor (e.g. pasting into a closed diagram) the
                // proxy is looked up from this model instead.
                if (getDiagramEditor() == null)
                    result = ProxyDiagramManager.getProxyFromGM(this);
                else
                    result = getDiagramEditor().getProxyDiagram();
            } else if (adapter == IProject.class) {
                // This branch and the IElement and DiagramDetails branches need a live editor and
                // give null without one; only the IProxyDiagram branch copes without one.
                DiagramEditor editor = getDiagramEditor();
                INamespace namespace = editor != null ? editor.getNamespace() : null;
                result = namespace != null ? namespace.getProject() : null;
            } else if (IElement.class.isAssignableFrom(adapter)) {
                DiagramEditor editor = getDiagramEditor();
                result = editor != null ? editor.getNamespace() : null;
            } else if (adapter == IParentGM.class) {
                result = this;
            } else if (adapter == DiagramDetails.class) {
                DiagramEditor editor = getDiagramEditor();
                result = editor != null ? editor.getDetails() : null;
            }
        }
        return result;
    }

   /**
     * Finds and returns the first child with the specified ID, either a child node or a connection
     * may be found and returned.
     * @param id The ID of the child to search for
     * @return The first child found with that ID.
     */
    public final BaseGM findByID(String id)
    {
        BaseGM foundGEFModel = null;
        // Search order is this diagram, then each node, then a plain node's incoming and then
        // outgoing connections. The first match wins, so a connection reachable from both ends is
        // returned from whichever node comes first.
        if (getId().equals(id)) {
            foundGEFModel = this;
        } else {
            List<NodeGM> children = getChildren();
            if (children == null || children.size() == 0)  // no search to be done here folks.
                return foundGEFModel;
            for (NodeGM nodeGM : children)  {
                if (nodeGM.getId().equals(id)) {
                    foundGEFModel = nodeGM;
                    break; // must break this for loop also
                }
                
                if (!(nodeGM instanceof ContainerGM)) {
                    // node does not contain other nodes
                    for (ConnectionGM input: nodeGM.getIncomingConnections()) {
                        if (input.getId().equals(id)) {
                            foundGEFModel = input;
                            break; // must break after a find.
                        }
                    }
                    if (foundGEFModel == null) {
                        for (ConnectionGM output: nodeGM.getOutgoingConnections()) {
                            if (output.getId().equals(id)) {
                                foundGEFModel = output;
                                break; // must break after a find.
                            }
                        }
                    }
                } else {
                    // node is a container - search it for IDs.
                    foundGEFModel = ((ContainerGM)nodeGM).findByID(id);
                }
                if (foundGEFModel != null)
                    break; //break outside of for loop
            } 
        }
        return foundGEFModel;          
    }
    
    public void addChild(NodeGM child)
    {
        parentGM.addChild(child);
    }

    public void addChild(NodeGM child, int index)
    {
        parentGM.addChild(child, index);
    }

    public boolean reorderChild(NodeGM child, int newLocation)
    {
        return parentGM.reorderChild(child, newLocation);
    }

    public List<NodeGM> getChildren() {
        return parentGM.getChildren();
    }

    public void gatherDescendants(List<NodeGM> descendants)
    {
        parentGM.gatherDescendants(descendants);
    }

	public IPresentationElements gatherAllDescendants()
	{
		return parentGM.gatherAllDescendants();
	}

    public IParentGM getOwner()
    {
        // The diagram is the root of the model tree and has no owner.
        return null;
    }

    public IDiagram getDiagram()
    {
        return getDiagramEditor();
    }

    public boolean removeChild(NodeGM child)
    {
        return parentGM.removeChild(child);
    }

    public GraphLayoutCommand getLayoutCommand()
    {
        // Copied so that dropping labels from the layout does not change the model's children.
        List<NodeGM> children = new ArrayList<NodeGM>(getChildren());
        for (Iterator iter = children.iterator(); iter.hasNext(); )
            if (iter.next() instanceof LabelGM)
                iter.remove();
        return new HierarchicalLayoutCommand(this, children, false);
    }
    
    @Override
    public void saveState(IDiagramMemento memento, boolean forCopyPaste)
    {
        if (forCopyPaste)
            memento.putString("selection", Boolean.toString(getSelectedForCopy()));
        memento.putString("id", getId());
        memento.putFloat("zoom", (float) zoom);
        memento.putInteger(ID_ROUTER, getConnectionRouter());
        memento.putString(ID_SNAP_TO_GRID, Boolean.toString(isSnapToGrid()));
        memento.putString(ID_SHOW_GRID, Boolean.toString(isShowGrid()));
        memento.putString(ID_GRID_OBJECTS_TRANSPARENT, Boolean.toString(isGridObjectsTransparent()));
        memento.putString(ID_TEXT_CASE, getTextCaseHandler().toString());
        // Written only when true; restoreState treats a missing entry as keep the current value.
        if (getResetConnectionsOnOpen())
        	memento.putString(ID_RESET_CONNECTIONS_ON_OPEN, Boolean.toString(getResetConnectionsOnOpen()));
        parentGM.saveState(memento, forCopyPaste);
    }

    @Override
    public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
    {
        String newId = memento.getString("id");
		setId(newId);
		restoreOverridePrefs(memento);
        // Zoom is assigned directly, so restoring fires no zoom change event; it comes back at
        // float precision because saveState writes it as a float. A missing "zoom" entry makes
        // this line throw.
        zoom = memento.getFloat("zoom").floatValue();
        // A missing router entry leaves the field null, so getConnectionRouter falls back to the
        // preference default on the next read.
        setConnectionRouter(memento.getInteger(ID_ROUTER));
        // Boolean.valueOf of a missing string gives false, so absent grid entries restore as false
        // rather than the preference default. Each setter fires an event during restore whenever
        // the value changes or was unset.
        setSnapToGrid(Boolean.valueOf(memento.getString(ID_SNAP_TO_GRID)));
        setShowGrid(Boolean.valueOf(memento.getString(ID_SHOW_GRID)));
        setGridObjectsTransparent(Boolean.valueOf(memento.getString(ID_GRID_OBJECTS_TRANSPARENT)));
		// Assigned directly instead of through setTextCaseHandler, so restoring triggers no
		// refresh and no diagram events.
		textCaseHandler = TextCaseHandler.safeValueOf(memento.getString(ID_TEXT_CASE));
        // HOWEVER there isn't a resetConnectionsOnOpen if the value is
        // the default value...
        String refresh = memento.getString(ID_RESET_CONNECTIONS_ON_OPEN);
        if ((refresh != null) && (refresh.length() > 0))
        	setResetConnectionsOnOpen(Boolean.valueOf(refresh));
        parentGM.restoreState(memento, forCopyPaste);
        //must do AFTER restoring children
        ConnectionGM.restoreConnections(memento, forCopyPaste);
    }
    
    /**
     * Restores the state of a pasted child of this diagram into this
     * (hopefully) pasted parent, passed in as the second parameter.
     * Note that an "invisible" parent is needed for cases where copied
     * top-level objects need this partial restore as well.
     * 
     * @param memento
     *            The memento containing the state of the pasted child
     * @param pasteTargetGM
     *            A valid GEF model representing the parent within this diagram that
     *            the child will be pasted into.  A null value implies that this
     *            pasted child should be included at the top level (i.e. children of
     *            this DiagramGM).
     */
    public void restorePastedChildState(IDiagramMemento memento, ContainerGM pasteTargetGM)
    {
    	// A null target restores the child at the top level of this diagram. Connections are
    	// restored afterwards in both cases, once their end nodes exist.
    	if (pasteTargetGM == null)
    		parentGM.restoreState(memento, true);
		else
            pasteTargetGM.restorePastedChildState(memento);
        ConnectionGM.restoreConnections(memento, true);
    }

    // Method to remove all invalid/Deleted elements
    public boolean removeInvalidElements()
    {
        // Needs the plugin to be running. The preference is compared as the literal string "true".
        IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
        if (store.getString("ShowRedOutlineForDeletedObjects").equals("true")) {
            // When the red outline for deleted objects is selected as the
            // preference, all the elements need to be retained.
            return false;
        }
        ArrayList<ChildGM> invalidChildren = new ArrayList<ChildGM>();
        // Connections are pruned during the walk itself; only nodes are deferred to the loop
        // below.
        boolean foundInvalidElements = collectInvalidChildrenAndRemoveConnections(parentGM, invalidChildren);

        // now actually remove the elements. We do this outside of
        // collectInvalidChildrenAndRemoveConnections so that the children
        // list is not modified while it is being iterated.
        for (ChildGM childGM : invalidChildren) {
            IParentGM parent = childGM.getParent();
            if (parent != null)
                parent.removeChild((NodeGM) childGM);
        }
        return foundInvalidElements;
    }
    
    private boolean collectInvalidChildrenAndRemoveConnections(IParentGM parent, List<ChildGM> invalidChildren)
    {
        boolean foundInvalidChildren = false;
        for (ChildGM child : parent.getChildren())
        {
            // Connections are pruned even on a child that turns out to be invalid, before its
            // validity is tested.
            foundInvalidChildren |= removeInvalidConnections(child);
            if (isValid(child))
            {
                if (child instanceof IParentGM)
                    foundInvalidChildren |= collectInvalidChildrenAndRemoveConnections((IParentGM) child, invalidChildren);
            }
            else
            {
                // Invalid children that are not NodeGM are neither removed nor searched further.
                // An invalid node's descendants are not visited, because they go with it; their
                // connections leave the shapes at their other ends.
                if (child instanceof NodeGM) 
                {
                	invalidChildren.add(child);
                	foundInvalidChildren = true;
                	if (child instanceof IParentGM)
                		removeNestedConnections((IParentGM) child);
                }
            }
        }
        return foundInvalidChildren;
    }

    private void removeNestedConnections(IParentGM parent)
    {
        for (NodeGM nested : parent.getChildren())
        {
            for (ConnectionGM connection : new ArrayList<ConnectionGM>(nested.getOutgoingConnections()))
                connection.detachTarget();
            for (ConnectionGM connection : new ArrayList<ConnectionGM>(nested.getIncomingConnections()))
                connection.detachSource();
            if (nested instanceof IParentGM)
                removeNestedConnections((IParentGM) nested);
        }
    }

    private boolean removeInvalidConnections(BaseGM gm)
    {
        boolean connectionRemoved = false;
        connectionRemoved |= removeInvalidConnectionEnds(gm.getOutgoingConnections());
        connectionRemoved |= removeInvalidConnectionEnds(gm.getIncomingConnections());
        return connectionRemoved;
    }

    private boolean removeInvalidConnectionEnds(List<ConnectionGM> connections)
    {
        boolean connectionRemoved = false;
        for (Iterator iter = connections.iterator(); iter.hasNext(); )
        {
            ConnectionGM connection = (ConnectionGM) iter.next();
            if (!isValid(connection))
            {
                // Removal goes through the iterator so the list can change while it is walked.
                iter.remove();
                connectionRemoved = true;
            }
        }
        return connectionRemoved;
    }
    
    private boolean isValid(ChildGM child)
    {
        return child.isValid();
    }

	public Insets getInsets()
	{
		// Leaves 12 pixels at the bottom and right only. A new instance is returned each call, so
		// callers may change it.
		return new Insets(0, 0, 12, 12);
	}

	public INamespace getChildPresentationElementNamespace(IParentGM parent)
	{
		DiagramEditor editor = getDiagramEditor();
		return editor != null ? editor.getChildPresentationElementNamespace(parent) : null;
	}

	public TextCaseHandler getTextCaseHandler() 
	{
		// Resolved from the "DiagramTextCase" preference on first use and then cached.
		if (textCaseHandler == null) {
			String userString = getDefaultDiagramTextCaseValue();
			textCaseHandler = TextCaseHandler.valueFromUserString(userString);
		}
		return textCaseHandler;
	}

	// Returns an empty string when the plugin is not available.
	private String getDefaultDiagramTextCaseValue() {
		InfrastructurePlugin plugin = InfrastructurePlugin.getDefault();
		if(plugin == null) {
			return "";
		}
		IPreferenceStore store = plugin.getPreferenceStore();
		return store.getString("DiagramTextCase");
	}

	/**
	 * @param b
	 */
	public void setResetConnectionsOnOpen(Boolean b) 
	{
		resetConnectionsOnOpen = b;
	}

	/**
	 * @return resetConnectionsOnOpen
	 */
	public Boolean getResetConnectionsOnOpen() 
	{
		return resetConnectionsOnOpen;
	}

	/**
	 * @param handler
	 */
	public void setTextCaseHandler(TextCaseHandler handler) 
	{
		// Compared by identity; the same handler instance causes no refresh and no events.
		if (textCaseHandler == handler)
			return;
		textCaseHandler = handler;
		
        fireRefresh();
		firePropertyChange(ID_TEXT_CASE, null, null);

        // Needs a live editor to reach the proxy diagram.
        DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(
        		getDiagramEditor().getProxyDiagram(), 
        		DiagramProperty.TEXT_CASE, 
        		null, 
        		null);
	}
	
	@Override
	public void markForCopy()
	{
		// Only direct children are marked here; anything deeper depends on NodeGM.markForCopy.
		super.markForCopy();
		List<NodeGM> nodeGMs = getChildren();
		for (NodeGM nodeGM : nodeGMs) 
			nodeGM.markForCopy();
	}
	
	/**
	 * Fires a PropertyChangeEvent to notify when a child has been added to
	 * this diagram.
	 * 
	 * Ensures that the flavor of this event is "Children".
	 * 
	 * @param child the newly added child
	 * @param index the position of the new child
	 */
    public void fireChildAdded(NodeGM child, int index)
	{
		// By doing this, we always fire a childAdded event with a property CHILDREN, instead
		// of VALUE. This is used where the containing diagram is using a ChildModelRequest,
		// and the editparts need to manually refresh their children.
		// If you don't refresh, then the children will be invisible.
		((BaseGM) parentGM.getOwner()).fireChildAdded("Children", child, new Integer(index));
		// The editor is the IDiagram, so the dispatcher is told only while an editor is attached.
		if (getDiagram() != null)
			DiagramEventDispatcher.INSTANCE.fireDiagramElementAdded(getDiagram().getProxyDiagram(), child, this);
	}

	/**
	 * Handles the paste request for a specific child IAdaptable in the context
	 * of a PasteDiagramMemento, where one or children may have been marked for
	 * copy, and now need to be cloned and added to the current diagram.
	 *
     * @param memento the memento carrying this paste object
	 * @param childMemento the child memento being used to paste objects
	 * @param adaptable the current child to be pasted
	 */
	public void pasteEAGroupChild(IDiagramMemento memento, PasteDiagramMemento childMemento, IAdaptable adaptable)
	{
		// WARNING: The pasteChild code has to be called BEFORE the restoreState code, otherwise names will be a problem
		boolean needsAdd = false;
		if (adaptable instanceof NodeGM)
		{
			needsAdd = parentGM.pasteChild((NodeGM) adaptable);

			// Keep track of the fact that a new NodeGM was pasted, so that we can reset its name
			// if it is a duplicate
			if (needsAdd)
				memento.trackCreatedNodeGM(adaptable);
		}

		if (adaptable instanceof BaseGM)
		{
			BaseGM model = (BaseGM) adaptable;
			model.restoreState(childMemento, true);
		}

		// Child added events are fired only after restoreState, so listeners see the restored
		// state.
		if (adaptable instanceof NodeGM)
		{
			if (needsAdd)
				parentGM.fireChildAdded((NodeGM) adaptable, -1);
			else
			{
				// This scenario works for diagrams that have a self-referential element
				// on it--e.g. a package with a child and itself exists in a diagram.
				removeChild((NodeGM) adaptable);
				parentGM.addChild((NodeGM) adaptable);
			}
		}
	}
}
