package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.gef.figures.StandardMarker;

/**
 * Represents the expand/collapse decoration area displayed on an expandable shape
 */
public class ExpandableMarkerGM extends NodeGM {

	/**
	 * Starts as None until the constructor sets the real marker.
	 */
	private StandardMarker mStandardMarker = StandardMarker.None;
	public static final String ID_MARKER = "marker";
	
	/**
	 * Creates a new instance of ExpandableMarkerGM
	 */
	public ExpandableMarkerGM(final StandardMarker marker) {
		// Fixed 24 by 24 decoration size.
		super(24,24);
		setMarker(marker);
	}

	/**
	 * Returns the marker standard
	 *  @return The standard marker from the StandardMarker enum
	 */
	public StandardMarker getMarker() {
		return mStandardMarker;
	}

	@Override
	public boolean isItemNode() {
		return (false);
	}

	/**
	 * Sets the marker standard
	 *  @param standardMarker marker from the StandardMarker enum
	 */
	public void setMarker(final StandardMarker standardMarker) {
		StandardMarker oldMarker = mStandardMarker;
		mStandardMarker = standardMarker;
		// The marker is stored both in the field and as a property value, and both must stay in
		// step.
		setPropertyValue(ID_MARKER, standardMarker);
		firePropertyChange(ID_MARKER, oldMarker, standardMarker);
	}

	/**
	 * Get the element corresponding to the Parent GraphicModel, If no one then return null. 
	 */
	protected IElement getParentElement() {
		 IParentGM parent = getParent();
		 // Returns null when there is no parent. getExpandMarkerGM on the owning node sets the
		 // parent.
		 return parent != null? parent.getAdapter(IElement.class) : null;
	}
}
