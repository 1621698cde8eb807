package com.lanronia.infrastructure.core.metamodel.core.foundation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A relationship as its ends and its connection element, also for one not created yet; extended
 * data carries what validators and factories pass along with it.
 */
public class RelationProxy implements IRelationProxy
{
	private IElement mConnection = null;
	private String mConnectionElementType = null;
	private IElement mFrom = null;
	private IElement mTo = null;
	private final Map<String, Object> mExtendedData = new HashMap<String, Object>();

	public RelationProxy()
	{
	}

	/**
	 * A proxy of a relationship still to be made, of the type, between from and to.
	 */
	public RelationProxy(String connectionElementType, IElement from, IElement to)
	{
		mConnectionElementType = connectionElementType;
		mFrom = from;
		mTo = to;
	}

	/**
	 * A proxy of the relationship and its first source and target.
	 */
	public RelationProxy(IDirectedRelationship relationship)
	{
		setConnection(relationship);
		List<IElement> sources = relationship.getSources();
		List<IElement> targets = relationship.getTargets();
		mFrom = sources.isEmpty() ? null : sources.get(0);
		mTo = targets.isEmpty() ? null : targets.get(0);
	}

	public IElement getConnection()
	{
		return mConnection;
	}

	public void setConnection(IElement connection)
	{
		mConnection = connection;
		if (connection != null)
			mConnectionElementType = connection.getElementType();
	}

	public String getConnectionElementType()
	{
		return mConnectionElementType;
	}

	public IElement getFrom()
	{
		return mFrom;
	}

	public void setFrom(IElement from)
	{
		mFrom = from;
	}

	public IElement getTo()
	{
		return mTo;
	}

	public void setTo(IElement to)
	{
		mTo = to;
	}

	public Object getExtendedData(String key)
	{
		return mExtendedData.get(key);
	}

	public void setExtendedData(String key, Object value)
	{
		mExtendedData.put(key, value);
	}

	/**
	 * Proxies of one existing relationship are equal, so the factories list each relationship once.
	 */
	public boolean equals(Object other)
	{
		return other == this || mConnection != null && other instanceof RelationProxy && ((RelationProxy) other).mConnection == mConnection;
	}

	public int hashCode()
	{
		return mConnection != null ? mConnection.hashCode() : super.hashCode();
	}
}
