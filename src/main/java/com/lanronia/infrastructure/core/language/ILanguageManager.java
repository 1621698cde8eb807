package com.lanronia.infrastructure.core.language;

/**
 * Manages the languages known to the product.
 */
public interface ILanguageManager
{
}
