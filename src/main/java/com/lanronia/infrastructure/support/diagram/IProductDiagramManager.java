/*
 * Declares the contract for a diagram manager. It covers listing and finding open diagrams,
 * closing them, and checking whether a diagram, proxy or GUID is open. It also covers enumerating
 * workspace diagrams, saving modified closed diagrams and flushing cached diagram data.
 */
package com.lanronia.infrastructure.support.diagram;

import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

public interface IProductDiagramManager {
   List<IDiagram> getOpenDiagrams(boolean sharedDiagram);

   List<IDiagram> getAllDescendantOpenDiagrams(IProject proj, boolean sharedDiagram);

   IDiagram getOpenDiagram(String diagramName, boolean sharedDiagram);

   void closeDiagram(IDiagram diagram, boolean removeAll);

   boolean isOpen(IDiagram diagram);

   boolean isOpen(IProxyDiagram proxyDiagram);

   boolean isOpen(String diagramGUID);

   List<IProxyDiagram> getAllDiagramsInWorkspace();

   void addAllClosedDiagramsForSaving(String projectName);

   void saveAllModifiedClosedDiagrams();

   /**
    * Looks up a dirty closed diagram by GUID and returns it only as an IAdaptable, so callers
    * adapt it to the type they need.
    */
   IAdaptable getDirtyClosedDiagram(String guid);

   void flushDiagramGM(String fileURI);

   void flushDiagramCache();
}
