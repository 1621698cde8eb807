/*
 * Moves nodes to the right when they overlap another node with the same parent, then writes the
 * new locations back to the nodes. Each node's bounds are copied into a SortRect and the list is
 * sorted by original x. The list is then walked from the largest x to the smallest. Each visited
 * rectangle is compared with every other entry, and on each intersection it moves to 10 pixels
 * past that entry's right edge, keeping its y.
 */
package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This class simply moves overlapping rectangles to the right.
 */
public class OverlapRemover
{

    /**
     * Holds a working copy of the node's bounds, so moves happen on the copy first; sortNum is the
     * original x.
     */
    class SortRect
    {
        SortRect( NodeGM nodeGM )
        {
            this.nodeGM = nodeGM;
            this.rectangle = nodeGM.getBounds().getCopy();        
            this.sortNum = this.rectangle.x;        
        }
        private int sortNum;
        private Rectangle rectangle;
        private NodeGM nodeGM;
    }
    
    /**
     * Orders by original x ascending; equal x values compare as 0, so Collections.sort keeps their
     * list order.
     */
    class SortRectComparator implements Comparator
    {

        public int compare(Object test, Object compareTo)
        {
            SortRect testSR = (SortRect) test;
            SortRect compareSR = (SortRect) compareTo;
            if ( testSR.sortNum < compareSR.sortNum )
            {
                return -1; // compareTo is > than test
            }
            else
                if ( testSR.sortNum == compareSR.sortNum )
                {
                    return 0;
                }
            return 1; // compareTo is < than test    
        }
        
    }

    public void removeOverlappingNodes(List<NodeGM> nodeGMList)
    {
        List<SortRect> sortList = new ArrayList<SortRect>();
        for ( NodeGM nodeGM : nodeGMList)
        {
            sortList.add( new SortRect(nodeGM) );
        }
        // sort the list by x value (smallest is first)
        Collections.sort(sortList, new SortRectComparator() );
        // Gap left between a moved rectangle and the one it overlapped.
        int margin = 10;
        // work backwards
        for ( int i=sortList.size()-1; i>=0; i--)
        {
            SortRect furtherRect = sortList.get(i);
            for ( SortRect closerRect : sortList )
            {
                // Skips the node itself and, when both nodes are set, any node under a different
                // parent.
                if ( ( furtherRect.nodeGM == closerRect.nodeGM ) || (furtherRect.nodeGM != null) && ( closerRect.nodeGM != null ) && (furtherRect.nodeGM.getParent() != closerRect.nodeGM.getParent()) )
                {
                    continue;
                }
                // Uses closerRect's current rectangle, which may already have been moved earlier
                // in the pass; a closer rectangle at x 0 with width 50 sends furtherRect to x 60.
                if ( closerRect.rectangle.intersects(furtherRect.rectangle) )
                {
                    // move furtherRect to the right of closerRect
                    furtherRect.rectangle.setLocation(closerRect.rectangle.getRight().x+margin, furtherRect.rectangle.getTop().y);
                }
                
            }
			// Since our rect may have been changed, save the new location
			furtherRect.nodeGM.setLocation(furtherRect.rectangle.getLocation().getCopy());
        }
        
    }
    
}
