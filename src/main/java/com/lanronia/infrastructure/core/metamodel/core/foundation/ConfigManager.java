package com.lanronia.infrastructure.core.metamodel.core.foundation;

/**
 * Marks that the product reads its configuration files; the preference manager registers the
 * preference file when one exists.
 */
public class ConfigManager
{
}
