package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INodePE;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.gef.support.ImportedDescriptionGenerator;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Base model for a diagram node that has a location and a size. The setters fire property-change
 * events, and subclasses opt out of resizing or add labels by overriding the hooks below.
 */
public abstract class NodeGM extends ChildGM implements INodePE
{
  
    
	/**
	 * Lower bound that setSize clamps both sides to. restoreState does not apply it.
	 */
	private static final int MIN_HEIGHT = 20;
    private static final int MIN_WIDTH = 20;
    
    protected Point location;
    protected Dimension size;
    /**
     * One array shared by every node, built on first use. Concurrent first calls may each build
     * it, and the last write wins with the same two entries.
     */
    private static volatile IPropertyDescriptor[] descriptors = null;

    public static final String ID_SIZE = "size";
    public static final String ID_LOCATION = "location";
    public static final String ID_EXPAND = "expand";

    private static final String ID_X = "x";
    private static final String ID_Y = "y";
    private static final String ID_WIDTH = "width";
    private static final String ID_HEIGHT = "height";

    public NodeGM(int width, int height)
    {
        location = new Point(0, 0);
        // Both sides stay -1 until a size is given here, through setSize or through restoreState.
        size = new Dimension(-1, -1);
        this.size.width = width;
        this.size.height = height;
    }

    public NodeGM()
    {
        location = new Point(0, 0);
        size = new Dimension(-1, -1);
    }

    public Point getLocation()
    {
        return location;
    }

    public void setLocation(Point p)
    {
        if (p != null) {
	        // An equal point returns with no event. Otherwise the caller's Point object itself
	        // becomes the location, so mutating it later changes the model without an event.
	        if (location.equals(p)) {return;}
	
	        Point oldLocation = location;
	        location = p;
	        firePropertyChange(ID_LOCATION, oldLocation, p);
        }
    }

    public Dimension getSizeIncludingLabels()
    {
        return size;
    }
    
    public Dimension getSize()
    {
        return size;
    }

    public void setSize(Dimension d)
    {
        if (d != null && resizable()) {
	        // Clamps the caller's Dimension in place before comparing. For example, (5, 40)
	        // becomes (20, 40), so a request that equals the current size after clamping fires
	        // nothing. Non-resizable nodes ignore the call.
	        d.width = Math.max(NodeGM.MIN_WIDTH, d.width);
	        d.height = Math.max(NodeGM.MIN_HEIGHT, d.height);
	        if (size.equals(d)) {return;}
	
	        Dimension oldDimension = size;
	
	        size = d;
	        firePropertyChange(ID_SIZE, oldDimension, size);
        }
    }
    
    public boolean isDisplayShadow()
    {
    	return getFeatureStore().getBoolean(FormatFeature.SHADOW);
    }

    public boolean isDisplayGradient()
    {
    	return getFeatureStore().getBoolean(FormatFeature.GRADIENT);
    }

    public Rectangle getBounds()
    {
        return new Rectangle(getLocation(), getSize());
    }

    public boolean resizable()
    {
        return true;
    }

    public boolean proportionalResize()
    {
        return false;
    }

    public boolean isItemNode()
    {
        return true;
    }

    @Override
    public IPropertyDescriptor[] getPropertyDescriptors()
    {
        // Filter flags mark both entries as expert, which the property sheet hides unless expert
        // properties are shown.
        if (descriptors == null)
        {
            PropertyDescriptor propertysize = new PropertyDescriptor(ID_SIZE, "Size");
            propertysize.setFilterFlags(new String[] { IPropertySheetEntry.FILTER_ID_EXPERT });
            PropertyDescriptor propertylocation = new PropertyDescriptor(ID_LOCATION, "Location");
            propertylocation.setFilterFlags(new String[] { IPropertySheetEntry.FILTER_ID_EXPERT });

            descriptors = new IPropertyDescriptor[] { propertysize, propertylocation };
        }
        // Callers get a copy of the array, so they cannot replace the shared entries. The
        // descriptor objects themselves are still shared.
        return descriptors.clone();
    }

    @Override
    public Object getPropertyValue(Object propName)
    {
        // Each call wraps the current size or location object, so the property source works on the
        // live model values.
        if (ID_SIZE.equals(propName))
        {
            // Make the size of the model available for GEF property sheet.
            return new DimensionPropertySource(getSize());
        }
        else if (ID_LOCATION.equals(propName))
        {
            // Make the location of the model available for GEF property sheet.
            return new LocationPropertySource(getLocation());
        }
        return null;
    }

    @Override
    public void saveState(IDiagramMemento memento, boolean forCopyPaste)
    {
        super.saveState(memento, forCopyPaste);
        // Written after the superclass state, under the keys that restoreState reads back.
        memento.putInteger(ID_X, location.x);
        memento.putInteger(ID_Y, location.y);
        memento.putInteger(ID_WIDTH, size.width);
        memento.putInteger(ID_HEIGHT, size.height);
    }

    @Override
    public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
    {
        super.restoreState(memento, forCopyPaste);
        // Mutates the existing Point and Dimension in place. No property-change events fire, and
        // the size skips the minimum clamp and the resizable check.
        location.x = memento.getInteger(ID_X);
        location.y = memento.getInteger(ID_Y);
        size.width = memento.getInteger(ID_WIDTH);
        size.height = memento.getInteger(ID_HEIGHT);
    }
    
    public int getBorderWidth() {
    	return getFeatureStore().getInt(FormatFeature.LINE_WIDTH);
    }
    
    public Color getBorderColor() {
    	return getFeatureStore().getColor(FormatFeature.FOREGROUND_COLOR);
    }
    
    public Color getBackgroundColor() {
    	return getFeatureStore().getColor(FormatFeature.SIMPLE_BACKGROUND_COLOR);
    }
    
    public String getImportDescription()
    {
        Object object = getAdapter(IElement.class);
        if (object instanceof IElement)
        {
            IElement element = (IElement) object;
            IParentGM parentGefModel = getParent();
            if (parentGefModel != null)
            {
                object = parentGefModel.getAdapter(INamespace.class);
                if (object instanceof INamespace)
                {
                    INamespace parent = (INamespace) object;

                    ImportedDescriptionGenerator generator = new ImportedDescriptionGenerator();
                    generator.setChild(element);
                    generator.setParent(parent);

                    return generator.getDescription();
                }
            }
        }
        return "";
    }

    public boolean isParentDeleted(boolean validElement)
    {
        // Walks up through ChildGM parents only while the flag is still true. It returns true only
        // if true was passed in and no ElementContainerGM ancestor has a null or deleted element.
        // A parent that is not a ChildGM ends the walk.
        for (IParentGM parentGefModel = getParent(); validElement && parentGefModel instanceof ChildGM; parentGefModel = ((ChildGM) parentGefModel).getParent())
        {   	
            if (parentGefModel instanceof ElementContainerGM)
            {
            	ElementContainerGM e = (ElementContainerGM)parentGefModel;
                validElement = e.getElement() != null && !e.getElement().isDeleted();
            }
        }
        return validElement;
    }
    
    /**
     * Calculates the new location of this dockable node after the given container has been moved or resized.
     * On a move the node keeps its offset to the container. On a resize the node's position along the edge
     * it is docked to is scaled in proportion to the container's size change, and a node docked to the far
     * edge is shifted by the change in the container's size. The node's own size is not changed.
     * 
     * @param propopertyBeingChanged - the property that is being modified.  Only can be 'location' or 'size'
     * @param oldValue - object representing the old value.  object is either a Point or Dimension
     * @param newValue - object representing the new value.  object is either a Point or Dimension
     * @param containerGM - the Containing Element that is being moved or resized
     * @return the new location, or null if the property is neither 'location' nor 'size'
     */
    public Point _calculateNewDockLocation(String propopertyBeingChanged, Object oldValue, Object newValue, NodeGM containerGM)
    {
    	// The container's location is read when this method is called. Any change to it by the
    	// same resize is taken as already applied.
    	Point containerLocation = containerGM.getLocation();
    	
    	if ( propopertyBeingChanged.equals(ID_LOCATION) )
    	{
    		Point oldPoint = (Point)oldValue;
    		Point newPoint = (Point)newValue;

    		// A move shifts this node by the container's delta. For example, the container goes
    		// from (100,50) to (130,40), and a node at (200,60) goes to (230,50).
    		return new Point(this.location.x - (oldPoint.x - newPoint.x), this.location.y - (oldPoint.y - newPoint.y));
    	}
    	else if ( propopertyBeingChanged.equals(ID_SIZE) ){

    		Dimension newDimension = (Dimension)newValue;
    		Dimension oldDimension = (Dimension)oldValue;
    		
    		// The old width and height are divisors, so both must be nonzero for a meaningful
    		// ratio.
    		double relativex = (double)newDimension.width / oldDimension.width;
    		double relativey = (double)newDimension.height / oldDimension.height;


    		int newx = this.location.x;
    		int newy = this.location.y;
    		
    		// Only valid on nodes that implement IDockableGM, because the cast fails otherwise. On
    		// a horizontal edge, the x offset from the container scales with the width ratio. For
    		// example, the container is at x=100 and its width goes from 200 to 300, so a node at
    		// x=160 moves to 100+60*1.5=190. intValue truncates toward zero.
    		if ( ((IDockableGM)this).getDockLocation().isHorizontalEdge())
    		{
    			newx = Double.valueOf((this.location.x - containerLocation.x) * relativex).intValue() + containerLocation.x;  

    			// A node below the container's top is on the bottom edge, so it moves by the
    			// height change. For example, the height goes from 100 to 140, so y goes from 200
    			// to 240.
    			if ( this.location.y > containerLocation.y )
    			{
    				int yDiff = newDimension.height - oldDimension.height;
    				newy = this.location.y + yDiff;
    			}
    		}
    		// Mirror of the horizontal case. y scales with the height ratio, and a node right of
    		// the container's left edge moves by the width change.
    		if ( ((IDockableGM)this).getDockLocation().isVerticalEdge())
    		{
    			newy = Double.valueOf((this.location.y - containerLocation.y) * relativey).intValue() + containerLocation.y;  

    			if ( this.location.x > containerLocation.x )
    			{
    				int xDiff = newDimension.width - oldDimension.width;
    				newx = this.location.x + xDiff;
    			}
    		}	
    		
    		return new Point(newx, newy);
    	}
    	
    	//must be something wrong.  must be either a move or resize event
    	return null;
    }
    
    /**
     * return the namespace as the container for all children of the diagram element of this parent.
     * 
     * Getting the namespace is a bit iffy, because of its use of IAdaptable, so this helper function
     * can be overridden by the actual NodeGM that has a PE, but its lower classes have valid Elements. 
     * 
     * @param parentGM
     * @return the namespace for the children, null by default
     */
    public INamespace getChildPresentationElementNamespace(IParentGM parentGM)
    {
    	return null;
    }
    
    /**
     * This function readjusts the bounds of the displayed view object in depending Positive/Negative dimensions.
     * This is seen to handle the case of Negative Dimensions for resize actions, or cases wherein the bounds 
     * has changed so that the x diagram position must be the top left position of the bounds
     * 
     * @param bounds
     * @return the readjusted bounds
     */
    public Rectangle readjustBounds(Rectangle bounds)
    {
    	//Do nothing by default returns the same bounds
    	return bounds;
    }

    /**
     * Marks this node, its children and its parent EA group for copying.
     */
    @Override
    public void markForCopy()
    {
        super.markForCopy();
        // Recurses into every child node, so a whole subtree is marked.
        if (this instanceof IParentGM) {
            IParentGM childrenContainer = (IParentGM) this;
            List<NodeGM> children = childrenContainer.getChildren();
	
	        if (children != null && children.size() > 0)  {
	            for (NodeGM node : children) {
	            	node.markForCopy();
	            }
	        }
        }
        
        //Handles copying of EAGroups, so when only its bounds or labels are selected, the EAGroup Elements
        //also get their associated groups
        if(getParentEAGroup() != null)
        {
            // The parent group must be an EAGroupGM, and it is marked as well.
            EAGroupGM groupGM = (EAGroupGM) getParentEAGroup();
        	groupGM.markForCopy();
        }
    }
    
    /**
     * Called to reorder node.
     * @param newLocation -- new index of child relative to parent,
     * @see ParentGM#reorderChild(NodeGM, int)
     */
    public void reorderNode(int newLocation)
    {
        // Needs a non-null parent. The event carries the parent and the new index.
        getParent().reorderChild(this, newLocation);
        firePropertyChange(PROP_NODE_REORDERED, this.getParent(), Integer.valueOf(newLocation));

        // Recurse if this implements IDockParentGM
        if (this instanceof IDockParentGM) {
	        // Docked children are moved to the same index inside their own parents.
	        List<NodeGM> dockedChildren = ((IDockParentGM) this).getDockedChildren();
	        for (NodeGM dockedChild : dockedChildren) {
	            dockedChild.reorderNode(newLocation);
	        }
        }        
    }
    
    /**
     * The EA Group this node belongs to.
     */
    private IEAGroupGM mParentEAGroup = null;
    
    public IEAGroupGM getParentEAGroup()
    {
        return mParentEAGroup;
    }
    
    public void setParentEAGroup(IEAGroupGM parentEAGroup)
    {
        mParentEAGroup = parentEAGroup;
    }
    
    /**
     * Set on a node whose creation was rejected, so the commands that add it leave it out.
     */
    private boolean mDirty = false;
    
    public boolean isDirty()
    {
        return mDirty;
    }
    
    public void setDirty(boolean dirty)
    {
        mDirty = dirty;
    }
    
    /**
     * Return the overall bounding box of the node.
     * 
     * @return - the overall bounding box, made of the node's location and size.
     */
    public Rectangle getOverallBounds() {
        return new Rectangle(getLocation(), getSize());

    }
    
    /**
     * Sets the visibility of the label. By default set visibility of node label.
     */
    @Override
    public void setLabelVisible(boolean visible)
    {
        // Read before the superclass changes it, so only a real change triggers the bounds
        // refresh.
        boolean oldValue = isLabelVisible();
        super.setLabelVisible(visible);
        
        //Only need to update the bounds when the visibility changes
        if(oldValue != visible)
        {        
            updateContainedEAGroupBounds();
            updateParentEAGroupBounds();
        }
    }
    
    /**
     * Forces the GraphicalViewer to update the bounds of any EAGroupPart which is in the
     * bounds of this NodeGM.
     */
    public void updateContainedEAGroupBounds()
    {
        List<EAGroupGM> groupGMs = new ArrayList<EAGroupGM>();
        getContainedEAGroupBounds(groupGMs);
        if(groupGMs.size() > 0)
        {
            DiagramEditor editor = getDiagramGM().getDiagramEditor();
            if(editor != null)
            {
                for(EAGroupGM groupGM : groupGMs)
                {
                    // A selected group is deselected and reselected around the flag, so the viewer
                    // re-applies its selection after the forced bounds update is set.
                    EAGroupPart group = (EAGroupPart)editor.getEditPart(groupGM);
                    if(group != null)
                    {
                        boolean reselect = false;
                        if(group.getSelected() != EditPart.SELECTED_NONE)
                        {
                            editor.getGraphicalViewer().deselect(group);
                            reselect = true;
                        }
                        group.setForceSelectionBoundsUpdate(true);                    
                        if(reselect)
                            editor.getGraphicalViewer().appendSelection(group);
                    }
                }
            }
        }
    }
    
    /**
     * Fills the given list with EAGroupGMs already in the bounds of the NodeGM.
     * 
     * @param groupGMs - the list in which any EAGroupGM already contained within
     *                   the bounds of this NodeGM should be added.
     */
    public void getContainedEAGroupBounds(List<EAGroupGM> groupGMs)
    {
        //by default, does nothing since there are no virtual children
    }
    
    /**
     * Return the bounding box of the node, made of its location and size.
     * 
     * @return - the bounding box of the node.
     */
    public Rectangle getBoundsIncludingLabels() {
        return new Rectangle(getLocation(), getSize());

    }
    
    /**
     * Whether this NodeGM is contained by the given EAGroupGM, either directly or indirectly.
     * 
     * @return - whether this NodeGM is contained by the given EAGroupGM, either directly or indirectly.
     */
    public boolean isContainedByEAGroup(EAGroupGM groupGM)
    {
        boolean isContained = false;
        // Reference comparison. The search climbs only through parents that are NodeGM and stops
        // at the first other kind of parent.
        if(getParentEAGroup() == groupGM)
        {
            isContained = true;
        }
        else if (getParent() != null && getParent() instanceof NodeGM)
        {
            isContained = ((NodeGM)getParent()).isContainedByEAGroup(groupGM);
        }
        return isContained;
    }
    
    /**
     * Forces the GraphicalViewer to update the bounds of the EAGroupPart which contains this node
     * directly.
     */
    public void updateParentEAGroupBounds()
    {
        if(getParentEAGroup() != null)
        {
            DiagramEditor editor = getDiagramGM().getDiagramEditor();
            EAGroupGM groupGM = (EAGroupGM) getParentEAGroup();
            if(editor != null && groupGM != null)
            {
                EAGroupPart group = (EAGroupPart)editor.getEditPart(groupGM);
                if(group != null)
                {
                    boolean reselect = false;
                    if(group.getSelected() != EditPart.SELECTED_NONE)
                    {
                        editor.getGraphicalViewer().deselect(group);
                        reselect = true;
                    }
                    group.setForceSelectionBoundsUpdate(true);                    
                    if(reselect)
                        editor.getGraphicalViewer().appendSelection(group);
                }
            }
        }
    }
    
    /**
     * Property name used by reorderNode events.
     */
    public static final String PROP_NODE_REORDERED = "NODE_REORDERED";
}
