/*
 * Listener notified of a change to the element with its id, given the kind of change and the
 * source object.
 */
package com.lanronia.ui.infrastructure.gef.model;

public interface IElementChangeListener {
	public enum ChangeType {
		ElementCreated,
		ElementModified,
		FeatureAdded,
		FeatureRemoved,
		Transformed,
		NamespaceChanged,
		ElementDeleted,
		ChildAdded,
		ChildDeleted,
	}
	
	public static final String FIRE_PREFIX = "ElementChange_";

	public String getElementID();
	void onElementChanged(final ChangeType changeType, final Object source);
}
