package com.lanronia.ui.infrastructure.gef.support;

import com.lanronia.ui.infrastructure.gef.model.ChildGM;

import java.util.Comparator;

/**
 * This class is used to find the level of a child graphical model.  It will traverse up the 
 * heirarchy of graphical models until a non-ChildGM object is reached.
 * 
 *
 */
public class GMHierarchyComparator implements Comparator {

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object arg0, Object arg1) {
		return compareLevel(arg0, arg1);
	}
	
	/**
	 * 
	 * Compare the levels.
	 * 
	 */
	private int compareLevel(Object o1, Object o2){
		// Deeper objects sort first: a level-2 child comes before a level-1 one, and equal levels
		// compare as 0.
		return getLevel(o2) - getLevel(o1);			
	}

	/**
	 * 
	 * Get the level by traversing up the parent chain until a non-ChildGM object is reached.
	 * Level zero is any object that is not a ChildGM.
	 * 
	 */
	private int getLevel(Object o){
		if(o instanceof ChildGM){
			final ChildGM gm = (ChildGM) o;
			// One level per ChildGM in the parent chain; the chain must end at a non-ChildGM, null
			// included, which counts as level 0.
			return getLevel(gm.getParent()) + 1;
		}		
		return 0;
	}
}
