package com.lanronia.infrastructure.coreapplication;

/**
 * Preference keys of the core product. The UI keys extend this class.
 */
public class PreferenceConstants
{
}
