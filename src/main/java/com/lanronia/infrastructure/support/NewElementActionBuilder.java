/*
 * Implements the action builder with every request, general, per element type or per folder,
 * returning an empty list, so callers receive no actions and never null.
 */
package com.lanronia.infrastructure.support;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.IAction;

/**
 * Action builder that provides no actions.
 *
 * @see IActionBuilder
 */
public class NewElementActionBuilder implements IActionBuilder {

	public List<IAction> getActions() {
		return Collections.emptyList();
	}

	public List<IAction> getActionsForType(String elementType) {
		return Collections.emptyList();
	}

	public List<IAction> getActionsForFolder(String folder) {
		return Collections.emptyList();
	}
	
}
