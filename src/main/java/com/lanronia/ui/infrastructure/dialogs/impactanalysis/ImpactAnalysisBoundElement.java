package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.List;

/**
 * The impact analysis bound element. This extra is used in order to 
 * create the relationship back to the model element so it can be
 * retrieved later. ( in a filterable manner) 
 */
public class ImpactAnalysisBoundElement {
	
	private IElement boundElement;
	
	/**
	 * The parent is only set through setParent; addChild does not link the child back.
	 */
	private ImpactAnalysisBoundElement parent;
	
	private ETArrayList<ImpactAnalysisBoundElement> children = new ETArrayList<ImpactAnalysisBoundElement>();
	
	public ImpactAnalysisBoundElement(IElement element)
	{
		this.boundElement = element;
	}
	
	/**
	 * @return Returns the boundElement.
	 */
	public IElement getBoundElement() {
		return boundElement;
	}
	
	/**
	 * @return Returns the parent.
	 */
	public ImpactAnalysisBoundElement getParent() {
		return parent;
	}
	
	/**
	 * @param ele The parent to set.
	 */
	public void setParent(ImpactAnalysisBoundElement ele) {
		this.parent = ele;
	}
	
	/**
	 * @return Returns the children.
	 */
	public List<ImpactAnalysisBoundElement> getChildren() {
		// Returns the live list, so changes made through it bypass the duplicate check in
		// addChild.
		return children;
	}
	
	/**
	 * Adds the element to the list of children if it is not already there.
	 */
	public void addChild(ImpactAnalysisBoundElement ele)
	{
		children.addIfNotInList(ele);
	}
}
