/*
 * Do-nothing listener: each pre-event callback here returns true, so a subclass that overrides
 * only some callbacks never vetoes init, quit or save.
 */
package com.lanronia.infrastructure.coreapplication;

public class CoreProductInitEventsAdapter implements ICoreProductInitEventListener
{

	public boolean onCoreProductPreInit(ICoreProduct prod)
	{
		return true;
	}
	
	public void onCoreProductInitialized(ICoreProduct prod)
	{
		;
	}
	
	public boolean onCoreProductPreQuit(ICoreProduct prod)
	{
		return true;
	}
	
	public boolean onCoreProductPreSaved(ICoreProduct prod)
	{
		return true;
	} 	
	
	public void onCoreProductSaved(ICoreProduct prod)
	{
		;
	}
}
