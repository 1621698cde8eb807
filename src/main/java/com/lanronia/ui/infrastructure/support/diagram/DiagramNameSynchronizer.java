package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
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
    * and the finalize of that instance sets it back to false.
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
         // Only renames are tracked. The same diagram element is added again for each rename, so it
         // can appear in the list several times. The element itself is kept: once its project has
         // closed, the proxy no longer finds it. A diagram deleted since is in no project.
         if (property == DiagramProperty.FILENAME) {
            watchDiagram(diagram.getDiagramElement());
         }
      }
   };

   private List<IDiagramElement> watchedDiagrams = new LinkedList<IDiagramElement>();

   private boolean registered = false;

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
      registered = true;
   }

   @Override
   protected void finalize() throws Throwable {
      ProjectEventDispatcher.INSTANCE.revoke(projectStateListener);
      DiagramEventDispatcher.INSTANCE.revoke(diagramRenameListener);
      if (registered) {
         created = false;
      }
   }

   /**
    * All diagrams of this project, and diagrams that belong to no project, are dropped from the list.
    */
   private void revertUnsavedDiagramRelocations(IProject project) {
      Iterator<IDiagramElement> iter = watchedDiagrams.iterator();
      while (iter.hasNext()) {
         IDiagramElement diagram = iter.next();
         IProject owner = diagram.getProject();
         if (project.equals(owner) && hasPendingFilenameChange(diagram)) {
            restoreFilename(diagram);
         }
         if (owner == null || project.equals(owner)) {
            iter.remove();
         }
      }
   }

   private void restoreFilename(IDiagramElement diagram) {
      File fromFile = new File(diagram.getFilename());
      File toFile = new File(diagram.getSavedFilename());
      // If the current file is gone, nothing is moved. The entry is still removed from the list by
      // the caller.
      if (fromFile.exists()) {
         fromFile.renameTo(toFile);
      }
   }

   private boolean hasPendingFilenameChange(IDiagramElement diagram) {
      return !diagram.getSavedFilename().equals(diagram.getFilename());
   }

   private void stopWatchingDiagrams(IProject project) {
      Iterator<IDiagramElement> iter = watchedDiagrams.iterator();
      while (iter.hasNext()) {
         if (project.equals(iter.next().getProject())) {
            iter.remove();
         }
      }
   }

   private void watchDiagram(IDiagramElement diagram) {
      watchedDiagrams.add(diagram);
   }

}
