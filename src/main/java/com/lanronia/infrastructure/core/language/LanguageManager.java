package com.lanronia.infrastructure.core.language;

/**
 * The core product's language manager.
 */
public class LanguageManager implements ILanguageManager
{
}
