/*
 * Presents an ordered list of element factories as one factory: a subclass fills the list in
 * addFactories, which the constructor calls, and each lookup asks the factories in insertion order
 * and returns the first usable answer. Object lookups accept any non-null result and otherwise
 * give null. String lookups also skip empty strings and otherwise give an empty string.
 * getElementInfo skips infos with an empty element type, while getNewClassNames joins the names
 * from every factory.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IMemento;

/**
 * Combines multiple element factories so that they appear to be a single factory.
 */
public abstract class CombinedElementFactory implements ElementFactory {
	/**
	 * Order matters: when several factories can answer, the one added first wins.
	 */
	List<ElementFactory> factories = new ArrayList<>();

	/**
	 * Constructor.
	 */
	public CombinedElementFactory() {
		// This runs inside the superclass constructor, before a subclass's own field initializers,
		// so an addFactories override cannot rely on its instance fields having been set.
		this.addFactories();
	}

	protected abstract void addFactories();

	@Override
	public String getId() {
		// The id comes from the concrete subclass, so all instances of one subclass share it.
		return this.getClass().getCanonicalName();
	}

	/**
	 * Add another factory.
	 * 
	 * @param factory
	 */
	public void addFactory(final ElementFactory factory) {
		this.factories.add(factory);
	}

	@Override
	public NodeGM getNodeGM(final IElement e) {
		for (final ElementFactory factory : this.factories) {
			final NodeGM nodeGM = factory.getNodeGM(e);
			if (nodeGM != null) {
				return nodeGM;
			}
		}

		return null;
	}

	@Override
	public BaseGM getBaseGM(final String type) {
		for (final ElementFactory factory : this.factories) {
			final BaseGM baseGM = factory.getBaseGM(type);
			if (baseGM != null) {
				return baseGM;
			}
		}

		return null;
	}

	@Override
	public IAdaptable createElement(final IMemento memento) {
		for (final ElementFactory factory : this.factories) {
			final IAdaptable element = factory.createElement(memento);
			if (element != null) {
				return element;
			}
		}

		return null;
	}

	@Override
	public IElement createModelElement(final INamespace parent, final String elementName, final String type) {
		for (final ElementFactory factory : this.factories) {
			final IElement element = factory.createModelElement(parent, elementName, type);
			if (element != null) {
				return element;
			}
		}

		return null;
	}

	@Override
	public String[] getNewClassNames() {
		final List<String> classNames = new ArrayList<>();

		for (final ElementFactory factory : this.factories) {
			final String[] names = factory.getNewClassNames();
			// Duplicates are kept in factory order, for example {"A"} then {"B","A"} gives
			// {"A","B","A"}.
			classNames.addAll(Arrays.asList(names));
		}

		return classNames.toArray(new String[classNames.size()]);
	}

	@Override
	public ElementInfo getElementInfo(final String canonicalName) {
		for (final ElementFactory factory : this.factories) {
			final ElementInfo elementInfo = factory.getElementInfo(canonicalName);
			// An info whose element type is empty counts as no match, so a later factory can still
			// supply a real one.
			if ((elementInfo != null) && (elementInfo.getElementType().length() > 0)) {
				return elementInfo;
			}
		}

		return null;
	}

	@Override
	public String getElementNameFromType(final String elementType) {
		for (final ElementFactory factory : this.factories) {
			final String name = factory.getElementNameFromType(elementType);
			if ((name != null) && (name.length() > 0)) {
				return name;
			}
		}

		// An empty string, not null, tells callers that no factory knew this type.
		return "";
	}

	@Override
	public IElement createRelationship(final IRelationFactory factory, final String actionParam, final String strPrefix, final IElement sourceElementM,
			final IElement targetElementM) {
		for (final ElementFactory elementFactory : this.factories) {
			final IElement element = elementFactory.createRelationship(factory, actionParam, strPrefix, sourceElementM, targetElementM);
			if (element != null) {
				return element;
			}
		}

		return null;
	}

	@Override
	public String getElementTypeFromNodeGM(final String name) {
		for (final ElementFactory factory : this.factories) {
			final String type = factory.getElementTypeFromNodeGM(name);
			if ((type != null) && (type.length() > 0)) {
				return type;
			}
		}

		return "";
	}

	@Override
	public String getElementType(final String prefix) {
		for (final ElementFactory factory : this.factories) {
			final String type = factory.getElementType(prefix);
			if ((type != null) && (type.length() > 0)) {
				return type;
			}
		}

		return "";
	}
}
