/*
 * Contract for formatting preferences: a preference page tree bound to a store, the features for
 * each object type ID, and every preference name.
 */
package com.lanronia.ui.infrastructure.application;

import com.lanronia.ui.infrastructure.objectformat.ConstFormatFeatureSet;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceNode;

public interface IFormatPreferenceProvider
{
	PreferenceNode getPreferenceNodeTree(IPreferenceStore store);
	ConstFormatFeatureSet getFeatures(String objectTypeID);
	String[] getAllPreferenceNames();
}
