package com.lanronia.infrastructure.core.utils;

/**
 * Definition of a configurable property, handed to the config string translators.
 */
public interface IPropertyDefinition
{
}
