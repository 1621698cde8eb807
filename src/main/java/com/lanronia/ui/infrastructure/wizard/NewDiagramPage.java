/*
 * Abstract diagram page that reuses the generic creation page, passing the fixed page type
 * "Diagram" along with the supplied factory.
 */
package com.lanronia.ui.infrastructure.wizard;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * UI page for creating a diagram.
 */
public abstract class NewDiagramPage extends NewGenericPage
{
    protected NewDiagramPage(final String diagramType, IStructuredSelection sel,
                             ApplicationBusinessRuleFactory diagramFactory)
    {
        super("Diagram",sel,diagramFactory);
    }
}
