package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.ui.infrastructure.gef.figures.StandardMarker;

/**
 * Defines the different expansion states of an expandable shape
 */
public enum ExpansionState 
{
	/** Shape is collapsed*/
	COLLAPSED, 
	/** Shape is expanded*/
	EXPANDED;
	
	/**
	 * Returns the opposite/inverted expansion state
	 */
	public ExpansionState invert() {
		// With only two constants, invert always toggles.
		return equals(COLLAPSED) ? EXPANDED : COLLAPSED;
	}
	
	/**
	 * Returns the appropriate expand/collapse marker for the state
	 */
	public StandardMarker getMarker() {
		// restoreState uses this mapping to sync the marker.
		return (equals(COLLAPSED) ? StandardMarker.Collapsed : StandardMarker.Expanded);
	}
}
