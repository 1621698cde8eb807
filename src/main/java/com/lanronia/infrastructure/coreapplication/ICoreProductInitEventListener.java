package com.lanronia.infrastructure.coreapplication;

/**
 * Listener of CoreProductEventDispatcher. A pre event that returns false vetoes the action.
 */
public interface ICoreProductInitEventListener
{
	boolean onCoreProductPreInit(ICoreProduct prod);

	void onCoreProductInitialized(ICoreProduct prod);

	boolean onCoreProductPreQuit(ICoreProduct prod);

	boolean onCoreProductPreSaved(ICoreProduct prod);

	void onCoreProductSaved(ICoreProduct prod);
}
