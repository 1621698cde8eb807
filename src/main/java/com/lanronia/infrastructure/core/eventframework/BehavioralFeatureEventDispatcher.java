/*
 * Lets listeners veto and observe changes to a behavioral feature: concurrency, handled signals,
 * parameters, and the abstract and strictfp flags. For each change, a firePre method returns false
 * as soon as one listener rejects the proposed value, and a fire method reports the change
 * afterwards. Parameter events pass the parameter to both phases, while handled-signal post events
 * pass only the feature.
 */
package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IBehavioralFeature;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IBehavioralFeatureEventListener;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IParameter;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.ISignal;

public class BehavioralFeatureEventDispatcher extends EventDispatcher<IBehavioralFeatureEventListener> {
	public static BehavioralFeatureEventDispatcher INSTANCE = new BehavioralFeatureEventDispatcher();
	
	/**
	 * The int travels boxed in the argument array and is unboxed by the reflective invoke. If a
	 * listener's method cannot take it, the call throws, the error is printed and the next
	 * listener is tried.
	 */
	public boolean fireConcurrencyPreModified(IBehavioralFeature feature, int proposedValue) {
		return dispatchPreEvent("onConcurrencyPreModified", feature, proposedValue);
	}

	public void fireConcurrencyModified(IBehavioralFeature feature) {
		dispatchEvent("onConcurrencyModified", feature);
	}

	public boolean firePreHandledSignalAdded(IBehavioralFeature feature, ISignal proposedValue) {
		return dispatchPreEvent("onPreHandledSignalAdded", feature, proposedValue);
	}

	public void fireHandledSignalAdded(IBehavioralFeature feature) {
		dispatchEvent("onHandledSignalAdded", feature);	
	}

	public boolean firePreHandledSignalRemoved(IBehavioralFeature feature, ISignal proposedValue) {
		return dispatchPreEvent("onPreHandledSignalRemoved", feature, proposedValue);
	}

	public void fireHandledSignalRemoved(IBehavioralFeature feature) {
		dispatchEvent("onHandledSignalRemoved", feature);
	}


	/**
	 * Lookup matches on name only. A listener with overloaded onPreParameterAdded methods gets
	 * whichever is found first in its class, and an argument mismatch there is printed rather than
	 * raised.
	 */
	public boolean firePreParameterAdded(IBehavioralFeature feature, IParameter parm) {
		return dispatchPreEvent("onPreParameterAdded", feature, parm);
	}

	public void fireParameterAdded(IBehavioralFeature feature, IParameter parm) {
		dispatchEvent("onParameterAdded", feature, parm);
	}

	public boolean firePreParameterRemoved(IBehavioralFeature feature, IParameter parm) {
		return dispatchPreEvent("onPreParameterRemoved", feature, parm);
	}

	public void fireParameterRemoved(IBehavioralFeature feature, IParameter parm) {
		dispatchEvent("onParameterRemoved", feature, parm);
	}

	public boolean firePreAbstractModified(IBehavioralFeature feature, boolean proposedValue) {
		return dispatchPreEvent("onPreAbstractModified", feature, proposedValue);
	}

	public void fireAbstractModified(IBehavioralFeature feature) {
		dispatchEvent("onAbstractModified", feature);
	}

	public boolean firePreStrictFPModified(IBehavioralFeature feature, boolean proposedValue) {
		return dispatchPreEvent("onPreStrictFPModified", feature, proposedValue);
	}

	public void fireStrictFPModified(IBehavioralFeature feature) {
		dispatchEvent("onStrictFPModified", feature);
	}
}
