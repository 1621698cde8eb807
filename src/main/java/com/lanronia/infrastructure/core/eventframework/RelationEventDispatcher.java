/*
 * Tells IRelationEventListener instances about the life of relations: creation, deletion,
 * validation, changes to an end, and removal of a source or target. Most events take an
 * IRelationProxy describing the relation. The source and target removal events instead take the
 * connection element and the end element. Pre methods return the boolean from dispatchPreEvent,
 * and post methods call dispatchEvent and return nothing.
 */
package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationEventListener;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;

public class RelationEventDispatcher extends EventDispatcher<IRelationEventListener>
{
	static public RelationEventDispatcher INSTANCE = new RelationEventDispatcher();
	
	/*
	 * Relation events
	 */
	public boolean firePreRelationEndModified(IRelationProxy relation, IElement oldValue, IElement newValue)	{return dispatchPreEvent("onPreRelationEndModified", relation, oldValue, newValue);}
	public void fireRelationEndModified(IRelationProxy relation)											{dispatchEvent("onRelationEndModified", relation);}
	/**
	 * Adding an end sends only the proxy, in both the pre and the post event.
	 */
	public boolean firePreRelationEndAdded(IRelationProxy relation)											{return dispatchPreEvent("onPreRelationEndAdded", relation);}
	public void fireRelationEndAdded(IRelationProxy relation)												{dispatchEvent("onRelationEndAdded", relation);}
	/**
	 * Source and target removal use separate event names rather than a shared name with a flag, so
	 * a listener can tell which end is going from the event name alone.
	 */
	public boolean firePreRelationSourceRemoved(IElement connection, IElement source)						{return dispatchPreEvent("onPreRelationSourceRemoved", connection, source);}
	public boolean firePreRelationTargetRemoved(IElement connection, IElement target)						{return dispatchPreEvent("onPreRelationTargetRemoved", connection, target);}
	public void fireRelationSourceRemoved(IElement connection, IElement source)								{dispatchEvent("onRelationSourceRemoved", connection, source);}
	public void fireRelationTargetRemoved(IElement connection, IElement target)								{dispatchEvent("onRelationTargetRemoved", connection, target);}
	public boolean firePreRelationCreated(IRelationProxy relation)											{return dispatchPreEvent("onPreRelationCreated", relation);}
	public void fireRelationCreated(IRelationProxy relation)												{dispatchEvent("onRelationCreated", relation);}
	public boolean firePreRelationDeleted(IRelationProxy relation)											{return dispatchPreEvent("onPreRelationDeleted", relation);}
	public void fireRelationDeleted(IRelationProxy relation)												{dispatchEvent("onRelationDeleted", relation);}
	public boolean firePreRelationValidate(IRelationProxy relation)											{return dispatchPreEvent("onPreRelationValidate", relation);}
	public void fireRelationValidated(IRelationProxy relation) 												{dispatchEvent("onRelationValidated", relation);}
}
