/*
 * Contract for a named element that can be either end of connecting objects. It lists its
 * relationships, its interactions and all incoming or outgoing connections. Its add and remove
 * methods attach or detach a connection, with this element on the source or the target side.
 */
package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;

import java.util.List;

public interface ICMRootType extends IElement, INamed
{
	public List<ICMRelationship>getCMRelationships();
	
	public List<ICMInteraction>getCMInteractions();
	
	public List<ICMConnectingObject>getAllIncomingRelationships();
	
	public List<ICMConnectingObject>getAllOutgoingRelationships();
	
	public void addSource(ICMConnectingObject connection);
	
	public void removeSource(ICMConnectingObject connection);
	
	public void addTarget(ICMConnectingObject connection);
	
	public void removeTarget(ICMConnectingObject connection);
}
