/*
 * Makes the shared preference constants available under the EDO package.
 */
package com.lanronia.edo.ui.preferences;

public class PreferenceConstants extends com.lanronia.ui.infrastructure.preferences.PreferenceConstants
{
}
