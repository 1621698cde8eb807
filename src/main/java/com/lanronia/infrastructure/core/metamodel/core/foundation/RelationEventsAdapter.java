/*
 * Base listener for relation events whose pre methods all return true and whose post methods do
 * nothing, so a subclass overrides only the events it handles.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public class RelationEventsAdapter implements IRelationEventListener
{
	public boolean onPreRelationEndModified(IRelationProxy proxy, IElement oldValue, IElement newValue) {return true;}
	public void onRelationEndModified(IRelationProxy proxy) {}
	public boolean onPreRelationEndAdded(IRelationProxy proxy) {return true;}
	public void onRelationEndAdded(IRelationProxy proxy) {}
	/**
	 * Source and target removal arrive as separate pre and post calls, each with the connection
	 * and the end element.
	 */
	public boolean onPreRelationSourceRemoved(IElement connection, IElement source) {return true;}
	public boolean onPreRelationTargetRemoved(IElement connection, IElement target) {return true;}
	public void onRelationSourceRemoved(IElement connection, IElement source) {}
	public void onRelationTargetRemoved(IElement connection, IElement target) {}
	/**
	 * RelationshipEventsHelper sets the proxy's from and to before it fires the pre-creation
	 * event.
	 */
	public boolean onPreRelationCreated(IRelationProxy proxy) {return true;}
	public void onRelationCreated(IRelationProxy proxy) {}
	public boolean onPreRelationDeleted(IRelationProxy proxy) {return true;}
	public void onRelationDeleted(IRelationProxy proxy) {}
	public boolean onPreRelationValidate(IRelationProxy proxy) {return true;}
	public void onRelationValidated(IRelationProxy proxy) {}
}
