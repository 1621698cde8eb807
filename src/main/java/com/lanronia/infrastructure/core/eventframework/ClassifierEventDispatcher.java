/*
 * Lets listeners veto and observe changes to a classifier: features added, removed, moved or
 * duplicated, the abstract, leaf and transient flags, and template parameters. Each firePre method
 * stops at the first listener that returns false and returns false. Each fire method notifies
 * every listener that declares the matching method. Listeners are tried in registration order over
 * a copy of the list, so registering or revoking inside a callback does not disturb the current
 * pass.
 */
package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IClassifier;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IClassifierFeatureEventListener;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IFeature;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IParameterableElement;

public class ClassifierEventDispatcher extends EventDispatcher<IClassifierFeatureEventListener> {
	public static ClassifierEventDispatcher INSTANCE = new ClassifierEventDispatcher();
	
	/**
	 * Returns true without asking anyone while undo or redo runs or blocking is active, so such
	 * replays add features without a veto check.
	 */
	public boolean fireFeaturePreAdded(IClassifier classifier, IFeature feature) {
		return dispatchPreEvent("onFeaturePreAdded", classifier, feature);
	}

	public void fireFeatureAdded(IClassifier classifier, IFeature feature) {
		dispatchEvent("onFeatureAdded", classifier, feature);
	}

	public boolean fireFeaturePreRemoved(IClassifier classifier, IFeature feature) {
		return dispatchPreEvent("onFeaturePreRemoved", classifier, feature);
	}

	public void fireFeatureRemoved(IClassifier classifier, IFeature feature) {
		dispatchEvent("onFeatureRemoved", classifier, feature);
	}

	public boolean fireFeaturePreMoved(IClassifier classifier, IFeature feature) {
		return dispatchPreEvent("onFeaturePreMoved", classifier, feature);
	}

	public void fireFeatureMoved(IClassifier classifier, IFeature feature) {
		dispatchEvent("onFeatureMoved", classifier, feature);
	}

	/**
	 * The veto for a duplication sees only the source classifier and feature. The post event below
	 * adds the new classifier and feature, so its listeners receive four arguments.
	 */
	public boolean fireFeaturePreDuplicatedToClassifier(IClassifier classifier, IFeature feature) {
		return dispatchPreEvent("onFeaturePreDuplicatedToClassifier", classifier, feature);
	}

	public void fireFeatureDuplicatedToClassifier(IClassifier oldClassifier, IFeature oldFeature, IClassifier newClassifier, IFeature newFeature) {
		dispatchEvent("onFeatureDuplicatedToClassifier", oldClassifier, oldFeature, newClassifier, newFeature);
	}

	/**
	 * The parameter named feature holds the classifier itself; the same holds for the leaf and
	 * transient events below.
	 */
	public boolean firePreAbstractModified(IClassifier feature, boolean proposedValue) {
		return dispatchPreEvent("onPreAbstractModified", feature, proposedValue);
	}

	public void fireAbstractModified(IClassifier feature) {
		dispatchEvent("onAbstractModified", feature);
	}

	public boolean firePreLeafModified(IClassifier feature, boolean proposedValue) {
		return dispatchPreEvent("onPreLeafModified", feature, proposedValue);
	}

	public void fireLeafModified(IClassifier feature) {
		dispatchEvent("onLeafModified", feature);	
	}

	public boolean firePreTransientModified(IClassifier feature, boolean proposedValue) {
		return dispatchPreEvent("onPreTransientModified", feature, proposedValue);
	}

	public void fireTransientModified(IClassifier feature) {
		dispatchEvent("onTransientModified", feature);	
	}

	/**
	 * Template parameter events pass the parameterable element to both the veto and the
	 * notification.
	 */
	public boolean firePreTemplateParameterAdded(IClassifier classifier, IParameterableElement param) {
		return dispatchPreEvent("onPreTemplateParameterAdded", classifier, param);
	}

	public void fireTemplateParameterAdded(IClassifier classifier, IParameterableElement param) {
		dispatchEvent("onTemplateParameterAdded", classifier, param);
	}

	public boolean firePreTemplateParameterRemoved(IClassifier classifier, IParameterableElement param) {
		return dispatchPreEvent("onPreTemplateParameterRemoved", classifier, param);
	}

	public void fireTemplateParameterRemoved(IClassifier classifier, IParameterableElement param) {
		dispatchEvent("onTemplateParameterRemoved", classifier, param);
	}
}
