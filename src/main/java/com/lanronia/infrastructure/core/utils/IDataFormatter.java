package com.lanronia.infrastructure.core.utils;

/**
 * Formats data elements for output; the product keeps one.
 */
public interface IDataFormatter
{
}
