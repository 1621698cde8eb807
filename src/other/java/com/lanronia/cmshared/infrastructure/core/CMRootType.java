/*
 * Base element for CM model types that can be an end of relationships and interactions. Lookups of
 * its connections go to CMRelationRetriever. The add and remove methods record a connection under
 * a source or target role name and pass a back-pointer callback that sets or clears that end on
 * the connection itself, so both sides agree.
 */
package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementConnector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IBackPointer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace;

import java.util.ArrayList;
import java.util.List;

public class CMRootType extends Namespace implements ICMRootType
{	
	/**
	 * Role names for connections where this element is the source or the target; each is passed
	 * twice to addChildAndConnect and once to removeByID.
	 */
	public static final String sCMConnectionSource = "cmconnectionsource";
	public static final String sCMConnectionTarget = "cmconnectiontarget";

	public CMRootType()
	{
	}
	
	@Override
	public List<ICMRelationship>getCMRelationships()
	{
		// Both this method and getCMInteractions delegate to CMRelationRetriever, which splits
		// connections by kind.
		return CMRelationRetriever.getRelationships(this);
	}

	@Override
	public List<ICMInteraction>getCMInteractions()
	{
		return CMRelationRetriever.getInteractions(this);
	}
	
	/**
	 * Gets a list of incoming relationships/interactions of this root type.
	 * @return a list IConnectingObjects
	 */
	public List<ICMConnectingObject> getAllIncomingRelationships()
	{
		return CMRelationRetriever.getAllIncomingCMRelationships(this);
	}
	
	/**
	 * Use this when you only care about outgoing relationships This root type is the source
	 * @return a list of source relationships
	 */
	public List<ICMConnectingObject> getAllOutgoingRelationships()
	{
		return CMRelationRetriever.getAllOutgoingCMRelationships(this);
	}
	
	/**
	 * Get a list of all of the outgoing relationships/interactions.
	 * The root type is the 'source'
	 * @return a list of {@link ICMRelationship}
	 */
	public List<ICMRelationship>getAllOutgoingCMRelationships()
	{
		// Keeps only the relationships from the mixed outgoing list, so interactions are dropped;
		// the retrieved order is kept.
		ArrayList<ICMRelationship>outgoingCMRelationships = new ArrayList<ICMRelationship>();
		List<ICMConnectingObject> allOutgoing = CMRelationRetriever.getAllOutgoingCMRelationships(this);
		for(ICMConnectingObject connection : allOutgoing)
		{
			if(connection instanceof ICMRelationship)
			{
				ICMRelationship relatioship = (ICMRelationship) connection;
				outgoingCMRelationships.add(relatioship);
			}
		}
		return outgoingCMRelationships;
	}
	
	public void addSource(final ICMConnectingObject connection)
	{
		// The back-pointer callback sets the connection's source to the element it is given, so
		// the connection learns its source end through this call.
		addChildAndConnect(this, true, sCMConnectionSource, sCMConnectionSource, connection, new IBackPointer<IElement>()
		{
			@Override
			public void execute(IElement obj)
			{
				connection.setSource(obj);
			}
		});
	}

	public void removeSource(final ICMConnectingObject connection)
	{
		ElementConnector connector = new ElementConnector();
		
		// The connection is matched by its XMI id under the source role; the callback then sets
		// the connection's source to null.
		connector.removeByID(this, connection.getXMIID(), sCMConnectionSource, new IBackPointer<IElement>()
		{
			@Override
			public void execute(IElement el)
			{
				connection.setSource(null);
			}
		});
	}
	
	public void addTarget(final ICMConnectingObject connection)
	{
		// Same as addSource, but under the target role, and the callback sets the connection's
		// target.
		addChildAndConnect(this, true, sCMConnectionTarget, sCMConnectionTarget, connection, new IBackPointer<IElement>()
		{
			@Override
			public void execute(IElement obj)
			{
				connection.setTarget(obj);
			}
		});
	}

	public void removeTarget(final ICMConnectingObject connection)
	{
		ElementConnector connector = new ElementConnector();
		
		// The connection is matched by XMI id under the target role, and its target is then set to
		// null.
		connector.removeByID(this, connection.getXMIID(), sCMConnectionTarget, new IBackPointer<IElement>()
		{
			@Override
			public void execute(IElement el)
			{
				connection.setTarget(null);
			}
		});
	}
}
