/*
 * Exposes a read/write boolean flag for reloading bindable sources.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

public interface IBindingTargetSection 
{
	boolean isReloadBindableSources();
	void setReloadBindableSources(boolean toReload);
}
