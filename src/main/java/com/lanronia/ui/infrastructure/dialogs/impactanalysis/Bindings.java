package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBinding;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * The bindings class for impact analysis
 */
public class Bindings extends RelationshipTypes {
	
	private static final String DISPLAY_STRING = "Bindings";
	private static final String ICON = "binding.gif";
	/**
	 * Maps each element to its tree node. Within one getChildren call, elements that share an
	 * owner reuse the same ancestor node.
	 */
	private HashMap<IElement,ImpactAnalysisBoundElement> map  = new HashMap<IElement,ImpactAnalysisBoundElement>();
	
	
	@Override
	public String getDisplayString() {
		return DISPLAY_STRING;
	}
	
	@Override
	public Image getDisplayImage() {
		return InfrastructurePlugin.getImageGenerator().getIconForFile(ICON);
	}

	@Override 
	public Object[] getChildren() {
		// The map is cleared so every call builds fresh nodes.
		map.clear();
		ETArrayList<ImpactAnalysisBoundElement> list = new ETArrayList<ImpactAnalysisBoundElement>();
		ImpactAnalysisBoundElement boundElement;
		IElement element = getElement();
		// check for incoming binding
		if (element instanceof IBindingTarget && !((IBindingTarget) element).isInvisibleTarget()) {
			IBindingTarget target = (IBindingTarget)element;
			IBinding incomingBinding = target.getIncomingBinding();
			if (incomingBinding != null) {
				// get the source element
				IElement sourceElement = incomingBinding.getSource();
				// add the source element and its children to the list of top level elements
				boundElement = buildHierarchy(sourceElement);
				// Elements that share a root owner return the same root node, which addIfNotInList
				// adds only once.
				list.addIfNotInList(boundElement);
			}
		}	
		// check for outgoing binding(s)
		if (element instanceof IBindable) {
			IBindable bindable = (IBindable)element;
			IBinding outgoingBinding = bindable.getOutgoingBinding();
			if (outgoingBinding != null) {
				// get all the target element(s)
				List<IElement> targetElements = outgoingBinding.getTargets();
				for (IElement targetElement : targetElements) {
					if (targetElement instanceof IBindingTarget && !((IBindingTarget) targetElement).isInvisibleTarget()) {
						// add the binding target element and its children to the list of top level elements
						boundElement = buildHierarchy(targetElement);
						list.addIfNotInList(boundElement);
					}
				}
			}
		}
		return list.toArray();
	}
	
	/**
	 * Builds the tree hierarchy by walking up the owners of the given element
	 * 
	 * @param element The binding (source or target) element
	 * @return The top-level element
	 */
	private ImpactAnalysisBoundElement buildHierarchy(IElement element) {
		ImpactAnalysisBoundElement boundElement = map.get(element);
		boolean linked = boundElement != null;
		if (boundElement == null) {
			boundElement = new ImpactAnalysisBoundElement(element);
			map.put(element, boundElement);
		}
		// get the owner of the current element
		IElement parentElement =  (IElement)element.getOwner();
		ImpactAnalysisBoundElement parentBoundElement;
		while (parentElement != null) {
			// check if the parent has already been added to the map
			parentBoundElement = map.get(parentElement);
			boolean parentLinked = parentBoundElement != null;
			// if parent not found, then add on
			if (parentBoundElement == null) {
				parentBoundElement = new ImpactAnalysisBoundElement(parentElement);
				map.put(parentElement, parentBoundElement);
			} 
			if (!linked) {
				boundElement.setParent(parentBoundElement);
				parentBoundElement.addChild(boundElement);
			}
			linked = linked || parentLinked;
			parentElement = (IElement)parentElement.getOwner();
			boundElement = parentBoundElement;
		}
		// This is the topmost ancestor, which has no owner.
		return boundElement;
	}
	
}
