/*
 * Computes new positions that spread three or more selected diagram parts evenly along one axis,
 * and checks beforehand whether a selection can be spread. calculateEvenSpacing sorts the parts by
 * their NodeGM location, measures the selection's bounding box and the sum of the part sizes, and
 * derives one gap from the difference. The first part stays put, and each following part is placed
 * one size plus one gap after the previous one. Only parts that move go into the returned map, so
 * callers apply it as a set of location changes. isValidSelection is the matching check: it
 * requires a common parent and, for overlapping parts inside a non-diagram container, enough room
 * to lay them out.
 */
package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.DetachedElementLabelGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class SpaceEvenlyUtility
{	
    /**
     * Returns a map from each moved part to its new location. The map is empty for fewer than
     * three parts and for any format other than HORIZONTAL or VERTICAL; LEFT, RIGHT, TOP and
     * BOTTOM fall through and do no work. Parts that keep their place are absent from the map.
     */
    public static HashMap<EditPart, Point> calculateEvenSpacing(List<EditPart> objectList, int format)
        {
            HashMap<EditPart, Point> objectNewPositionMap = new HashMap<EditPart, Point>();

        	// With two parts, the first stays as the anchor and the last keeps its place, so there
        	// is nothing between them to move.
        	if (objectList.size() > 2)
        	{
	            switch (format)
                {
                    case PositionConstants.LEFT:
                    case PositionConstants.RIGHT:
                    	break;
                    case PositionConstants.TOP:
                    case PositionConstants.BOTTOM:
                    	break;
                    case PositionConstants.HORIZONTAL:
                    	calculateHorizontalEvenSpacing(objectList, objectNewPositionMap);
                        break;
                    case PositionConstants.VERTICAL:
                    	calculateVerticalEvenSpacing(objectList, objectNewPositionMap);
                        break;
                }
        	}

            return objectNewPositionMap;
        }

        /**
         * Places parts left to right with equal gaps. Example: three parts 10 wide at x 0, 15 and
         * 50 give bounds from x 0 to 60 and a combined width of 30, so the gap is 30 / 2 = 15. The
         * first part stays at 0, the second moves to 0 + 10 + 15 = 25, and the last stays at 50
         * because 25 + 10 + 15 lands there.
         */
        private static void calculateHorizontalEvenSpacing(List<EditPart> objectList, HashMap<EditPart, Point> objectNewPositionMap)
        {
            List<EditPart> sortedObjectList = getSortObjectList(objectList, PositionConstants.HORIZONTAL);

        	
        	// The extent counts only parts that have a NodeGM model and a graphical edit part. The
        	// combined width counts every graphical part.
        	int overallExtentWidth = getObjectsOverallExtentWidth(objectList);
            int combinedWidth = getObjectsCombinedWidth(objectList);
            int objCount = objectList.size();
            // The divisor is at least 2, since this is only reached for three or more parts.
            // Integer division truncates, so any remainder ends up in the gap before the last
            // part, which is not moved unless the parts overlap.
            int horizontalSpacing = (overallExtentWidth - combinedWidth) / (objCount - 1);
            int nextX = 0;

            EditPart firstObject = sortedObjectList.get(0);
            EditPart lastObject = sortedObjectList.get(objCount - 1);

            // A zero or negative gap means the parts together fill or exceed their own span, so
            // they only fit if the row grows to the right of the first part.
            boolean overlapping = horizontalSpacing <= 0;
            if (overlapping)
            {
                // overlapping objects: use a minimal gap and move the last object as well
                horizontalSpacing = 1;
            }
            for (EditPart part : sortedObjectList)
            {
                Point location = getLocation(part);
                Dimension objSize = getObjSize(part);

                // The first part anchors the row: its x is the starting point, and it is never put
                // in the map.
                if (part == firstObject)
                {
                    nextX = location.x;
                }
                else if (part != lastObject || (part == lastObject) && overlapping)
                    {
                    	// The copy leaves the model's own Point unchanged; only x differs in the
                    	// stored location.
                    	Point newLocation = location.getCopy();
                    	newLocation.x = nextX;
                    	objectNewPositionMap.put(part, newLocation);
                    }
                // The cursor advances past every part, first and last included, so each placement
                // depends on all the sizes before it in sorted order.
                nextX += objSize.width + horizontalSpacing;
            }
        }

        /**
         * Uses the same scheme as the horizontal case, on the y axis with heights. The topmost
         * part anchors the column, and the bottom part stays unless the gap would be zero or
         * negative.
         */
        private static void calculateVerticalEvenSpacing(List<EditPart> objectList, HashMap<EditPart, Point> objectNewPositionMap)
        {
            List<EditPart> sortedObjectList = getSortObjectList(objectList, PositionConstants.VERTICAL);

        	
            int overallExtentHeight = getObjectsOverallExtentHeight(objectList);
            int combinedHeight = getObjectsCombinedHeight(objectList);
            int objCount = objectList.size();
            int verticalSpacing = (overallExtentHeight - combinedHeight) / (objCount - 1);
            int nextY = 0;

            EditPart firstObject = sortedObjectList.get(0);
            EditPart lastObject = sortedObjectList.get(objCount - 1);

            boolean overlapping = verticalSpacing <= 0;
            if (overlapping)
            {
                // overlapping objects: use a minimal gap and move the last object as well
                verticalSpacing = 1;
            }
            for (EditPart part : sortedObjectList)
            {
                Point location = getLocation(part);
                Dimension objSize = getObjSize(part);

                if (part == firstObject)
                {
                    nextY = location.y;
                }
                else if (part != lastObject || (part == lastObject) && overlapping)
                    {
                    	Point newLocation = location.getCopy();
                    	newLocation.y = nextY;
                    	objectNewPositionMap.put(part, newLocation);
                    }
                nextY += objSize.height + verticalSpacing;
            }
        }
        
        /**
         * Builds a new list sorted by ascending x (HORIZONTAL) or y (VERTICAL) using insertion.
         * Each part goes before the first already-sorted part with a strictly greater coordinate,
         * so parts with equal coordinates keep their input order. Any other format returns an
         * empty list.
         */
        public static List<EditPart> getSortObjectList(List<EditPart> objectList, int format)
        {
        	List<EditPart> sortedList = new ArrayList<EditPart>(objectList.size());
        	
            switch (format)
            {
                case PositionConstants.HORIZONTAL:
     	            for (EditPart part : objectList)
     	            {
     	                Point location = getLocation(part);
    	
     	                for (EditPart sortedPart : sortedList)
     	                {
         	                Point refLocation = getLocation(sortedPart);
         	                if (refLocation.x > location.x)
         	                {
         	                	// The enhanced for loop gives no index, so indexOf finds the
         	                	// insertion point. Breaking right after the insert stops the loop
         	                	// from iterating a list it has just modified.
         	                	int index = sortedList.indexOf(sortedPart);
         	                	sortedList.add(index, part);
         	                	break;
         	                }
     	                }
     	                // A part not placed before any larger one is the largest so far, so it is
     	                // appended.
     	                if (!sortedList.contains(part))
     	                {
 	                		sortedList.add(part);
     	                }
     	            }
                	break;
                case PositionConstants.VERTICAL:
     	            for (EditPart part : objectList)
     	            {
     	                Point location = getLocation(part);
    	
     	                for (EditPart sortedPart : sortedList)
     	                {
         	                Point refLocation = getLocation(sortedPart);
         	                if (refLocation.y > location.y)
         	                {
         	                	int index = sortedList.indexOf(sortedPart);
         	                	sortedList.add(index, part);
         	                	break;
         	                }
     	                }
     	                if (!sortedList.contains(part))
     	                {
 	                		sortedList.add(part);
     	                }
     	            }
                    break;
            }
            return sortedList;
        }

        /**
         * Reads the position from the NodeGM model and gives null for any other model. Every part
         * passed to the sort and spacing code therefore needs a NodeGM model.
         */
        private static Point getLocation(EditPart part)
        {
            Point location = null;
            Object model = part.getModel();

            if (model instanceof NodeGM)
            {
                NodeGM nodeGM = (NodeGM) model;
                location = nodeGM.getLocation();
            }
            return location;
        }

        /**
         * For a DetachedElementLabelGM the size comes from the model, so attached labels count
         * toward width and height. Other graphical parts use their figure's current bounds, and
         * non-graphical parts count as zero size.
         */
        private static Dimension getObjSize(EditPart part)
        {
            Dimension objSize = null;
            
            if (part instanceof AbstractGraphicalEditPart)
            {
            	Object model = part.getModel();
           		if (model instanceof DetachedElementLabelGM)
           		{
           			DetachedElementLabelGM parentGM = (DetachedElementLabelGM)model;
           			objSize = parentGM.getSizeIncludingLabels();
           		}
           		else
           		{
           			AbstractGraphicalEditPart graphicPart = (AbstractGraphicalEditPart)part;
           			objSize = graphicPart.getFigure().getBounds().getSize();
               	}
            }
            else
            {
            	objSize = new Dimension();
            }
            return objSize;
        }

        /**
         * Non-graphical parts add nothing here, matching the zero size getObjSize gives them.
         */
        private static int getObjectsCombinedWidth(List<EditPart> objectList)
        {
            int width = 0;

            for (EditPart part : objectList)
            {
                if (part instanceof AbstractGraphicalEditPart)
                {
                	Dimension objSize = getObjSize(part);
                    width += objSize.width;
                }
            }
            return width;
        }

        private static int getObjectsCombinedHeight(List<EditPart> objectList)
        {
            int height = 0;

            for (EditPart part : objectList)
            {
                if (part instanceof AbstractGraphicalEditPart)
                {
                	Dimension objSize = getObjSize(part);
                    height += objSize.height;
                }
            }
            return height;
        }

        
        private static int getObjectsOverallExtentWidth(List<EditPart> objectList)
        {
            Rectangle bounds = getSelectionBound(objectList);
            return bounds.width;
        }

        private static int getObjectsOverallExtentHeight(List<EditPart> objectList)
        {
            Rectangle bounds = getSelectionBound(objectList);
            return bounds.height;
        }

        /**
         * Computes the union of location plus size over every part with a NodeGM model and a
         * graphical edit part. Starting the corners at MAX and -MAX lets the first qualifying part
         * set both. An empty list yields a zero rectangle at the origin.
         */
        private static Rectangle getSelectionBound(List<EditPart> objectList)
        {
            Point topLeftPt;
            Point bottomRightPt;

            if (objectList.size() > 0)
            {
                topLeftPt = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
                bottomRightPt = new Point(-Integer.MAX_VALUE, -Integer.MAX_VALUE);

                for (EditPart part : objectList)
                {
                    Object model = part.getModel();
                    if (model instanceof NodeGM && part instanceof AbstractGraphicalEditPart)
                    {
                    	NodeGM nodeGM = (NodeGM) model;
                    	if (nodeGM.getLocation().x < topLeftPt.x)
                        {
                            topLeftPt.x = nodeGM.getLocation().x;
                        }
                        if (nodeGM.getLocation().y < topLeftPt.y)
                        {
                            topLeftPt.y = nodeGM.getLocation().y;
                        }
        
                        Dimension objSize = getObjSize(part);
                        // The far corner is location plus size, so labels included by getObjSize
                        // widen the bounds.
                        Point objBottomRightPt = new Point(nodeGM.getLocation().x + objSize.width, nodeGM.getLocation().y + objSize.height);
                        if (objBottomRightPt.x > bottomRightPt.x)
                        {
                            bottomRightPt.x = objBottomRightPt.x;
                        }
                        if (objBottomRightPt.y > bottomRightPt.y)
                        {
                            bottomRightPt.y = objBottomRightPt.y;
                        }
                    }
                }
            }
            else
            {
                topLeftPt = new Point(0, 0);
                bottomRightPt = new Point(0, 0);
            }

            return new Rectangle(topLeftPt, bottomRightPt);
        }

    /**
     * Returns true only for three or more parts that share one parent. For HORIZONTAL or VERTICAL
     * under a parent other than DiagramPart, overlapping parts also need room in that parent.
     * Example: a combined width of 70 with the leftmost part at x 40 in a parent 100 wide leaves
     * 60, which is less than 70, so the selection is rejected.
     */
    public static boolean isValidSelection(List<EditPart> objectList, int format)
    {
    	boolean valid = true;

        if (objectList.size() >= 3)
        {
        	// Each parent is compared by identity with the first part's parent, and the first
        	// mismatch ends the scan.
        	EditPart refParentPart = objectList.get(0).getParent();
        	for (EditPart part : objectList)
        	{
        		if (part.getParent() != refParentPart)
        		{
        			valid = false;
        			break;
        		}
        	}
        	
        	if (valid)
        	{
	        	// For a DiagramPart parent the room check is skipped and the selection stays
	        	// valid.
	        	if (!(refParentPart instanceof DiagramPart))
	        	{
		            switch (format)
		            {
		                case PositionConstants.LEFT:
		                case PositionConstants.RIGHT:
		                	break;
		                case PositionConstants.TOP:
		                case PositionConstants.BOTTOM:
		                	break;
		                case PositionConstants.HORIZONTAL:
		                	int combinedWidth = getObjectsCombinedWidth(objectList);
		        			//check for the presence of overlapping objects
		                	if (combinedWidth > getObjectsOverallExtentWidth(objectList))
		                	{
	                			//if we have overlapping objects, make sure the parent has enough
	                			//room to lay them out side by side.
		                		List<EditPart> sortedList = getSortObjectList(objectList, format);
		                		Point startPt = getLocation(sortedList.get(0));
		                		Dimension parentSize = getObjSize(refParentPart);
		                		// Free space runs from the leftmost part's x to the width of the
		                		// parent figure.
		                		int freeSpace = parentSize.width - startPt.x;
		                		if (freeSpace < combinedWidth)
		                		{
		                			valid = false;
		                		}
		                	}
		                    break;
		                case PositionConstants.VERTICAL:
		        			int combinedHeight = getObjectsCombinedHeight(objectList);
		        			//check for the presence of overlapping objects
		        			if (combinedHeight > getObjectsOverallExtentHeight(objectList))
		                	{
			                	//if we have overlapping objects, make sure the parent has enough
			                	//room to lay them out one below the other.
		                		List<EditPart> sortedList = getSortObjectList(objectList, format);
		                		Point startPt = getLocation(sortedList.get(0));
		                		Dimension parentSize = getObjSize(refParentPart);
		                		// Free space runs from the topmost part's y to the height of the
		                		// parent figure.
		                		int freeSpace = parentSize.height - startPt.y;
		                		if (freeSpace < combinedHeight)
		                		{
		                			valid = false;
		                		}
		                	}
		                	break;
		            }
	        	}
        	}
        }
        else
        {
        	valid = false;
        }

        return valid;
    }
}
