/*
 * A listener for relations. Creation, deletion, validation and end additions and changes each come
 * as a boolean pre method and an after method given an IRelationProxy. Source and target removal
 * instead pass the connection and the removed end, and the pre method for an end change also gets
 * the old and new values.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface IRelationEventListener
{
	boolean onPreRelationEndModified(IRelationProxy proxy, IElement oldValue, IElement newValue);
	void onRelationEndModified(IRelationProxy proxy);
	boolean onPreRelationEndAdded(IRelationProxy proxy);
	void onRelationEndAdded(IRelationProxy proxy);
	boolean onPreRelationSourceRemoved(IElement connection, IElement source);
	boolean onPreRelationTargetRemoved(IElement connection, IElement target);
	void onRelationSourceRemoved(IElement connection, IElement source);
	void onRelationTargetRemoved(IElement connection, IElement target);
	boolean onPreRelationCreated(IRelationProxy proxy);
	void onRelationCreated(IRelationProxy proxy);
	boolean onPreRelationDeleted(IRelationProxy proxy);
	void onRelationDeleted(IRelationProxy proxy);
	boolean onPreRelationValidate(IRelationProxy proxy);
	void onRelationValidated(IRelationProxy proxy);
}
