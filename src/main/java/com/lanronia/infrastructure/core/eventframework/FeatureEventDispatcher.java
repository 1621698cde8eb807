/*
 * Lets listeners veto and observe changes to a feature's static and native flags.
 */
package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IFeature;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IFeatureEventListener;

public class FeatureEventDispatcher extends EventDispatcher<IFeatureEventListener> {
	public static FeatureEventDispatcher INSTANCE = new FeatureEventDispatcher();
	
	
	/**
	 * The listener method looked up is named firePreStaticModified, the same as this method, and
	 * likewise for the other three events here. A listener that declares any other name is
	 * silently skipped.
	 */
	public boolean firePreStaticModified (IFeature feature, boolean proposedValue) {
		return dispatchPreEvent("firePreStaticModified", feature, proposedValue);
	}
	
	public void fireStaticModified (IFeature feature) {
		dispatchEvent("fireStaticModified", feature);
	}
	
	public boolean firePreNativeModified (IFeature feature, boolean proposedValue) {
		return dispatchPreEvent("firePreNativeModified", feature, proposedValue);
	}
	
	public void fireNativeModified (IFeature feature) {
		dispatchEvent("fireNativeModified", feature);
	}
	
}
