/*
 * Base for commands whose execute, redo and undo all just run executeRefresh, so a subclass
 * supplies only that one refresh step.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.IETRefreshCommand;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Base class for commands that always perform a refresh.
 * 
 */
public abstract class ETGEFRefreshCommand extends ETGEFCommand implements
		IETRefreshCommand {

	public ETGEFRefreshCommand(IAdaptable adaptableHost) {
		super(adaptableHost);
	}

	public ETGEFRefreshCommand(IAdaptable host, String label) {
		super(host, label);
	}

	public ETGEFRefreshCommand(IProxyDiagram proxyDiagram, String label) {
		super(proxyDiagram, label);
	}

	/*
	 * Diagram Command Implementation
	 */
	public final void execute() {
		this.executeRefresh();
	}

	public void redo() {
		this.executeRefresh();
	}

	public void undo() {
		this.executeRefresh();
	}

	/*
	 * Abstract interface implementation
	 */
	abstract public void executeRefresh();
}
