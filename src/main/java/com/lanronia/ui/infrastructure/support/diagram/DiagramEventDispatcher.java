package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.infrastructure.core.eventframework.EventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;

/**
 * Dispatches diagram events to {@link IDiagramEventListener}s.
 *
 */
public class DiagramEventDispatcher
   extends EventDispatcher<IDiagramEventListener> {
   /**
    * Singleton instance.
    */
   public static DiagramEventDispatcher INSTANCE = new DiagramEventDispatcher();

   /**
    * Fires {@link IDiagramEventListener#onDiagramCreate(IProxyDiagram)}.
    * 
    * @param diagramProxy
    *           <code>IProxyDiagram</code> of the created diagram.
    */
   public void fireDiagramCreate(IProxyDiagram diagramProxy) {
      // The event name matches the listener method named in the Javadoc, and the array carries
      // that method's arguments in declaration order. The same pattern holds for every fire method
      // below.
      this.dispatchEvent("onDiagramCreate", //$NON-NLS-1$
                         new Object[]{diagramProxy});
   }

   /**
    * Fires {@link IDiagramEventListener#onDiagramOpen(IDiagram)}.
    * 
    * @param diagram
    *           <code>IDiagram</code> that was opened.
    */
   public void fireDiagramOpen(IDiagram diagram) {
      this.dispatchEvent("onDiagramOpen", //$NON-NLS-1$
                         new Object[]{diagram});
   }

   /**
    * Fires {@link IDiagramEventListener#onDiagramClosed(IDiagram)}.
    * 
    * @param diagram
    *           <code>IDiagram</code> that was closed.
    */
   public void fireDiagramClosed(IDiagram diagram) {
      this.dispatchEvent("onDiagramClosed", //$NON-NLS-1$
                         new Object[]{diagram});
   }

   /**
    * Fires onDiagramFileRemoved with the full filename first and the id second. This is the only
    * event here that carries plain strings rather than a diagram object.
    */
   public void fireDiagramFileRemoved(String diagramFullFilename, String id) {
      this.dispatchEvent("onDiagramFileRemoved", //$NON-NLS-1$
                         new Object[]{diagramFullFilename, id});
   }

   /**
    * Fires {@link IDiagramEventListener#onDiagramPropertyChanged(IProxyDiagram, DiagramProperty, String, String)}.
    * 
    * @param diagram
    *           <code>IProxyDiagram</code> that had a property change.
    * @param property
    *           <code>DiagramProperty</code> that has been changed.
    * @param oldValue
    *           Old value of the property.
    * @param newValue
    *           New value of the property.
    */
   public void fireDiagramPropertyChanged(IProxyDiagram diagram,
                                          DiagramProperty property,
                                          String oldValue,
                                          String newValue) {
      // Both values are passed as strings, whatever the property. With FILENAME, the old and new
      // values are the file names before and after the rename.
      this.dispatchEvent("onDiagramPropertyChanged", //$NON-NLS-1$
                         new Object[]{diagram, property, oldValue, newValue});
   }

   /**
    * Fires {@link IDiagramEventListener#onDiagramElementAdded(IProxyDiagram, IPresentationElement, Object)}.
    * 
    * @param diagram
    *           <code>IProxyDiagram</code> that the element has been added to.
    * @param addedElement
    *           <code>IPresentationElement</code> added to the diagram.
    * @param newParent
    *           <code>IPresentationElement</code> of the new parent.
    */
   public void fireDiagramElementAdded(IProxyDiagram diagram,
                                       IPresentationElement addedElement,
                                       Object newParent) {
      // newParent is typed Object, so listeners must check its type themselves before treating it
      // as a presentation element.
      this.dispatchEvent("onDiagramElementAdded", //$NON-NLS-1$
                         new Object[]{diagram, addedElement, newParent});
   }

   /**
    * Fires {@link IDiagramEventListener#onDiagramElementRemoved(IProxyDiagram, IPresentationElement, Object)}.
    * 
    * @param diagram
    *           <code>IProxyDiagram</code> that the element has been removed from.
    * @param removedElement
    *           <code>IPresentationElement</code> removed from the diagram.
    * @param oldParent
    *           <code>IPresentationElement</code> of the old parent.
    */
   public void fireDiagramElementRemoved(IProxyDiagram diagram,
                                         IPresentationElement removedElement,
                                         Object oldParent) {
      // oldParent is typed Object for the same reason as newParent in the added event, so
      // listeners must check its type.
      this.dispatchEvent("onDiagramElementRemoved", //$NON-NLS-1$
                         new Object[]{diagram, removedElement, oldParent});
   }

}
