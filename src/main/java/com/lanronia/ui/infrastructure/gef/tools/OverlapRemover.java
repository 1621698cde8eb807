/*
 * Moves overlapping diagram nodes to the right so that nodes sharing a parent no longer intersect.
 * Each node's bounds are copied into a SortRect, and the list is sorted by starting x. It is then
 * walked from the largest x down; a node that intersects a sibling moves to that sibling's right
 * edge plus a margin, keeping its y. Moves change the copies first, so later checks see them, and
 * each node is written back once.
 */
package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A utility class to remove overlapping nodes.
 */
public class OverlapRemover {
    
	class SortRect {
	    private int sortNum;
		private Rectangle rectangle;
		private NodeGM nodeGM;
		
		SortRect(NodeGM nodeGM) {
			this.nodeGM = nodeGM;
			// A copy, so moves stay local until written back; sortNum keeps the starting x even
			// after moves.
			rectangle = nodeGM.getBounds().getCopy();
			sortNum = rectangle.x;
		}
	}
	
	class SortRectComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			SortRect r1 = (SortRect) o1;
			SortRect r2 = (SortRect) o2;
			// Ascending by starting x; ties return 0, and Collections.sort keeps their list order.
			if (r1.sortNum < r2.sortNum) {
				return -1;
			}
			else if (r1.sortNum == r2.sortNum) {
				return 0;
			} else
				return 1;
		} 
		
	}
	
    public OverlapRemover() {}

    /**
     * Remove the overlap nodes from a list of NodeGM objects.
     * @param nodeGMList a list of NodeGM
     */
    public void removeOverlappingNodes(List<NodeGM> nodeGMList) {
        List<SortRect> sortList = new ArrayList<SortRect>();
        for (NodeGM nodeGM : nodeGMList) {
            sortList.add(new SortRect(nodeGM));
        }
        Collections.sort(sortList, new SortRectComparator());
        
        int margin = 10;
        int right = 0;
        
        for (int i = sortList.size() - 1; i >= 0; i--) {
            SortRect furtherRect = sortList.get(i);
            // Compares against every other entry, so one node may move several times. Example:
            // closer spans x 0–50, further starts at 30, so further moves to 60.
            for (SortRect closerRect : sortList) {
                if (furtherRect.nodeGM == closerRect.nodeGM) {
                    continue;
                }
                if (furtherRect.nodeGM != null && closerRect.nodeGM != null) {
                    // Only nodes with the same parent are compared.
                    if (furtherRect.nodeGM.getParent() != closerRect.nodeGM.getParent()) {
                        continue;
                    }
                }
                if (closerRect.rectangle.intersects(furtherRect.rectangle)) {
                    right = closerRect.rectangle.getRight().x + margin;
                    furtherRect.rectangle.setLocation(right, furtherRect.rectangle.getTop().y);
                }
            }
            furtherRect.nodeGM.setLocation(furtherRect.rectangle.getLocation().getCopy());
         }
    }

}
