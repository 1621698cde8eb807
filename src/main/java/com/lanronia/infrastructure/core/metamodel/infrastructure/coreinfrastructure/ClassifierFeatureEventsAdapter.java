package com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure;

/**
 * Every callback is empty, so a listener can extend this class and override only the events it
 * needs.
 */
public class ClassifierFeatureEventsAdapter implements IClassifierFeatureEventListener
{
	public void onFeatureAdded(IClassifier classifier, IFeature feature) {
	}

	public void onFeatureRemoved(IClassifier classifier, IFeature feature) {
	}
}
