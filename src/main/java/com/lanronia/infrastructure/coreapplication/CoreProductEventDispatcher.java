/*
 * Single shared dispatcher for core-product lifecycle events, reached through INSTANCE. Pre-events
 * return a boolean that CoreProduct treats as permission to go on with init, quit or save;
 * post-events return nothing. Each string names the matching listener callback.
 */
package com.lanronia.infrastructure.coreapplication;

import com.lanronia.infrastructure.core.eventframework.EventDispatcher;

public class CoreProductEventDispatcher extends EventDispatcher<ICoreProductInitEventListener>
{
	public static CoreProductEventDispatcher INSTANCE = new CoreProductEventDispatcher();
	
	public boolean fireCoreProductPreInit(ICoreProduct prod)
	{
		return dispatchPreEvent("onCoreProductPreInit", prod);
	}

	public void fireCoreProductInitialized(ICoreProduct prod)
	{
		dispatchEvent("onCoreProductInitialized", prod);
	}

	public boolean fireCoreProductPreQuit(ICoreProduct prod)
	{
		return dispatchPreEvent("onCoreProductPreQuit", prod);
	}
	
	public boolean fireCoreProductPreSaved(ICoreProduct prod)
	{
		return dispatchPreEvent("onCoreProductPreSaved", prod);
	}
	
	public void fireCoreProductSaved(ICoreProduct prod)
	{
		dispatchEvent("onCoreProductSaved", prod);
	}	
}
