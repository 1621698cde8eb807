/*
 * Diagram model for a BP event that can dock onto the edge of a container node. It adds a
 * Dimension property whose value joins the event's flow and trigger type, and setting that
 * property transforms the underlying event and adds triggers. Docking state and its persistence
 * are delegated to a Dockable. calculateNewDockLocation recomputes the docked position when the
 * container moves or resizes.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.ui.domain.bp.diagrams.figures.EventFlow;
import com.lanronia.ui.infrastructure.gef.model.DetachedElementLabelGM;
import com.lanronia.ui.infrastructure.gef.model.Dockable;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.IDockParentGM;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Implements a gef model element for a BP Event
 */
public class BPEventGM extends DetachedElementLabelGM implements IDockableGM {

	/**
	 * Holds the dock location and dock parent behind the IDockableGM methods below, with dock type
	 * CenterToEdge.
	 */
	Dockable dockable = new Dockable(IDockableGM.DockType.CenterToEdge);

    public static final String ID_DIMENSION = "dimension";
    /**
     * Shared by all instances: built on first request from the parent's descriptors plus
     * Dimension. Each call returns a clone, so callers cannot alter the cached array.
     */
    private static volatile IPropertyDescriptor[] descriptors = null;

	public BPEventGM() {
		super(34, 34);
	}
	
    public boolean proportionalResize()
    {
        return true;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyDescriptors()
     */
    public IPropertyDescriptor[] getPropertyDescriptors()
    {
        if (descriptors == null)
        {
            IPropertyDescriptor[] parentDescriptors = super.getPropertyDescriptors();
            int iLength = parentDescriptors.length;
            descriptors = new IPropertyDescriptor[iLength + 1];

            for (int i = 0; i < iLength; i++)
                descriptors[i] = parentDescriptors[i];

            descriptors[iLength] = new PropertyDescriptor(ID_DIMENSION, "Dimension");            
        }
        return descriptors.clone();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyValue(java.lang.Object)
     */
    public Object getPropertyValue(Object propName)
    {
        Object obj = null;

        if (ID_DIMENSION.equals(propName))
            obj = new BPEventPropertySource(getFlow(),getType());
        else
            obj = super.getPropertyValue(propName);

        return obj;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.views.properties.IPropertySource#setPropertyValue(java.lang.Object, java.lang.Object)
     */
    public void setPropertyValue(Object id, Object value)
    {
        if (ID_DIMENSION.equals(id))
        {
            IBPEvent event = (IBPEvent)getElement();
        	
    		// The value must be a "flow,type" string with at least two tokens, each trimmed; fewer
    		// tokens make nextToken throw NoSuchElementException. For example, "Start, None" on an
    		// event whose flow is Start and type None changes nothing.
    		String newValue = (String)value;
            StringTokenizer st = new StringTokenizer(newValue, ",");

        	String flow = st.nextToken().trim();
        	
        	if(!flow.equals(getFlow()))
        	{
        		// The flow token must be an EventFlow constant name, or valueOf throws. The
        		// transformed event is installed through the IElementGM adapter, and the trigger
        		// step below works on it.
        		event = event.transform(EventFlow.valueOf(flow).getTransformType());
        		IElementGM elementGM = (IElementGM)getAdapter(IElementGM.class);
        		elementGM.setElement(event);
        	}
        	
        	String type = st.nextToken().trim();
        	
        	if(!type.equals(getType()))
        	{
        		// The type token must name a BPEventTriggerType constant. A new trigger from
        		// FactoryRetriever is added to the adapted namespace, typed and appended to the
        		// event's trigger list. If the created object is not an INamedElement, nothing is
        		// added.
        		BPEventTriggerType triggerType =  BPEventTriggerType.valueOf(type);
        		Object object = FactoryRetriever.instance().createType("BPEventTrigger",null) ;

        		if(object instanceof INamedElement)
        		{
        			INamedElement namedElement = (INamedElement)object;
        			INamespace namespace = (INamespace)getAdapter(INamespace.class);
        			namespace.addElement(namedElement);
        			BPEventTrigger trigger = (BPEventTrigger) namedElement;
        			trigger.setTriggerType(triggerType);
        			List<IBPEventTrigger> triggers = event.getEventTriggers();
        			triggers.add(trigger);
        		}
        	}
        }
        else
        {
            super.setPropertyValue(id, value);
        }
    }
    
	/**
	 * Returns the flow of the underlying event, or Start if there is no event.
	 */
	public String getFlow(){
		IElement element =  getElement();
		if(element instanceof IBPEvent)
		{
			IBPEvent event = (IBPEvent)element;
			BPEventType eventType = event.getEventType();
			return eventType.getString();
		}
		return BPEventType.Start.toString();
	}
	
	/**
	 * Returns the trigger type of the underlying event, or None if there is no event.
	 */
	public String getType(){
		IElement element =  getElement();
		if(element instanceof IBPEvent)
		{
			IBPEvent event = (IBPEvent)element;
			return event.getTriggerType().toString();
		}
		return BPEventTriggerType.None.toString();
	}

	@Override
	public DockLocation getDockLocation() {
		return dockable.getDockLocation();
	}

	@Override
	public void setDockLocation(DockLocation dockLocation) {
		dockable.setDockLocation(dockLocation);
	}
	
	public DockType getDockType() {
		return dockable.getDockType();
	}

	@Override
	public boolean isDocked() {
		return dockable.isDocked();
	}
	
	public IDockParentGM getDockParent() {
		return dockable.getDockParent();
	}

	@Override
	public void setDockParent(IDockParentGM dockParent) {
		dockable.setDockParent(dockParent);
	}
	
	public void saveState(IDiagramMemento memento, boolean forCopyPaste)
	{
		super.saveState(memento, forCopyPaste);
		// A normal save always writes dock state. A copy-paste save writes it only when the dock
		// parent is a NodeGM that is itself selected for copy.
		if(!forCopyPaste)
			dockable.saveState(memento);
		else
		{
			IDockParentGM dockParentGM = getDockParent();
			if(dockParentGM != null && dockParentGM instanceof NodeGM)
			{
				NodeGM nodeParentGM = (NodeGM) dockParentGM;
				if(nodeParentGM.getSelectedForCopy())
					dockable.saveState(memento);
			}
		}
	}

	public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
	{
		super.restoreState(memento, forCopyPaste);
		// Dock state is read back whether or not this is a paste.
		dockable.restoreState(memento);
	}

	@Override
	public Point calculateNewDockLocation(String propopertyBeingChanged, Object oldValue, Object newValue, NodeGM containerGM) 
	{
		// Returns this docked event's new position for a change to the container's location or
		// size, starting from this element's current location; any other property gives null.
		Point containerLocation = containerGM.getLocation();
		if (propopertyBeingChanged.equals("location"))
		{
			Point oldPoint = (Point)oldValue;
			Point newPoint = (Point)newValue; 
			// A move shifts the event by the container's displacement. For example, at (100,50)
			// with the container moving from (10,10) to (30,5), old minus new is (-20,5), giving
			// (120,45).
			return new Point(location.x -(oldPoint.x-newPoint.x),location.y -(oldPoint.y-newPoint.y));
		}
		else if(propopertyBeingChanged.equals("size"))
		{
			Dimension newDimension = (Dimension)newValue;
			Dimension oldDimension = (Dimension)oldValue;
			double relativex =  (double)newDimension.width/oldDimension.width;
			double relativey =  (double)newDimension.height/oldDimension.height;
			int newx = location.x;
			int newy = location.y;
			// On a horizontal edge, the x offset from the container's left is scaled by the width
			// ratio, and an event below the container's top follows the height change. For
			// example, a container at (0,0) resized from 100x50 to 200x70 moves (40,45) to
			// (80,65).
			if(getDockLocation().isHorizontalEdge())
			{
				newx = Double.valueOf((location.x - containerLocation.x) * relativex).intValue() + containerLocation.x;
				if(location.y > containerLocation.y)
				{
					int yDiff = newDimension.height - oldDimension.height;
					newy = location.y +yDiff;
				}
			}
			// On a vertical edge, the y offset is scaled by the height ratio, and an event right
			// of the container's left follows the width change.
			if(getDockLocation().isVerticalEdge())
			{
				newy = Double.valueOf((location.y - containerLocation.y) * relativey).intValue() + containerLocation.y;
				if(location.x > containerLocation.x)
				{
					int xDiff = newDimension.width - oldDimension.width;
					newx = location.x +xDiff;
				}
			}
			return new Point(newx, newy);
		}
		else
			return null;
		
	}
}
