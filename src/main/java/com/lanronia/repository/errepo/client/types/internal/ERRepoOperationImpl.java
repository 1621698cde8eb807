/*
 * Wraps a single operation name and adapts only to IERRepoOperation, returning null for any other
 * requested class.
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

	@SuppressWarnings("rawtypes")
	@Override
	public IAdaptable getAdapter(Class adapter) {
		// Exact class match, so even IAdaptable.class yields null.
		if (adapter == IERRepoOperation.class)
			return this;
		return null;
	}
}
