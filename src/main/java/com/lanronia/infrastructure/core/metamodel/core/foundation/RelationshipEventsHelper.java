package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.infrastructure.core.eventframework.RelationEventDispatcher;

/**
 * Sends the relation events of one relationship, as a proxy of its ends.
 */
public class RelationshipEventsHelper
{
	private final IElement mRelationship;
	private IRelationProxy mProxy = null;

	public RelationshipEventsHelper(IElement relationship)
	{
		mRelationship = relationship;
	}

	private IRelationProxy getProxy()
	{
		if (mProxy == null)
		{
			mProxy = mRelationship instanceof IDirectedRelationship ?
					new RelationProxy((IDirectedRelationship) mRelationship) : new RelationProxy();
			mProxy.setConnection(mRelationship);
		}
		return mProxy;
	}

	/**
	 * Asks the listeners whether the relationship may be created between from and to.
	 */
	public boolean firePreRelationCreated(IElement from, IElement to)
	{
		IRelationProxy proxy = getProxy();
		proxy.setFrom(from);
		proxy.setTo(to);
		return RelationEventDispatcher.INSTANCE.firePreRelationCreated(proxy);
	}

	public void fireRelationCreated()
	{
		RelationEventDispatcher.INSTANCE.fireRelationCreated(getProxy());
	}

	public void fireEndAdded()
	{
		RelationEventDispatcher.INSTANCE.fireRelationEndAdded(getProxy());
	}
}
