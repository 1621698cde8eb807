/*
 * Wraps one operation string that is fixed at construction, and adapts only to the operation
 * interface.
 */
package com.lanronia.repository.errepo.client.types.internal;

import com.lanronia.repository.errepo.client.types.IERRepoOperation;

import org.eclipse.core.runtime.IAdaptable;

public class ERRepoOperationImpl implements IERRepoOperation {
	
	private String operation;

	public ERRepoOperationImpl(String operation) {
		this.operation = operation;
	}

	@Override
	public String getOperation() {
		return operation;
	}

	@Override
	public IAdaptable getAdapter(Class adapter) {
		// The check is by identity, so only IERRepoOperation.class itself returns this.
		if (adapter == IERRepoOperation.class)
			return this;
		return null;
	}
	
}
