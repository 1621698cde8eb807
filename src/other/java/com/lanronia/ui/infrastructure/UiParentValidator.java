/*
 * Decides whether a graphical parent may hold a child element. It checks the parent's container
 * flag first, then a rule for diagrams, and otherwise checks the parent element's class against
 * the child's class through ParentValidator. A child graphical model is mapped to its element
 * class by the creation factory, using the child's element type.
 */
package com.lanronia.ui.infrastructure;

import com.lanronia.infrastructure.businessrules.ParentValidator;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INotContainableByDiagram;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;

import org.eclipse.core.runtime.IAdaptable;

public class UiParentValidator {

	/**
	 * Maps the child to its element class and hands off to the class-based check.
	 */
	public static boolean isValid(IParentGM parent, IElementGM child) {
		return isValid(parent, getElementClass(child));
	}

	public static boolean isValid(IParentGM parent, Class elementClass) {
		if (!isParentContainer(parent)) {
			return false;
		}
		// Diagrams are judged by the child class alone, without ParentValidator. A null class is
		// refused, as is any class implementing INotContainableByDiagram.
		if (parent instanceof DiagramGM) {
			//diagram cannot contain INotContainableByDiagram elements
			return elementClass != null && !INotContainableByDiagram.class.isAssignableFrom(elementClass);
		}
		// A non-diagram parent must adapt to an IElement, and that element's runtime class is
		// paired with the child class.
		IElement parentElement = (IElement) parent.getAdapter(IElement.class);
		if (parentElement == null) {
			return false;
		}
		Class childClass = elementClass;
		if (childClass == null) {
			return false;
		}
		return ParentValidator.isValid(parentElement.getClass(), childClass);
	}

	private static boolean isParentContainer(IParentGM parent) {
		if (parent == null) {
			return false;
		}
		// A parent that does not adapt to an IElementGM counts as a container. One that does is a
		// container only when containsElement returns true.
		IElementGM elementGM = getElementGM(parent);
		if (elementGM != null) {
			return elementGM.containsElement();
		}
		return true;
	}

	private static IElementGM getElementGM(IAdaptable object) {
		Object adapter = object.getAdapter(IElementGM.class);
		// The instanceof test turns both a null adapter and one of another type into null.
		if (adapter instanceof IElementGM) {
			return (IElementGM) adapter;
		}
		return null;
	}
	
	/**
	 * Asks ParentValidator whether the child's element class is containable. An element type the
	 * factory maps to null gives false.
	 */
	public static boolean isContainable(IElementGM child) {
		Class childClass = getElementClass(child);
		if (childClass == null) {
			return false;
		}
		return ParentValidator.isContainable(childClass);
	}

	private static Class getElementClass(IElementGM child) {
		// The factory may return null for an element type, and each caller in this class treats
		// that as invalid.
		Class childClass = FactoryRetriever.instance().getCreationFactory().retrieveElementClass(child.getElementType());
		return childClass;
	}

}
