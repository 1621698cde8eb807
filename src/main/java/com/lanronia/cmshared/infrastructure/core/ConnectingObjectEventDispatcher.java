/*
 * Sends source and target changes of connecting objects to registered listeners through one shared
 * static dispatcher instance.
 */
package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.infrastructure.core.eventframework.EventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

public class ConnectingObjectEventDispatcher extends EventDispatcher<ICMConnectingObjectEventListener>
{
	public static ConnectingObjectEventDispatcher INSTANCE = new ConnectingObjectEventDispatcher();
	
	public void fireSourceSet(ICMConnectingObject cmConnectingObject, IElement source)
	{
		// The event constant names the listener method to call, and the array supplies its
		// arguments in parameter order: the connecting object first, then the new end element.
		dispatchEvent(ICMConnectingObjectEventListener.SOURCE_SET, new Object[] {cmConnectingObject, source});
	}
	
	public void fireTargetSet(ICMConnectingObject cmConnectingObject, IElement target)
	{
		dispatchEvent(ICMConnectingObjectEventListener.TARGET_SET, new Object[] {cmConnectingObject, target});
	}
}
