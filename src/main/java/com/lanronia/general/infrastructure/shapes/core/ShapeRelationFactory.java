/*
 * Creates, re-points and collects ShapeConnectingObject lines. Creation makes the line through the
 * element cache and fires a pre-created event that can veto it. On success it sets both ends,
 * stores the line under its source, fires the created event and assigns a unique name. Re-pointing
 * asks listeners first and then moves only the ends supplied.
 */
package com.lanronia.general.infrastructure.shapes.core;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.eventframework.RelationEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationshipEventsHelper;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;

import java.util.Collections;
import java.util.List;

public class ShapeRelationFactory implements IRelationFactory{

	private static final String RELATIONSHIP_SHAPE = "ShapeConnectingObject";

	public IElement createRelationship(String type, String details, IElement source, IElement target) {

		// Any type other than RELATIONSHIP_SHAPE leaves this null, so null is returned.
		IDirectedRelationship relationship = null;
		
		try {
			if (RELATIONSHIP_SHAPE.equals(type)) {
				relationship = createShapeConnectingObject(source, target);
			}
			if (relationship instanceof INamed) {
				setName(source, (ShapeConnectingObject) relationship);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return relationship;
	}

	public IElement modifyRelationship(IElement connection, IElement source, IElement target) {

		if (!(connection instanceof ShapeConnectingObject)) {
			return null;
		}

		IDirectedRelationship relationship = (IDirectedRelationship) connection;
		// Built before any change so listeners see the intended ends. A null source or target
		// falls back to the relationship's current first source or target.
		IRelationProxy proxy = getRelationProxy(connection, source, target, relationship);

		// A false answer from the pre-modify event vetoes the change and yields null. Otherwise
		// the ends are updated and the modified event fires.
		if (RelationEventDispatcher.INSTANCE.firePreRelationEndModified(proxy, source, target)) {
			setModifiedRelationship(relationship, source, target);
			RelationEventDispatcher.INSTANCE.fireRelationEndModified(proxy);
		} else {
			return null;
		}

		return connection;
	}

	public List<IRelationProxy> determineCommonRelations(List<IElement> elements) {

		// Empty input returns an immutable empty list rather than an ETArrayList.
		if (elements.isEmpty()) {
			return Collections.emptyList();
		}

		ETArrayList<IRelationProxy> proxies = new ETArrayList<IRelationProxy>();

		for (IElement element : elements) {

			// Lines held as the element's children, where setNewRelationship places each new line
			// under its source.
			ETArrayList<ShapeConnectingObject> links = new ETArrayList<ShapeConnectingObject>(element.getElements(), ShapeConnectingObject.class);
			for (ShapeConnectingObject child : links) {
				proxies.addIfNotInList(new RelationProxy(child));
			}

			// Lines pointing at the element come from the relationship cache rather than its
			// children, and each is checked for the line type.
			List<IProxyElement> relationshipsForTarget = ProductElementCache.INSTANCE.getRelationshipCache().getRelationshipsForTarget(element);

			links = new ETArrayList<ShapeConnectingObject>(relationshipsForTarget, ShapeConnectingObject.class);
			for (IProxyElement proxy : relationshipsForTarget) {
				IElement ele = proxy.getElement();
				if (ele instanceof ShapeConnectingObject) {
					proxies.addIfNotInList(new RelationProxy((IDirectedRelationship) ele));
				}
			}
		}
		return proxies;
	}

	private IDirectedRelationship createShapeConnectingObject(IElement source, IElement target) {

		ShapeConnectingObject shapeConnectingObject = ProductElementCache.INSTANCE.createElement(ShapeConnectingObject.class);
		// A vetoed creation removes the just-created element from the cache, so no orphan line
		// stays behind.
		if (!setNewRelationship(shapeConnectingObject, source, target)) {
			ProductElementCache.INSTANCE.removeElement(shapeConnectingObject);
			return null;
		}
		return shapeConnectingObject;
	}

	private boolean setNewRelationship(IDirectedRelationship relationship, IElement source, IElement target) {
		RelationshipEventsHelper helper = new RelationshipEventsHelper(relationship);
		if (!helper.firePreRelationCreated(source, target)) {
			return false;
		}

		relationship.setSource(source);
		relationship.setTarget(target);

		// The line is stored under its source, where determineCommonRelations later finds it among
		// the source's children.
		source.addElement(relationship);

		helper.fireRelationCreated();

		return true;
	}

	private void setName(IElement source, ShapeConnectingObject connection) {

		if (connection != null) {
			ElementNameGenerator generator = new ElementNameGenerator();
			// The generator's parent is set to the line's owner before a unique name is assigned.
			generator.setParent(generator.getOwner(connection));
			generator.setUniqueName(connection);
		}		
	}

	private IRelationProxy getRelationProxy(IElement connection, IElement newSource, IElement newTarget,
			IDirectedRelationship relationship) {
		IRelationProxy proxy = new RelationProxy();
		proxy.setConnection(connection);

		if (newSource == null) {
			List<IElement> sources = relationship.getSources();
			if (sources.size() > 0) {
				newSource = sources.get(0);
			}
		}
		proxy.setFrom(newSource);

		if (newTarget == null) {
			List<IElement> targets = relationship.getTargets();
			if (targets.size() > 0) {
				newTarget = targets.get(0);
			}
		}
		proxy.setTo(newTarget);
		return proxy;
	}

	private void setModifiedRelationship(IDirectedRelationship relationship, IElement newSource, IElement newTarget) {

		if (newSource != null) {
			relationship.setSource(newSource);
			// A new source also takes the line as a child, as on creation, while a new target is
			// only set on the line.
			newSource.addElement(relationship);
		}

		if (newTarget != null) {
			relationship.setTarget(newTarget);
		}

	}
}
