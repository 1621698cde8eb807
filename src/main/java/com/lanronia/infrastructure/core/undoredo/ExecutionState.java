package com.lanronia.infrastructure.core.undoredo;

/**
 * Define command stack global state
 */
public enum ExecutionState
{
	/**
	 * Idle: the stack is in none of the other three states.
	 */
	Idle,
	Execute,
	Undo,
	Redo
}
