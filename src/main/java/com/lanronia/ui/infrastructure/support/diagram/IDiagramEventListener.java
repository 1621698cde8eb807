/*
 * Declares the callbacks a diagram listener receives when a diagram is created, opened or closed,
 * when its file is removed, when a property changes, and when an element is added or removed. Each
 * callback has a string constant whose value is that callback's method name.
 */
package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;

public interface IDiagramEventListener
{
    /**
     * Each constant's value matches the name of one method below letter for letter, so renaming a
     * method means changing its constant too.
     */
    public static final String DIAGRAM_CREATE           = "onDiagramCreate";                    //$NON-NLS-1$
    public static final String DIAGRAM_OPEN             = "onDiagramOpen";                      //$NON-NLS-1$
    public static final String DIAGRAM_CLOSED           = "onDiagramClosed";                    //$NON-NLS-1$
    public static final String DIAGRAM_FILE_REMOVED     = "onDiagramFileRemoved";               //$NON-NLS-1$
    public static final String DIAGRAM_PROPERTY_CHANGED = "onDiagramPropertyChanged";           //$NON-NLS-1$
    public static final String DIAGRAM_ELEMENT_ADDED    = "onDiagramElementAdded";              //$NON-NLS-1$
    public static final String DIAGRAM_ELEMENT_REMOVED  = "onDiagramElementRemoved";            //$NON-NLS-1$

    public void onDiagramCreate(IProxyDiagram diagram);
    public void onDiagramOpen(IDiagram d);
    public void onDiagramClosed(IDiagram d);
    /**
     * Only the diagram's type and location arrive here, as strings, with no diagram object.
     */
    public void onDiagramFileRemoved(String diagramType, String diagramLocation);
    public void onDiagramPropertyChanged(IProxyDiagram diag, DiagramProperty property, String oldValue, String newValue);
    public void onDiagramElementAdded(IProxyDiagram diag, IPresentationElement pres, Object createdObject);
    public void onDiagramElementRemoved(IProxyDiagram diag, IPresentationElement pres, Object createObject);      
}
