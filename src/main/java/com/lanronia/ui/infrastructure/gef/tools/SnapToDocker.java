/*
 * Snaps a single dockable part, whether being moved or created, onto the border of a dock
 * container it overlaps. Absolute bounds of candidate containers are collected once and cached in
 * containerInfo, and rebuilt only when the request switches between clone and non-clone. When the
 * dragged rectangle overlaps the innermost visible container without lying fully inside it, the
 * result is shifted so the rectangle's centre sits on the first touching edge, checked in the
 * order north, south, west, east. The chosen container is stored in the request's extended data
 * under DOCK_CHILD, where isDockingRequest and getDockContainer read it.
 */
package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IBasePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IDockContainer;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.handles.HandleBounds;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;

public class SnapToDocker extends SnapToHelper
{

    /**
     * Pairs a candidate container's absolute bounds with its part, so that the rectangles are
     * computed once per cache build.
     */
    private class ContainerInfo
    {
        public PrecisionRectangle rect = null;
        public BasePart part = null;

        public ContainerInfo(PrecisionRectangle rect, BasePart part)
        {
            this.rect = rect;
            this.part = part;
        }
    }

    /**
     * Stays null until the first docking snap, then is reused on every later snap of the same
     * clone mode, so bounds are not re-read as the pointer moves.
     */
    protected ContainerInfo[] containerInfo = null;
    /**
     * The clone flag the cache was built with; a change forces a rebuild because clone requests do
     * not exclude the dragged parts.
     */
    private boolean cachedCloneBool;
    public static final String DOCK_CHILD = "DockChild";

    public static boolean isDockingRequest(Request genericRequest)
    {
        if (getDockContainer(genericRequest) != null)
        {
            return true;
        }
        
        return false;
    }
    
    public static IDockContainer getDockContainer(Request genericRequest)
    {
        IDockContainer result = null;
        // Yields null when the key is absent, when it was cleared by snapRectangle, or when its
        // value is not an IDockContainer.
        Object obj = genericRequest.getExtendedData().get(DOCK_CHILD);
        if (obj instanceof IDockContainer)
        {
            result = (IDockContainer) obj;
        }
        
        return result;
    }
    
    protected BasePart container;

    public SnapToDocker(BasePart container)
    {
        this.container = container;
    }

    public int snapPoint(Request request, int snapLocations, 
            PrecisionRectangle[] rects, PrecisionPoint result)
    {
        // The result rectangle starts at zero, so after snapping it holds only the correction,
        // which is added to the point; only rects[0] is snapped.
        PrecisionRectangle resultRect = new PrecisionRectangle();
        int locations = snapRectangle(request, snapLocations, rects[0], resultRect);
        result.preciseX += resultRect.preciseX;
        result.preciseY += resultRect.preciseY;
        result.updateInts();
        return locations;
    }

    @Override
    public int snapRectangle(Request request, int snapOrientation, 
            PrecisionRectangle baseRect, PrecisionRectangle result)
    {
        // if this request does not snap, unregister anything that may have registered
        // in the dock container
        request.getExtendedData().put(DOCK_CHILD, null);

        // Clearing the key first means a request that no longer overlaps a container carries no
        // container stored by an earlier snap.
        if (request instanceof ChangeBoundsRequest)
        {
            ChangeBoundsRequest req = (ChangeBoundsRequest)request;
            List<IBasePart> parts = req.getEditParts();
            // Only a move of exactly one part with a dockable model is snapped; multi-part moves
            // pass through unchanged.
            if (parts.size()==1 && parts.get(0).getModel() instanceof IDockableGM)
            {
                return calculateSnapRectangle(request, baseRect, result, snapOrientation);
            }
        }
        if (request instanceof CreateRequest)
        {
            CreateRequest createRequest = (CreateRequest)request;
            if (createRequest.getNewObject() instanceof IDockableGM)
            {
                return calculateSnapRectangle(request, baseRect, result, snapOrientation);
            }
        }

        // Nothing was snapped, so every requested orientation is returned to be handled by other
        // helpers.
        return snapOrientation;
    }

    private int calculateSnapRectangle(Request request, PrecisionRectangle baseRect, PrecisionRectangle result, int snapLocation) 
    {
        // Works on a copy so that the caller's rectangle is left unchanged.
        baseRect = baseRect.getPreciseCopy();

        boolean isClone = request.getType().equals("clone");
        
        if ( containerInfo==null || isClone != cachedCloneBool )
        {
            // create info only when missing or when the clone mode changed
            cachedCloneBool = isClone;
            //cache the list of parts that will be potentially dock targets
            List exclusionSet = Collections.EMPTY_LIST;

            // On a clone the originals stay in place and remain dock targets; on a move the parts
            // being dragged are left out so a part cannot dock to itself.
            if (!isClone && request instanceof GroupRequest)
            {
                //filter editParts that are being moved, unless they are cloned
                exclusionSet = ((GroupRequest) request).getEditParts();
            }
            
            populateContainerRects(generateSnapPartsList(exclusionSet));
            
        }
        ContainerInfo dockContainer = null; //the container that matches best
        
        //first off, see if it intersects one of the visible containers
        for (int i = 0; i < containerInfo.length; i++)
        {
            if (containerInfo[i].rect.intersects(baseRect) && containerInfo[i].part.getGEFModel().isVisible()
                    && (dockContainer == null || dockContainer.rect.contains(containerInfo[i].rect)))
            {
                // prefer the innermost container: a later match nested inside the current one wins
                dockContainer = containerInfo[i];
            }
        }
        // A rectangle fully inside the container is not snapped, so docking only applies when it
        // crosses the container's border.
        if (dockContainer != null && !dockContainer.rect.contains(baseRect))
        {
        	// Each edge is a zero-thickness rectangle between two corners, so intersection means
        	// the dragged rectangle crosses that border.
        	Rectangle north = new Rectangle(dockContainer.rect.getTopLeft(), dockContainer.rect.getTopRight());
        	Rectangle south = new Rectangle(dockContainer.rect.getBottomLeft(), dockContainer.rect.getBottomRight());
        	Rectangle west = new Rectangle(dockContainer.rect.getTopLeft(), dockContainer.rect.getBottomLeft());
        	Rectangle east = new Rectangle(dockContainer.rect.getTopRight(), dockContainer.rect.getBottomRight());
        	Point baseCenter = baseRect.getCenter();
        	double newCenter = 0;
        	// Only the axis crossing the edge moves: with the top edge at y 100 and the base
        	// centre at y 95, preciseY grows by 5, putting the centre on the edge.
        	if ( baseRect.intersects(north) )
        	{
        		newCenter = dockContainer.rect.preciseY;
        		result.preciseY += (newCenter-baseCenter.y);
        	}
        	else if (baseRect.intersects(south))
        	{
        		newCenter = dockContainer.rect.preciseY+dockContainer.rect.height;
        		result.preciseY += (newCenter-baseCenter.y);
        	}
        	else if (baseRect.intersects(west))
        	{
        		newCenter = dockContainer.rect.preciseX;
	    		result.preciseX += (newCenter-baseCenter.x);
        	}
        	else if (baseRect.intersects(east))
        	{
        		newCenter = dockContainer.rect.preciseX+dockContainer.rect.preciseWidth;
	    		result.preciseX += (newCenter-baseCenter.x);
        	}
            // Stores the container so that later request handling can find the dock target through
            // getDockContainer.
            request.getExtendedData().put(DOCK_CHILD, dockContainer.part);
        	result.updateInts();
            // Returning 0 reports that no orientation is left to snap.
            return 0;
        }
        return snapLocation;
    }
    
    protected List generateSnapPartsList(List exclusions)
    {
        // generate partsList depending on what our container is
        List children = getAllChildren(container, IDockContainer.class);
        // The helper's own container is a candidate too when it is a dock container, so parts can
        // dock to its border as well as to its descendants'.
        if (container instanceof IDockContainer)
        {
            children.add(container);
        }
        // Removes parts being dragged, which are given on non-clone requests.
        children.removeAll(exclusions);
        
        return children;
    }

    private void populateContainerRects(List parts)
    {
        int size = parts.size();
        containerInfo = new ContainerInfo[size];
        for (int i = 0; i < size; i++)
        {
            BasePart child = (BasePart) parts.get(i);
            // Absolute bounds are used so that containers at any nesting depth are compared in the
            // same coordinate space as the dragged rectangle.
            PrecisionRectangle bounds = 
                new PrecisionRectangle(child.getAbsoluteBounds());
            bounds.updateInts();
            containerInfo[i] = new ContainerInfo(bounds, child); 
        }
    }

    protected Rectangle getFigureBounds(GraphicalEditPart part)
    {
        // Handle bounds are preferred when the figure provides them; otherwise the plain figure
        // bounds are used.
        IFigure fig = part.getFigure();
        if (fig instanceof HandleBounds)
        {
            return ((HandleBounds) fig).getHandleBounds();
        }
        return fig.getBounds();
    }
    
    /**
     * Return all descendants of part that are of the given type, found by a depth 
     * first search.
     * @param part EditPart 
     * @param type the class the descendants must be assignable to
     * @return <b>parts</b> a generic list of all children of type
     */
    protected static <Type> List<Type> getAllChildren(final BasePart part, Class type) 
    {
        // Matches are added before their own descendants, and the search also descends through
        // children that do not match, as long as they are BaseParts.
        List<Type> allChildren = new LinkedList<Type>();
        List children = part.getChildren();
        for (Object child : children)
        {
            if (type.isAssignableFrom(child.getClass()))
            {
                allChildren.add((Type)child);
            }
            if (child instanceof BasePart)
            {
                List<Type> childsChildren = getAllChildren((BasePart) child, type);
                allChildren.addAll(childsChildren);
            }
        }
        return allChildren;
    }
}
