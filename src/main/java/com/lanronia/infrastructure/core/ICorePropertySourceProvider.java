package com.lanronia.infrastructure.core;

/**
 * Interface for property Source Provider for The Core plugin
 * 
 */
public interface ICorePropertySourceProvider {

}
