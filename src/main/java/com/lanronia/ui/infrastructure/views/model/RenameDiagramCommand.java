/*
 * Undoable rename of a diagram that moves its backing file as well as changing its name. execute
 * snapshots the current name and location, derives the target path from the new name, then runs
 * redo. redo and undo each move the file, switch the cached-diagram key, set the name, mark the
 * project dirty, and push the matching name to the diagram's name-sync elements. undo and redo
 * rely on the locations recorded by execute, so execute must run first.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.ui.infrastructure.support.DirtyFlagManager;
import com.lanronia.ui.infrastructure.support.diagram.CachedDiagrams;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class RenameDiagramCommand extends ETCommand {
   private final IProxyDiagram proxy;
   private final String newName;
   private String newLocation;

   private String oldName;
   private String oldLocation;

   private boolean success = true;

   public RenameDiagramCommand(IProxyDiagram proxy, String newName) {
      super("Rename Diagram");
      this.proxy = proxy;
      this.newName = newName;
   }

   @Override
   public boolean canExecute() {
      // A no-op rename is refused: a null proxy, a null or empty name, or a name equal to the
      // current one.
      if (proxy == null || StringUtilities.isNullOrEmpty(newName) || proxy.getName().equals(newName)) {
         return false;
      }

      return true;
   }

   @Override
   public void execute() {
      // Order matters: calculateNewLocation reads oldLocation, which only saveOriginalState sets.
      saveOriginalState();
      calculateNewLocation();
      redo();
   }

   private void calculateNewLocation() {
      IPath path = new Path(oldLocation);
      // Characters not valid in file names become '_' in the file name only; the diagram name
      // keeps newName as given. The original file extension is carried over.
      String validName = StringUtilities.getValidFileNameReplace(newName, "_");
      newLocation = ProxyDiagramManager.createDiagramLocation(proxy.getProject(), validName, path.getFileExtension());
   }

   private void saveOriginalState() {
      oldName = proxy.getName();
      oldLocation = proxy.getLocation();
   }

   @Override
   public void redo() {
      rename(newName, newLocation, oldLocation);
      markProjectAsDirty();

      // Name-sync elements are updated here; undo restores them with the old name.
      DiagramElement diagramElement = (DiagramElement) proxy.getDiagramElement();
      List<INameSyncElement> nameSyncElements = diagramElement.getNameSyncElements();
      for (INameSyncElement element : nameSyncElements) {
         element.synchronizeName(newName);
      }
   }

   @Override
   public void undo() {
      // Mirrors redo: the file moves from newLocation back to oldLocation, and oldName is restored
      // on the proxy and on the name-sync elements.
      rename(oldName, oldLocation, newLocation);
      markProjectAsDirty();

      DiagramElement diagramElement = (DiagramElement) proxy.getDiagramElement();
      List<INameSyncElement> nameSyncElements = diagramElement.getNameSyncElements();
      for (INameSyncElement element : nameSyncElements) {
         element.synchronizeName(oldName);
      }
   }

   /**
    * The proxy location and cache key change only when renameTo succeeds; success records
    * only the latest move.
    */
   private void rename(String name, String toLocation, String fromLocation) {
      File fromFile = new File(fromLocation);
      File toFile = new File(toLocation);
      success = fromFile.renameTo(toFile);
      if (success) {
         proxy.setLocation(toLocation);
         CachedDiagrams.instance().changeKey(fromLocation, toLocation);
      }
      // The name is set whether or not the file move succeeded.
      proxy.setName(name);
   }

   private void markProjectAsDirty() {
      // Marks the proxy's project dirty and then calls the DirtyFlagManager update. Both redo and
      // undo leave the project dirty.
      proxy.getProject().setDirty(true);
      DirtyFlagManager.getInstance().update();
   }

   public boolean success() {
      return success;
   }
}
