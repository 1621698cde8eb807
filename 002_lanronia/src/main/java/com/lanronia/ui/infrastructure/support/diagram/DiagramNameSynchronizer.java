package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.IProjectEventListener;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventsAdapter;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Listens for diagram file renames. If the project is closed without a save, the renamed diagram file
 * is moved back to its saved location.
 *
 */

public class DiagramNameSynchronizer {

   /**
    * Shared by all instances. Only the first instance built while it is false registers listeners,
    * and finalize sets it back to false.
    */
   private static boolean created = false;

   private IProjectEventListener projectStateListener = new ProjectEventsAdapter() {
      @Override
      public void onProjectClosed(IProject project) {
         // On close, each watched diagram of this project whose location differs from its saved
         // location has its file moved back.
         revertUnsavedDiagramRelocations(project);
      }

      @Override
      public void onProjectSaved(IProject project) {
         // After a save, the current locations count as saved, so this project's diagrams are
         // dropped without being reverted.
         stopWatchingDiagrams(project);
      }
   };

   private IDiagramEventListener diagramRenameListener = new DiagramEventsAdapter() {
      @Override
      public void onDiagramPropertyChanged(IProxyDiagram diagram,
                                           DiagramProperty property,
                                           String oldValue,
                                           String newValue) {
         // Only renames are tracked. The same proxy is added again for each rename, so it can
         // appear in the list several times.
         if (property == DiagramProperty.FILENAME) {
            watchDiagram(diagram);
         }
      }
   };

   private List<IProxyDiagram> watchedDiagrams = new LinkedList<IProxyDiagram>();

   /**
    * Listeners are fields of this instance. A second instance created while one is registered
    * never registers its own, so it never receives events.
    */
   public DiagramNameSynchronizer() {
      if (!created) {
         initialize();
      }
   }

   private void initialize() {
      ProjectEventDispatcher.INSTANCE.register(projectStateListener);
      DiagramEventDispatcher.INSTANCE.register(diagramRenameListener);
      created = true;
   }

   @Override
   protected void finalize() throws Throwable {
      ProjectEventDispatcher.INSTANCE.revoke(projectStateListener);
      DiagramEventDispatcher.INSTANCE.revoke(diagramRenameListener);
      created = false;
   }

   /**
    * Diagrams of this project with no pending change stay in the list after the close.
    */
   private void revertUnsavedDiagramRelocations(IProject project) {
      Iterator<IProxyDiagram> iter = watchedDiagrams.iterator();
      while (iter.hasNext()) {
         IProxyDiagram proxyDiagram = iter.next();
         if (proxyDiagram.getProject().equals(project) && hasPendingFilenameChange(proxyDiagram)) {
            restoreFilename(proxyDiagram);
            iter.remove();
         }
      }
   }

   private void restoreFilename(IProxyDiagram proxy) {
      File fromFile = new File(proxy.getLocation());
      File toFile = new File(proxy.getSavedLocation());
      // If the current file is gone, nothing is moved. The entry is still removed from the list by
      // the caller.
      if (fromFile.exists()) {
         fromFile.renameTo(toFile);
      }
   }

   private boolean hasPendingFilenameChange(IProxyDiagram proxy) {
      return !proxy.getSavedLocation().equals(proxy.getLocation());
   }

   private void stopWatchingDiagrams(IProject project) {
      Iterator<IProxyDiagram> iter = watchedDiagrams.iterator();
      while (iter.hasNext()) {
         if (iter.next().getProject().equals(project)) {
            iter.remove();
         }
      }
   }

   private void watchDiagram(IProxyDiagram diagram) {
      watchedDiagrams.add(diagram);
   }

}
