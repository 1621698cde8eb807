package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;

/**
 * Adapter class for {@link IDiagramEventListener}.
 *
 */
public class DiagramEventsAdapter
   implements IDiagramEventListener {
   /**
    * {@inheritDoc}
    * <p>
    * The default implementation is empty.
    */
   public void onDiagramCreate(IProxyDiagram diagramProxy) {
   }

   /**
    * {@inheritDoc}
    * <p>
    * The default implementation is empty.
    */
   public void onDiagramOpen(IDiagram diagram) {
   }

   /**
    * {@inheritDoc}
    * <p>
    * The default implementation is empty.
    */
   public void onDiagramClosed(IDiagram diagram) {
   }

   /**
    * {@inheritDoc}
    * <p>
    * The default implementation is empty.
    */
   public void onDiagramFileRemoved(String diagramFullFilename, String id) {
   }

   /**
    * {@inheritDoc}
    * <p>
    * The default implementation is empty.
    */
   public void onDiagramPropertyChanged(IProxyDiagram diagram,
                                        DiagramProperty property,
                                        String oldValue,
                                        String newValue) {
   }

   /**
    * {@inheritDoc}
    * <p>
    * The default implementation is empty.
    */
   public void onDiagramElementAdded(IProxyDiagram diagram,
                                     IPresentationElement addedElement,
                                     Object newParent) {
   }

   /**
    * {@inheritDoc}
    * <p>
    * The default implementation is empty.
    */
   public void onDiagramElementRemoved(IProxyDiagram diagram,
                                       IPresentationElement removedElement,
                                       Object oldParent) {
   }

}
