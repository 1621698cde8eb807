package com.lanronia.infrastructure.core;

/**
 * Defines behavior required of the project tree filter manager for
 * the Core plugin.
 */
public interface ICoreProjectTreeFilterManager {
}
