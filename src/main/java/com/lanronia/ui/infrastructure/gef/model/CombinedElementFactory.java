/*
 * An ElementFactory that passes each request to its own list of sub-factories, tried in the order
 * they were added, and returns the first usable answer. Subclasses fill that list in addFactories,
 * which the constructor calls. Lookups that return objects give null when no factory answers,
 * while the string lookups give an empty string instead. getNewClassNames is the exception: it
 * joins the names from every factory rather than stopping at the first.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IMemento;

abstract public class CombinedElementFactory implements ElementFactory {

	/**
	 * Order is priority: a factory added earlier shadows later ones for any request it answers.
	 */
	List<ElementFactory> factories;
	
	public CombinedElementFactory() {
		factories = new ArrayList<ElementFactory>();
		// This runs during construction, before the subclass's field initializers and constructor
		// body. An addFactories implementation must not rely on subclass fields.
		addFactories();
	}
	
	abstract protected void addFactories();
	
	public String getId() {
		// The id is the runtime subclass's canonical name, so each concrete subclass gets its own
		// id. An anonymous subclass has no canonical name and yields null.
		return getClass().getCanonicalName(); 
	}
	
	public void addFactory(ElementFactory factory) {
		factories.add(factory);
	}

	public NodeGM getNodeGM(IElement element) {
		Iterator<ElementFactory> iter = factories.iterator();
		while (iter.hasNext()) {
			ElementFactory factory = iter.next();
			// The first non-null node wins, and later factories are never asked.
			NodeGM gm = factory.getNodeGM(element);
			if (gm != null) {
				return gm;
			}
		}
		return null;
	}
	
	public BaseGM getBaseGM(String gefModelName) {
		Iterator<ElementFactory> iter = factories.iterator();
		while (iter.hasNext()) {
			ElementFactory factory = iter.next();
			BaseGM gm = factory.getBaseGM(gefModelName);
			if (gm != null) {
				return gm;
			}
		}
		return null;	}

	public IAdaptable createElement(IMemento memento) {
		Iterator<ElementFactory> iter = factories.iterator();
		while (iter.hasNext()) {
			ElementFactory factory = iter.next();
			IAdaptable adaptable = factory.createElement(memento);
			if (adaptable != null) {
				return adaptable;
			}
		}
		return null;
	}

	public IElement createModelElement(INamespace owner, String newClass, String instanceType) {
		Iterator<ElementFactory> iter = factories.iterator();
		while (iter.hasNext()) {
			ElementFactory factory = iter.next();
			IElement ele = factory.createModelElement(owner, newClass, instanceType);
			if (ele != null) {
				return ele;
			}
		}
		return null;
	}

	public String[] getNewClassNames() {
		List<String> result = new ArrayList<String>();
		Iterator<ElementFactory> iter = factories.iterator();
		while (iter.hasNext()) {
			ElementFactory factory = iter.next();
			// Every factory must return an array, possibly empty; a null would make Arrays.asList
			// throw. Duplicate names across factories are kept.
			List<String> temp = Arrays.asList(factory.getNewClassNames());
			result.addAll(temp);
		}
		//Convert the list to be an array
		return result.toArray(new String[result.size()]);
	}

	public ElementInfo getElementInfo(String multitype) {
		Iterator<ElementFactory> iter = factories.iterator();
		while (iter.hasNext()) {
			ElementFactory factory = iter.next();
			ElementInfo info = factory.getElementInfo(multitype);
			if (info != null) {
				// An info with an empty or no element type counts as no match, so the next factory
				// is tried.
				if (info.getElementType() != null && info.getElementType().length() > 0) {
					return info;
				}
			}
		}
		return null;
	}

	public String getElementNameFromType(String typeName) {
		Iterator<ElementFactory> iter = factories.iterator();
		while (iter.hasNext()) {
			ElementFactory factory = iter.next();
			String name = factory.getElementNameFromType(typeName);
			if (name != null) {
				// An empty name counts as no answer, the same as null. If every factory gives null
				// or empty, the result is "".
				if (name.length() > 0) {
					return name;
				}
			}
		}
		return "";
	}

	 public IElement createRelationship(IRelationFactory factory, String eleType, String instanceType, IElement source, IElement target) {
		 Iterator<ElementFactory> iter = factories.iterator();
			while (iter.hasNext()) {
				ElementFactory subFactory = iter.next();
				// The factory parameter is the relation factory, handed through unchanged to each
				// sub-factory; it is not one of the listed factories.
				IElement ret = subFactory.createRelationship(factory, eleType, instanceType, source, target);
				if (ret != null) {
					return ret;
				}
			}
			return null;
	 }


	public String getElementTypeFromNodeGM(String nodeGMName) {
		Iterator<ElementFactory> iter = factories.iterator();
		while (iter.hasNext()) {
			ElementFactory factory = iter.next();
			String type = factory.getElementTypeFromNodeGM(nodeGMName);
			if (type != null) {
				// As with the other string lookups, an empty string is skipped in favour of the
				// next factory.
				if (type.length() > 0) {
					return type;
				}
			}
		}
		return "";
	}

	public String getElementType(String multitype) {
		Iterator<ElementFactory> iter = factories.iterator();
		while (iter.hasNext()) {
			ElementFactory factory = iter.next();
			String type = factory.getElementType(multitype);
			if (type != null) {
				// Falls back to "" rather than null, so callers can test length without a null
				// check.
				if (type.length() > 0) {
					return type;
				}
			}
		}
		return "";
	}
}
