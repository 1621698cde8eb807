package com.lanronia.infrastructure.core.utils;

/**
 * Result of a step that can stop the steps after it.
 */
public interface IResultCell
{
	boolean canContinue();
}
