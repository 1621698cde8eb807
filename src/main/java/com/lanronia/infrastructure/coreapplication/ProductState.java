package com.lanronia.infrastructure.coreapplication;

/**
 * States a product can be put in; a product may be in several at once.
 */
public enum ProductState
{
	/**
	 * A compare and merge session is running.
	 */
	CompareMergeActive
}
