/*
 * Supplies the namespace for presentation elements of a given child model.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;

public interface INamespaceGM {
	INamespace getChildPresentationElementNamespace(IParentGM childGM);
}
