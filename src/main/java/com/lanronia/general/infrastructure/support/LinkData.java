package com.lanronia.general.infrastructure.support;

import com.lanronia.general.infrastructure.core.IConceptualLink;

/**
 * Class that represents a relationship between an element (source or target) of the link and its related link.
 */
public class LinkData {
	
	private IConceptualLink link; // The link referenced by the relationship
	private Object element; // The source or target element of the link
	
	/**
	 * Neither argument is checked; a null link makes both isElement methods throw
	 * NullPointerException.
	 */
	public LinkData(IConceptualLink link, Object element) {
		this.link = link;
		this.element = element;
	}
	
	public Object getElement() {
		return element;
	}

	public IConceptualLink getLink() {
		return link;
	}
	
	/**
	 * Get if the element of this object is a target or not. 
	 */
	public boolean isElementTargetOfLink() {
		// An element listed among both sources and targets makes this and isElementSourceOfLink
		// both true.
		return link.getTargets().contains(element);
	}
	
	/**
	 * Get if the element of this object is a source or not. 
	 */
	public boolean isElementSourceOfLink() {
		return link.getSources().contains(element);
	}
}
