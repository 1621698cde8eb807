/*
 * Concrete page for model elements: it builds the generic type, name and namespace page with the
 * page type "Element", which becomes the title and the name-label prefix.
 */
package com.lanronia.ui.infrastructure.wizard;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.ui.infrastructure.widgets.NamespaceMap;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * A wizard page for creating a model element.
 */
public class NewElementPage extends NewGenericPage {
    protected NamespaceMap namespaces = new NamespaceMap(INamespace.class);

    public NewElementPage(IStructuredSelection selection, ApplicationBusinessRuleFactory elementFactory) {
        super("Element", selection, elementFactory);
    }
}
