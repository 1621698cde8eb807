/*
 * Models a diagram connection between two ChildGM endpoints, either of which may itself be a
 * connection, with its terminals, bend points, anchor points, router type and external visibility.
 * init wires it up: it sets source and target, registers as their output and input, and parents
 * the connection to the source's diagram, which may pick the router. saveState and restoreState
 * move endpoint ids, point lists, router and visibility through IDiagramMemento.
 * restoreConnections restores a whole Connections table, retrying once, via a shared static list,
 * connections whose endpoints could not yet be looked up.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointSize;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointStyle;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;
import com.lanronia.ui.infrastructure.support.diagram.RouterType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.IMemento;

public class ConnectionGM extends ChildGM implements IConnectionPE
{
	protected ChildGM mSource;
	protected ChildGM mTarget;
	/**
	 * Terminal ids are stored on these anchors, so getSourceTerminal and getTargetTerminal read
	 * them and restoreState writes them even when the endpoints themselves cannot be resolved.
	 */
	protected TerminalGM sourceAnchor = new TerminalGM();
	protected TerminalGM targetAnchor = new TerminalGM();
	/**
	 * Bounds passed to the anchors when getPoints computes the end points; they are set only
	 * through their setters, which fire no property change.
	 */
	protected Rectangle sourceReferenceBounds;
	protected Rectangle targetReferenceBounds;
	public final static String INPUTADDED = "inputadded";
	public final static String OUTPUTADDED = "outputadded";
	public final static String INPUTREMOVED = "inputremoved";
	public final static String OUTPUTREMOVED = "outputremoved";
	public final static String ANCHORPOINTS = "Anchorpoints";
	public final static String ROUTER = "Router";
	public final static String BENDPOINTS = "Bendpoints";
	/**
	 * Keys under which saveState writes and restoreState reads the router name, endpoint ids,
	 * terminal ids and external visibility.
	 */
	private static final String ID_ROUTER = "router";
	private static final String ID_SOURCE = "source";
	private static final String ID_SOURCE_ANCHOR = "sourceAnchor";
	private static final String ID_TARGET = "target";
	private static final String ID_TARGET_ANCHOR = "targetAnchor";
	/**
	 * If parent container of the connection is autached to external container, then its external visibility is set to true otherwise false.
	 */
	private static final String ID_EXTERNAL_VISIBILITY = "extVisible";
	
	/**
	 * This property change is fired when the connection router has changed.
	 */
	public static final String PROPERTY_ROUTER_CHANGED = "routerChanged";
	/**
	 * This property change is fired when connection has been updated so that its bend points should be removed.
	 */
	public static final String PROPERTY_ROMOVE_BEND_POINTS_CHANGED = "bendPointsChanged";
	/**
	 * Saved and restored with the connection, and combined with isVisible in isFullyVisible.
	 */
	private boolean externalVisibility = true;
	
	public ConnectionGM()
	{
		super();
		initDefaultRoutingType();
	}
	
	/**
	 * This method is called to update the source and the target of the connection if needed. It is called after
	 * the connection is restored when pasting.
	 */
	@SuppressWarnings("unchecked")
	public void updateInit()
	{
		updateSourceOutput();
		updateTargetInput();
	}

	protected void init(ChildGM newSource, ChildGM newTarget)
	{
		init(newSource, newTarget, false);
	}

	protected void init(ChildGM newSource, ChildGM newTarget, boolean forCopyPaste)
	{
		// With either endpoint missing nothing is changed, so the connection stays unparented and
		// unregistered.
		if ((newSource == null) || (newTarget == null))
			return;
		setSource(newSource);
		setTarget(newTarget);

		if (!forCopyPaste)
		{
			updateSourceOutput();
			updateTargetInput();
		}

		// Called last so setParent sees a fully wired connection; it may also replace the router
		// type from the diagram's routing setting.
		setParent(newSource.getDiagramGM());
	}

	@SuppressWarnings("unchecked")
	protected void updateSourceOutput()
	{
		getSource().addOutput(this);
	}

	@SuppressWarnings("unchecked")
	protected void updateTargetInput()
	{
		getTarget().addInput(this);
	}

	@SuppressWarnings("unchecked")
	public void attachSource()
	{
		// The contains check makes repeated calls harmless: the connection is added to its
		// source's outputs at most once per call sequence.
		if (getSource() == null || getSource().getOutgoingConnections().contains(this))
			return;
		getSource().addOutput(this);
	}

	public void attachTarget()
	{
		if ((getTarget() == null) || (getTarget().getIncomingConnections().contains(this)))
			return;
		getTarget().addInput(this);
	}

	public void detachSource()
	{
		// Unlike attach, no membership check is made; removal is delegated to the source as is.
		if (getSource() == null)
			return;
		getSource().removeOutput(this);
	}

	public void detachTarget()
	{
		if (getTarget() == null)
			return;
		getTarget().removeInput(this);
	}

	public boolean hasValidEndpoints()
	{
		// Checks the fields directly; saveState writes endpoint ids only when this is true.
		return (mSource != null) && (mTarget != null);
	}

	@SuppressWarnings("unchecked")
	public List<Bendpoint> getAnchorpoints()
	{
		return this.mAnchorpoints;
	}

	private List<Bendpoint> mBendpoints = new ArrayList<Bendpoint>();
	private List<Bendpoint> mAnchorpoints = new ArrayList<Bendpoint>();
	
    public List<Bendpoint> getBendpoints() {
        return mBendpoints;
    }

	public PointList getPoints()
	{
		PointList list = new PointList();

		// The list is source reference point, then each bend point in order, then target reference
		// point; with two bend points the result holds four points.
		Point sourceReferencePoint = getSourceAnchor().getReferencePoint(sourceReferenceBounds);
		list.addPoint(sourceReferencePoint);
		
		for (Bendpoint pt : getBendpoints()) {
            list.addPoint(pt.getLocation());
        }

		Point targetReferencePoint = getTargetAnchor().getReferencePoint(targetReferenceBounds);
		list.addPoint(targetReferencePoint);

		return list;
	}

	public ChildGM getSource()
	{
		return mSource;
	}

	public IPresentationElement getSourcePE()
	{
		return getSource();
	}

	public ChildGM getTarget()
	{
		return mTarget;
	}

	public IPresentationElement getTargetPE()
	{
		return getTarget();
	}

	public String getSourceTerminal()
	{
		return sourceAnchor.getId();
	}

	public TerminalGM getSourceAnchor()
	{
		return sourceAnchor;
	}

	/**
	 * Depth-first: each outgoing connection is added before the connections leaving it, so a chain
	 * A to B to C yields B then C.
	 */
	public void gatherOutgoingConnections(List<ConnectionGM> descendants)
	{
		for (ConnectionGM connection : getOutgoingConnections())
		{
			descendants.add(connection);
			connection.gatherOutgoingConnections(descendants);
		}
	}

	public String getTargetTerminal()
	{
		return targetAnchor.getId();
	}

	public TerminalGM getTargetAnchor()
	{
		return targetAnchor;
	}

	@SuppressWarnings("unchecked")
	public List<LabelGM> getLabels()
	{
		// No labels at this level, so setAllLabelVisible and markForCopy only reach labels where
		// getLabels returns some.
		return Collections.EMPTY_LIST;
	}

	public void setAllLabelVisible(boolean vis)
	{
		for (LabelGM lbl : getLabels())
		{
			lbl.setLabelVisible(vis);
		}
		
		setLabelVisible(vis);
		fireRefresh();
	}

	public void insertBendpoint(int index, Bendpoint point)
	{
		// Each change to the bend point list fires the same "bendpoint" event with null old and
		// new values, so listeners must re-read the list.
		mBendpoints.add(index, point);
		firePropertyChange("bendpoint", null, null);
	}

	public void removeBendpoint(int index)
	{
		// An empty list is ignored silently; on a non-empty list an index outside the list still
		// throws from ArrayList.remove.
		if (mBendpoints.isEmpty())
		{
			return;
		}
		mBendpoints.remove(index);
		firePropertyChange("bendpoint", null, null);
	}

	public void setBendpoint(int index, Bendpoint point)
	{
		mBendpoints.set(index, point);
		firePropertyChange("bendpoint", null, null);
	}

	@SuppressWarnings("unchecked")
	public void setBendpoints(Vector<Bendpoint> points)
	{
		// The given Vector becomes the bend point list itself, so later changes made by the caller
		// to that Vector show up here.
		mBendpoints = points;
		firePropertyChange("bendpoint", null, null);
	}

	public void setSource(ChildGM source)
	{
		Object old = mSource;
		mSource = source;
		firePropertyChange("source", old, mSource);
	}

	public void setSourceTerminal(String terminal)
	{
		// The old terminal id is captured before the anchor is changed so the event carries both
		// values.
		Object old = sourceAnchor.getId();
		sourceAnchor.setId(terminal);
		firePropertyChange("sourceTerminal", old, terminal);
	}

	public void setSourceReferenceBounds(Rectangle referenceBounds)
	{
		sourceReferenceBounds = referenceBounds;
	}

	public void setTarget(ChildGM target)
	{
		Object old = mTarget;
		mTarget = target;
		firePropertyChange("target", old, mTarget);
	}

	public void setTargetTerminal(String terminal)
	{
		Object old = targetAnchor.getId();
		targetAnchor.setId(terminal);
		firePropertyChange("targetTerminal", old, terminal);
	}

	public void setTargetReferenceBounds(Rectangle referenceBounds)
	{
		targetReferenceBounds = referenceBounds;
	}

	public String toString()
	{
		return new StringBuilder("DiagramConnectionSubPart(").append(getSource()).append(",").append(getSourceTerminal()).append("->").append(getTarget()).append(",").append(getTargetTerminal()).append(")").toString();
	}

	public void saveState(IDiagramMemento memento, boolean forCopyPaste)
	{
		super.saveState(memento, forCopyPaste);

		// Anchor points are written before bend points; restoreState looks them up by child name,
		// so the order does not matter on reading.
		saveAnchorpoints(memento, forCopyPaste);

		saveBendpoints(memento, forCopyPaste);

		// Endpoint and terminal ids are written only when both endpoints exist; a connection
		// missing either is saved without them.
		if (hasValidEndpoints())
		{
			memento.putString(ID_SOURCE, mSource.getId());
			memento.putString(ID_SOURCE_ANCHOR, sourceAnchor.getId());
			memento.putString(ID_TARGET, mTarget.getId());
			memento.putString(ID_TARGET_ANCHOR, targetAnchor.getId());
		}

		memento.putString(ID_ROUTER, this.router.name());
		memento.putString(ID_EXTERNAL_VISIBILITY, Boolean.toString(isExternalVisibility()));
	}

	private void saveBendpoints(IDiagramMemento memento, boolean forCopyPaste)
	{
		if (mBendpoints.size() > 0)
		{
			IDiagramMemento memBend = (IDiagramMemento) memento.createChild(BENDPOINTS);
			for (Bendpoint b : mBendpoints)
			{
				WireBendpoint rbp = (WireBendpoint) b;
				// The position is stored on each bend point so restoreBendpoints can insert it
				// back at the same place.
				rbp.setSavedIndex(mBendpoints.indexOf(b));
				IDiagramMemento child = memBend.createChild(rbp);
				rbp.saveState(child, forCopyPaste);
			}
		}
	}

	private void saveAnchorpoints(IDiagramMemento memento, boolean forCopyPaste)
	{
		if (mAnchorpoints.size() > 0)
		{
			IDiagramMemento memAnchor = (IDiagramMemento) memento.createChild(ANCHORPOINTS);
			for (Bendpoint b : mAnchorpoints)
			{
				// Every anchor point is expected to be a RelativeAnchorpoint; any other Bendpoint
				// type fails the cast.
				RelativeAnchorpoint rap = (RelativeAnchorpoint) b;
				IDiagramMemento child = memAnchor.createChild(rap);
				rap.saveState(child, forCopyPaste);
			}
		}
	}

	public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
	{
		super.restoreState(memento, forCopyPaste);

		// getPersistable resolves the saved endpoint id to an already restored element; a null
		// result means it cannot be found yet.
		ChildGM newSource = (ChildGM) memento.getPersistable(memento.getString(ID_SOURCE));
		sourceAnchor.setId(memento.getString(ID_SOURCE_ANCHOR));

		ChildGM newTarget = (ChildGM) memento.getPersistable(memento.getString(ID_TARGET));
		targetAnchor.setId(memento.getString(ID_TARGET_ANCHOR));

		if ((newSource == null) || (newTarget == null))
		{
			// Unresolved connections are queued in the shared static list so restoreConnections
			// can try them again after the rest of the table is restored.
			mArrConnections.add(memento);
		}
		else
		{
			IDiagramMemento childMemento = (IDiagramMemento) memento.getChild("Anchorpoints");
			if (childMemento != null)
			{
				restoreAnchorpoints(childMemento, forCopyPaste);
			}

			IDiagramMemento bendMemento = (IDiagramMemento) memento.getChild("Bendpoints");
			if (bendMemento != null)
			{
				restoreBendpoints(bendMemento, forCopyPaste);
			}

			// init runs after the point lists are restored, so anchor points are already present
			// when the endpoints call back into addInput or addOutput.
			init(newSource, newTarget, forCopyPaste);
			memento.trackCreatedConnectionGM(this);
		}
		// Applied after init, so the saved router overrides any router setParent chose from the
		// diagram setting; this runs for deferred connections too.
		setRouterType(RouterType.safeValueOf(memento.getString(ID_ROUTER)));
		// Boolean.valueOf on a missing key returns false, so a memento without this entry restores
		// the connection as not externally visible.
		externalVisibility = Boolean.valueOf(memento.getString(ID_EXTERNAL_VISIBILITY));
	}

	@SuppressWarnings("unchecked")
	private void restoreAnchorpoints(IDiagramMemento memento, boolean forCopyPaste)
	{
		// Clearing first keeps anchor points from accumulating if the same instance is restored
		// more than once.
		getAnchorpoints().clear();

		IMemento[] children = memento.getChildren();
		for (int i = 0; i < children.length; i++)
		{
			RelativeAnchorpoint rap = new RelativeAnchorpoint();
			rap.restoreState((IDiagramMemento) children[i], forCopyPaste);
			getAnchorpoints().add(rap);
		}
	}

	@SuppressWarnings("unchecked")
	private void restoreBendpoints(IDiagramMemento memento, boolean forCopyPaste)
	{
		getBendpoints().clear();

		IMemento[] children = memento.getChildren();
		for (int i = 0; i < children.length; i++)
		{
			WireBendpoint wbp = new WireBendpoint();
			wbp.restoreState((IDiagramMemento) children[i], forCopyPaste);
			// Inserting at the saved index requires the children to arrive in saved order: with
			// indices 0, 1, 2 each insert lands at the current end, while an index beyond the list
			// size makes ArrayList.add throw.
			getBendpoints().add(wbp.getSavedIndex(), wbp);
		}
	}

	/**
	 * Shared by every instance and filled by restoreState, so it holds connection mementos across
	 * calls until restoreConnections clears it.
	 */
	private static ArrayList<IDiagramMemento> mArrConnections = new ArrayList<IDiagramMemento>();

	@SuppressWarnings("unchecked")
    public static void restoreConnections(IDiagramMemento memento, boolean forCopyPaste)
	{
		// First pass over every saved connection; any whose endpoints cannot be resolved adds
		// itself to mArrConnections.
		IMemento[] children = memento.getChildrenInTable("Connections");
		for (int i = 0; i < children.length; i++)
		{
			restoreConnection((IDiagramMemento) children[i], forCopyPaste);
		}

		// Iterating a clone lets restoreState append to mArrConnections again during this second
		// pass without disturbing the loop.
		ArrayList<IDiagramMemento> copies = (ArrayList<IDiagramMemento>)ConnectionGM.mArrConnections.clone();
		for (IDiagramMemento copy : copies)
		{
			restoreConnection(copy, forCopyPaste);
		}

		// Whatever is still unresolved after the single retry is dropped here and not restored.
		ConnectionGM.mArrConnections.clear();
	}

	private static void restoreConnection(IDiagramMemento memento, boolean forCopyPaste)
	{
		IAdaptable adaptable = memento.createElement();
		// Only elements that are BaseGM and whose memento permits restoring are restored; anything
		// else is skipped without error.
		if ((adaptable instanceof BaseGM) && memento.allowRestoreData())
		{
			BaseGM model = (BaseGM) adaptable;
			model.restoreState(memento, forCopyPaste);
			
			// Copy-paste restore defers registering the connection with its endpoints, so it is
			// done here once both endpoints are known.
			if (forCopyPaste && model instanceof ConnectionGM && ((ConnectionGM) model).hasValidEndpoints()) {
			    ConnectionGM connGM = (ConnectionGM)model;
			    connGM.updateInit();
			}
		}
	}

	@SuppressWarnings("unchecked")
    public void addInput(ConnectionGM connection)
	{
		super.addInput(connection);
        List<Bendpoint> anchorpoints = getAnchorpoints();
		for (Bendpoint b : anchorpoints)
		{
			RelativeAnchorpoint rap = (RelativeAnchorpoint) b;
			// When another connection attaches to this one, any anchor point still waiting for its
			// edge and carrying that connection's id is bound to it now.
			if (rap.getAnchoringEdge() == null && rap.getAnchoringEdgeId().equals(connection.getId()))
			{
				rap.setAnchoringEdge(connection);
			}
		}
		// A structure change names the attached connection so listeners can refresh just that
		// relation.
		fireStructureChange(INPUTADDED, connection);
	}

	public void removeInput(ConnectionGM connection)
	{
		super.removeInput(connection);
		fireStructureChange(INPUTREMOVED, connection);
	}

	@SuppressWarnings("unchecked")
    public void addOutput(ConnectionGM connection)
	{
		super.addOutput(connection);
		List<Bendpoint> anchorpoints = getAnchorpoints();
		for (Bendpoint b : anchorpoints)
		{
			RelativeAnchorpoint rap = (RelativeAnchorpoint) b;
			if (rap.getAnchoringEdge() == null && rap.getAnchoringEdgeId().equals(connection.getId()))
			{
				rap.setAnchoringEdge(connection);
			}
		}
		fireStructureChange(OUTPUTADDED, connection);
	}

	public void removeOutput(ConnectionGM connection)
	{
		super.removeOutput(connection);
		fireStructureChange(OUTPUTREMOVED, connection);
	}

	/**
	 * Gets object's foreground color.<br>
	 * The attribute is described by {@link FormatFeature#FOREGROUND_COLOR}
	 * @return the foregroundColor
	 */
	public Color getForegroundColor()
	{
		return getFeatureStore().getColor(FormatFeature.FOREGROUND_COLOR);
	}

	/**
	 * Gets the line width of the connection.<br>
	 * The attribute is described by {@link FormatFeature#LINE_WIDTH}
	 * @return the lineWidth
	 */
	public int getLineWidth()
	{
		// Stored widths below one are raised to one; a stored 0 gives a width of 1.
		return Math.max(1, getFeatureStore().getInt(FormatFeature.LINE_WIDTH));
	}

	/**
	 * Gets the line style of all the segments of a connection.<br>
	 * The attribute is described by {@link FormatFeature#LINE_STYLE}
	 * @return the segment line style
	 */
	public ConnectionLineStyle getConnLineStyle()
	{
		ConnectionLineStyle connectionLineStyle;
		try
		{
			// A stored name that matches no ConnectionLineStyle constant yields null rather than
			// an exception.
			connectionLineStyle = ConnectionLineStyle.valueOf(getFeatureStore().getString(FormatFeature.LINE_STYLE));
		}
		catch (IllegalArgumentException ex)
		{
			connectionLineStyle = null;
		}
		return connectionLineStyle;
	}

	/**
	 * Gets the begin point style of the connection.<br>
	 * The attribute is described by {@link FormatFeature#SOURCE_DECORATOR}
	 * @return the begin point style
	 */
	public ConnectionPointStyle getBeginPointStyle()
	{
		ConnectionPointStyle beginPointStyle;
		try
		{
			// Unknown decorator names give null, leaving callers to handle a missing begin style.
			beginPointStyle = ConnectionPointStyle.valueOf(getFeatureStore().getString(FormatFeature.SOURCE_DECORATOR));
		}
		catch (IllegalArgumentException ex)
		{
			beginPointStyle = null;
		}
		return beginPointStyle;
	}

	/**
	 * Gets the end point style of the connection.<br>
	 * The attribute is described by {@link FormatFeature#TARGET_DECORATOR}
	 * @return the end point style
	 */
	public ConnectionPointStyle getEndPointStyle()
	{
		ConnectionPointStyle endPointStyle;
		try
		{
			endPointStyle = ConnectionPointStyle.valueOf(getFeatureStore().getString(FormatFeature.TARGET_DECORATOR));
		}
		catch (IllegalArgumentException ex)
		{
			endPointStyle = null;
		}
		return endPointStyle;
	}

	/**
	 * Specifies whether the given decorator is supported
	 * @param beginPointStyle
	 * @return return whether the given decorator is supported
	 */
	public boolean isBeginPointStyleSupported(ConnectionPointStyle beginPointStyle)
	{
		// Hollow diamond and hollow triangle are rejected; every other style, and null, is
		// reported as supported.
		return beginPointStyle != ConnectionPointStyle.HollowDiamond && beginPointStyle != ConnectionPointStyle.HollowTriangle;
	}

	/**
	 * Specifies whether the given decorator is supported
	 * @param endPointStyle
	 * @return return whether the given decorator is supported
	 */
	public boolean isEndPointStyleSupported(ConnectionPointStyle endPointStyle)
	{
		return endPointStyle != ConnectionPointStyle.HollowDiamond && endPointStyle != ConnectionPointStyle.HollowTriangle;
	}

	/**
	 * Gets the begin point size.<br> The attribute is described by
	 * {@link FormatFeature#SOURCE_DECORATOR_SIZE}
	 * 
	 * @return the begin point size
	 */
	public ConnectionPointSize getBeginPointSize()
	{
		try
		{
			// Unlike the style getters, an unknown size name falls back to Medium instead of null.
			return ConnectionPointSize.valueOf(getFeatureStore().getString(FormatFeature.SOURCE_DECORATOR_SIZE));
		}
		catch (IllegalArgumentException e)
		{
			return ConnectionPointSize.Medium;
		}
	}

	/**
	 * Gets the end point size.<br> The attribute is described by
	 * {@link FormatFeature#TARGET_DECORATOR_SIZE}
	 * 
	 * @return the end point size
	 */
	public ConnectionPointSize getEndPointSize()
	{
		try
		{
			return ConnectionPointSize.valueOf(getFeatureStore().getString(FormatFeature.TARGET_DECORATOR_SIZE));
		}
		catch (IllegalArgumentException e)
		{
			return ConnectionPointSize.Medium;
		}
	}
	
	/**
     * Sets the connection router type. 
     */
    public void setRouterType(RouterType type)
    {
        RouterType oldRouter = router;
        router = type;
        // The event is fired even when the new router equals the old one.
        firePropertyChange(PROPERTY_ROUTER_CHANGED, oldRouter, type);
    }

    /**
     * Requests removal of all edge bend points.
     */
    public void removeEdgeBendPoints()
    {
        // Only an event is fired, carrying the current router; the bend point list itself is left
        // untouched here, so removal depends on whoever listens.
        firePropertyChange(PROPERTY_ROMOVE_BEND_POINTS_CHANGED, null, router);
    }

    public RouterType getRouterType()
    {
        return router;
    }

    /* (non-Javadoc)
     * @see ChildGM#setParent(com.lanronia.ui.infrastructure.gef.model.IParentGM)
     */
    public void setParent(IParentGM parent)
    {
        // The router is taken from the diagram only when the parent actually changes to a
        // DiagramGM; super.setParent runs in every case.
        if (getParent() != parent && parent instanceof DiagramGM && parent != null)
        {
            DiagramEditor editor = ((DiagramGM)parent).getDiagramEditor();
            if (editor != null && editor.getDiagram() != null)
            {
                Integer connectionRouter = editor.getDiagram().getConnectionRouter();
                // Manual maps to straight, rectilinear to rectilinear and curved to curved; any
                // other diagram setting leaves the router unchanged.
                if (connectionRouter.equals(DiagramGM.ROUTER_MANUAL))
                {
                    setRouterType(RouterType.STRAIGHT);
                }
                else if (connectionRouter.equals(DiagramGM.ROUTER_RECTILINEAR))
                {
                    setRouterType(RouterType.RECTILINEAR);
                }
                else if (connectionRouter.equals(DiagramGM.ROUTER_CURVED))
                {
                    setRouterType(RouterType.CURVED);
                }
            }
        }
        super.setParent(parent);
    }

	private void initDefaultRoutingType()
	{
	}
	/**
	 * Field initializers run before the constructor body, so every new connection starts with the
	 * curved router until setParent or restoreState changes it.
	 */
	private RouterType router = RouterType.CURVED;

	/**
	 * Sets the abosolute points to the connection.
	 * 
	 * @param constraintList
	 *            the abosolute points
	 */
	public void setAbsolutePoints(List<Bendpoint> constraintList)
	{
        // Each given location becomes a WireBendpoint with zero relative dimensions and zero
        // weight, holding a copy of that location so later changes to the input points do not move
        // it.
        Vector<Bendpoint> points = new Vector<Bendpoint>();
        Dimension dim = new Dimension(0, 0);
        for (int i = 0; i < constraintList.size(); i++)
        {
            WireBendpoint wbp = new WireBendpoint();
            wbp.setRelativeDimensions(dim, dim);
            wbp.setAbsoluteLocation(constraintList.get(i).getLocation().getCopy());
            wbp.setWeight(0f);
            points.add(wbp);
        }
        // The whole list is replaced at once, so listeners receive a single "bendpoint" event for
        // all points.
        setBendpoints(points);
	}
	
	public INamespace getChildPresentationElementNamespace(IParentGM parentGM)
    {
        return null;
    }
    
    @Override
    public void markForCopy()
    {
        super.markForCopy();
        List<LabelGM> labels = getLabels();
        if(labels != null && labels.size() > 0)
        {
            for (LabelGM label : labels)
            {
                label.markForCopy();
            }
        }
    }
    
    /**
     * If the parent container of the connection is visible and attached to external container, then it returnes true otherwise false.
     * @return true if the parent container of the connection is visible and attached to external container, otherwise returns false.
     */
    public boolean isFullyVisible()
    {
        // True only when both the element itself is visible and its external visibility flag is
        // set.
        if (isVisible() && isExternalVisibility())
        {
            return true;
        }
        return false;
    }
    
    /**
     * Sets the external visibility of the parent container or detached container from external container.
     * @param externalVisibility is set to true if the parent container is attached to external container, otherwise false.
     */
    public void setExternalVisibility(boolean externalVisibility)
    {
        // The event fires only on an actual change, carrying the inverse of the new value as the
        // old one.
        if (this.externalVisibility != externalVisibility)
        {
            this.externalVisibility = externalVisibility;
            firePropertyChange("Visible", !externalVisibility, externalVisibility);
        }
    }
    
    /**
     * Returns the external visibilty of the connection. If parents connection visibility is set to ture, then its external visibility is true.
     * @return external visibility.
     */
    public boolean isExternalVisibility()
    {
        return externalVisibility;
    }

    public boolean isFullyContainedInEAGroup(EAGroupGM groupGM)
    {
		// A null group is never considered to contain the connection.
		if (null != groupGM)
		{
			// Node endpoints are checked directly against the group, while connection endpoints
			// recurse, so a connection is contained only if every node reached through its
			// endpoint chain lies in the group.
			if (this.getSource() instanceof NodeGM && this.getTarget() instanceof NodeGM)
			{
				NodeGM sourceGM = (NodeGM) this.getSource();
				NodeGM targetGM = (NodeGM) this.getTarget();
	
				if (sourceGM.isContainedByEAGroup(groupGM) && targetGM.isContainedByEAGroup(groupGM))
				{
					return true;
				}
			}
			else if ((this.getSource() instanceof ConnectionGM) && (this.getTarget() instanceof NodeGM))
			{
				ConnectionGM sourceGM = (ConnectionGM) this.getSource();
				NodeGM targetGM = (NodeGM) this.getTarget();
	
				if (sourceGM.isFullyContainedInEAGroup(groupGM) && targetGM.isContainedByEAGroup(groupGM))
				{
					return true;
				}
			}
			else if ((this.getSource() instanceof NodeGM) && (this.getTarget() instanceof ConnectionGM))
			{
				NodeGM sourceGM = (NodeGM) this.getSource();
				ConnectionGM targetGM = (ConnectionGM) this.getTarget();
	
				if (targetGM.isFullyContainedInEAGroup(groupGM) && sourceGM.isContainedByEAGroup(groupGM))
				{
					return true;
				}
			}
			else if ((this.getSource() instanceof ConnectionGM) && (this.getTarget() instanceof ConnectionGM))
			{
				ConnectionGM sourceGM = (ConnectionGM) this.getSource();
				ConnectionGM targetGM = (ConnectionGM) this.getTarget();
	
				if (sourceGM.isFullyContainedInEAGroup(groupGM) && targetGM.isFullyContainedInEAGroup(groupGM))
				{
					return true;
				}
			}
		}
		// Any other endpoint types, including a missing endpoint, also lead here and report false.
		return false;
	}
}
