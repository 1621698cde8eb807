package com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure;

/**
 * Listens to the features added to and removed from classifiers.
 */
public interface IClassifierFeatureEventListener
{
	public void onFeatureAdded(IClassifier classifier, IFeature feature);

	public void onFeatureRemoved(IClassifier classifier, IFeature feature);
}
