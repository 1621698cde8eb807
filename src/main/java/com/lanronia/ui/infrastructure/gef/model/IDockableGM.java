/*
 * Contract for a node that docks to an edge of an IDockParentGM, exposing its edge, dock type and
 * dock parent.
 */
package com.lanronia.ui.infrastructure.gef.model;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;

public interface IDockableGM {
	Point calculateNewDockLocation(String oldID, Object oldInfo, Object newInfo, NodeGM newParent);

	DockLocation getDockLocation();
	void setDockLocation(DockLocation loc);

	DockType getDockType();

	boolean isDocked();
	
	IDockParentGM getDockParent();
	void setDockParent(IDockParentGM parent);
	
	enum DockType {
		CenterToEdge, EdgeToEdge, 
	}
	
	enum DockLocation {
		Undocked, North, South, East, West;
		
		/**
		 * Maps the Draw2d PositionConstants compass values to edges; any other value, including a
		 * corner, yields Undocked.
		 */
		public static DockLocation get(int loc) {
			if (loc == PositionConstants.NORTH) return North;
			if (loc == PositionConstants.SOUTH) return South;
			if (loc == PositionConstants.EAST) return East;
			if (loc == PositionConstants.WEST) return West;
			
			return Undocked;
		}
		
		/**
		 * North and South count as horizontal edges and East and West as vertical; Undocked is
		 * neither.
		 */
		public boolean isHorizontalEdge() {
			return (this == North || this == South);
		}
		
		public boolean isVerticalEdge() {
			return (this == East || this == West);
		}
	}
	
	
}
