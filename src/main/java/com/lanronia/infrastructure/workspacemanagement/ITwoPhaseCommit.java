package com.lanronia.infrastructure.workspacemanagement;

// Used to support atomic save.

public interface ITwoPhaseCommit {
	/**
	 * preCommit is the first phase and commit the second of one save.
	 */
	public void preCommit();
	
	public void commit();

	public boolean isDirty();
	
};
