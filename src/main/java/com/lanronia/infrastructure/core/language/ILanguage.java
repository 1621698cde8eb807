package com.lanronia.infrastructure.core.language;

/**
 * A language the source files of a project are written in.
 */
public interface ILanguage
{
}
