/*
 * Reports changes to a structural feature's changeability, volatile and transient settings to
 * IStructuralFeatureEventListener instances. Each setting has a pre method that passes the
 * proposed value to dispatchPreEvent and returns its boolean, and a post method that passes only
 * the feature to dispatchEvent.
 */
package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IStructuralFeature;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IStructuralFeatureEventListener;

public class StructuralFeatureEventDispatcher extends EventDispatcher<IStructuralFeatureEventListener>
{
	static public StructuralFeatureEventDispatcher INSTANCE = new StructuralFeatureEventDispatcher();
	
	/*
	 * StructuralFeature events
	 */
	public boolean firePreChangeabilityModified(IStructuralFeature feature, int value)	{return dispatchPreEvent("onPreChangeabilityModified", feature, value);}
	public void fireChangeabilityModified(IStructuralFeature feature)	{dispatchEvent("onChangeabilityModified", feature);}
	public boolean firePreVolatileModified(IStructuralFeature feature, boolean value)	{return dispatchPreEvent("onPreVolatileModified", feature, value);}
	public void fireVolatileModified(IStructuralFeature feature)	{dispatchEvent("onVolatileModified", feature);}
	public boolean firePreTransientModified(IStructuralFeature feature, boolean value)	{return dispatchPreEvent("onPreTransientModified", feature, value);}
	public void fireTransientModified(IStructuralFeature feature)	{dispatchEvent("onTransientModified", feature);}
}
