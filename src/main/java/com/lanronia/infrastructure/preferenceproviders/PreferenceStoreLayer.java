package com.lanronia.infrastructure.preferenceproviders;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * A preference store holding its own values over those of a store below it; a value it does not
 * hold is read from the store below.
 */
public interface PreferenceStoreLayer extends IPreferenceStore
{
}
