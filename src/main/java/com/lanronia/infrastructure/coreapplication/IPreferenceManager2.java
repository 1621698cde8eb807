package com.lanronia.infrastructure.coreapplication;

/**
 * The product's preference manager.
 */
public interface IPreferenceManager2
{
	/**
	 * Registers a file of preference definitions.
	 * 
	 * @param file the location of the file, relative to the configuration
	 */
	void registerFile(String file);
}
