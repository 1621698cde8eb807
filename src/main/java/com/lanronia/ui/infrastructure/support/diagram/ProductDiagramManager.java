/*
 * Finds open diagram editors by walking every workbench window, page and editor reference, then
 * filters them by dirty state, project or filename, and closes them on the GUI thread. It also
 * queues closed diagrams of a project for saving: saveDiagramList holds the proxies and
 * dirtyDiagramGMMap maps each proxy's location to its diagram model. addAllClosedDiagramsForSaving
 * fills both collections, getDirtyClosedDiagram reads the map, and saveAllModifiedClosedDiagrams
 * saves the queue and then empties both. The flush methods remove single locations, or every
 * cached diagram element, from the queue and from CachedDiagrams.
 */
package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.commands.SaveDiagramCommand;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.tools.DiagramValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.EditorReference;
import org.eclipse.ui.internal.WorkbenchPage;

/**
 * Basic diagram manager class.
 * 
 * 
 */
public class ProductDiagramManager implements IProductDiagramManager
{
   /**
    * Proxies of closed diagrams waiting to be saved, in the order they were added; nothing
    * prevents the same proxy being queued twice, and flushDiagramGM removes every entry with a
    * matching location.
    */
   private List<IProxyDiagram> saveDiagramList = new ArrayList<IProxyDiagram>();
   /**
    * Diagram models keyed by proxy location; a later put for the same location replaces the
    * earlier model.
    */
   private Map<String, DiagramGM> dirtyDiagramGMMap = new HashMap<String, DiagramGM>();

   private DiagramNameSynchronizer diagramSync = new DiagramNameSynchronizer();

   public ProductDiagramManager()
   {
   }

   /**
    * Returns an empty list rather than null when the plugin or workbench is not available, so
    * callers can iterate without checks.
    */
   public List<IDiagram> getOpenDiagrams(boolean onlyIfDirty)
   {
      InfrastructurePlugin defaultPlugin = InfrastructurePlugin.getDefault();
      if (defaultPlugin == null)
         return Collections.emptyList();

      IWorkbench workbench = defaultPlugin.getWorkbench();
      if (workbench == null)
         return Collections.emptyList();

      List<IDiagram> allDiagrams = new ETArrayList<IDiagram>();

      IWorkbenchWindow workbenchWindows[] = workbench.getWorkbenchWindows();
      for (int winIndex = 0; winIndex < workbenchWindows.length; ++winIndex)
      {
         IWorkbenchPage[] workbenchPages = workbenchWindows[winIndex].getPages();
         for (int pageIndex = 0; pageIndex < workbenchPages.length; ++pageIndex)
         {
            // The page is cast to the internal WorkbenchPage to reach getInternalEditorReferences,
            // so every page here must be that implementation.
            List<EditorReference> editRefs = ((WorkbenchPage) workbenchPages[pageIndex]).getInternalEditorReferences();
            IEditorReference[] editorRefs = editRefs.toArray(new IEditorReference[editRefs.size()]);
            for (int rIndex = 0; rIndex < editorRefs.length; ++rIndex)
            {
               // Passing false does not restore an editor that has not been created yet; such a
               // reference yields null, fails the instanceof test and is skipped.
               IEditorPart editor = editorRefs[rIndex].getEditor(false);
               if (editor instanceof IDiagram)
               {
                  IDiagram diagram = (IDiagram) editor;
                  // With onlyIfDirty false every diagram editor is collected; with true only those
                  // reporting isDirty.
                  if (!onlyIfDirty || diagram.isDirty())
                  {
                     allDiagrams.add(diagram);
                  }
               }
            }
         }
      }
      return allDiagrams;
   }

   /**
    * Get all descendant diagrams (as well as project itself) open for the
    * passed in project
    * 
    * @param project -
    *           the project
    * @param onlyIfDirty -
    *           if the diagram is dirty
    * @return the open diagrams belonging to the project, or all open diagrams
    *         if no project is given
    */
   public List<IDiagram> getAllDescendantOpenDiagrams(IProject project, boolean onlyIfDirty)
   {
      List<IDiagram> allDiagrams = getOpenDiagrams(onlyIfDirty);

      if (project == null)
         return allDiagrams;

      if (allDiagrams.isEmpty())
         return allDiagrams;

      List<IDiagram> diagrams = new ETArrayList<IDiagram>();

      // A diagram is kept when its top-level XMI ID is one of the ids returned for the project, so
      // an empty id list yields an empty result.
      List<String> projectIds = ProductHelper.getProjectIds(project);

      for (IDiagram diagram : allDiagrams)
      {
         // diagrams
         // that
         // belong
         // to
         // our
         // project
         if (projectIds.contains(diagram.getDetails().getToplevelXMIID()))
            diagrams.add(diagram);
      }

      return diagrams;
   }

   /**
    * Returns the first open diagram in window, page and editor order whose filename matches, or
    * null when none does.
    */
   public IDiagram getOpenDiagram(String filename, boolean onlyIfDirty)
   {
      IDiagram diagram = null;
      List<IDiagram> allDiagrams = getOpenDiagrams(onlyIfDirty);

      for (Object object : allDiagrams)
      {
         IDiagram test = (IDiagram) object;
         // Matches the filename exactly, as getDiagramEditPart does. A found diagram also
         // becomes the validator's current diagram as a side effect.
         if (test.getFilename().equals(filename))
         {
            diagram = test;
            break;
         }
      }

      // If we found the diagram we wanted, then set it as the current layout diagram
      if (diagram != null)
      {
         DiagramValidator.getInstance().setCurrentDiagram(diagram);
      }

      return diagram;
   }

   /**
    * A null diagram does nothing. The validator's current diagram is compared by name, ignoring
    * case, not by filename, so a different diagram with the same name also clears it.
    */
   public void closeDiagram(final IDiagram diagram, final boolean save)
   {
      if (diagram != null)
      {
         // Check to see if we have to clear the current layout diagram
         if (DiagramValidator.getInstance().getCurrentDiagram() != null)
         {
            if (diagram.getName().equalsIgnoreCase(DiagramValidator.getInstance().getCurrentDiagram().getName()))
            {
               DiagramValidator.getInstance().setCurrentDiagram(null);
            }
         }

         final String filename = diagram.getFilename();
         // syncExec blocks the caller until the editor work has run on the GUI thread.
         GuiThreadRunner.syncExec(new Runnable()
         {
            public void run()
            {
               IEditorReference editor = getDiagramEditPart(filename);
               if (editor == null)
                  return;
               IEditorPart part = editor.getEditor(false);
               if (part == null)
                  return;
               // Saving happens first, without confirmation; closeEditor then passes false, so
               // when save is false any unsaved changes are dropped without a prompt.
               if (save)
                  editor.getPage().saveEditor(part, false);
               editor.getPage().closeEditor(part, false);
            }
         });
      }
   }

   /**
    * Unlike getOpenDiagrams, this uses the public getEditorReferences, and a null filename returns
    * null straight away.
    */
   public IEditorReference getDiagramEditPart(String diagramFilename)
   {
      IEditorReference openEditor = null;

      InfrastructurePlugin plugin = InfrastructurePlugin.getDefault();
      if ((diagramFilename == null) || plugin == null)
         return openEditor;

      IWorkbench workbench = plugin.getWorkbench();
      if (workbench == null)
         return openEditor;

      IWorkbenchWindow workbenchWindows[] = workbench.getWorkbenchWindows();
      for (int winIndex = 0; winIndex < workbenchWindows.length; ++winIndex)
      {
         IWorkbenchPage[] workbenchPages = workbenchWindows[winIndex].getPages();
         for (int pageIndex = 0; pageIndex < workbenchPages.length; ++pageIndex)
         {
            IEditorReference[] editorRefs = workbenchPages[pageIndex].getEditorReferences();
            for (int rIndex = 0; rIndex < editorRefs.length; ++rIndex)
            {
               IEditorPart editor = editorRefs[rIndex].getEditor(false);
               if (editor instanceof IDiagram)
               {
                  IDiagram pTemp = (IDiagram) editor;
                  String fileTemp = pTemp.getFilename();

                  if (diagramFilename.equals(fileTemp))
                  {
                     openEditor = editorRefs[rIndex];
                     // This break leaves only the editor loop; the page and window loops keep
                     // going, so if the same file is open in two pages the match found last
                     // replaces the first one.
                     break;
                  }
               }
            }
         }
      }
      return openEditor;
   }

   /**
    * A null diagram is reported as not open; otherwise the lookup goes through the filename
    * overload.
    */
   public boolean isOpen(IDiagram pDiagram)
   {
      boolean isOpen = false;
      if (pDiagram != null)
         isOpen = isOpen(pDiagram.getFilename());

      return isOpen;
   }

   public boolean isOpen(IProxyDiagram pDiagram)
   {
      boolean isOpen = false;
      // For a proxy, its location is used as the filename to match against open editors.
      if (pDiagram != null)
         isOpen = isOpen(pDiagram.getLocation());
      return isOpen;
   }

   /**
    * Checks whether an editor is open for the given diagram file.
    */
   public boolean isOpen(String diagramFilename)
   {
      boolean isOpen = false;
      IEditorReference openDiagram = getDiagramEditPart(diagramFilename);
      if (openDiagram != null)
         isOpen = true;

      return isOpen;
   }

   public void saveAllOpen()
   {
   }

   /**
    * Delegates to ProxyDiagramManager.
    */
   public List<IProxyDiagram> getAllDiagramsInWorkspace()
   {
      return ProxyDiagramManager.getDiagramsInWorkspace();
   }

   /**
    * Only diagrams with no open editor are queued; each gets both a save-list entry and its
    * diagram model stored under its location.
    */
   public void addAllClosedDiagramsForSaving(String projectId)
   {
      List<IProxyDiagram> proxyDiagrams = ProxyDiagramManager.getDiagramLocationsInProject(projectId, true);
      for (Iterator<IProxyDiagram> iter = proxyDiagrams.iterator(); iter.hasNext();)
      {
         IProxyDiagram diagram = iter.next();
         if (!isOpen(diagram))
         {
            saveDiagramList.add(diagram);
            dirtyDiagramGMMap.put(diagram.getLocation(), diagram.getDiagramModel());
         }
      }
   }

   /**
    * @see com.lanronia.infrastructure.support.diagram.IProductDiagramManager#getDirtyClosedDiagram(String)
    */
   public IAdaptable getDirtyClosedDiagram(String location)
   {
      // Returns null for a location that was never queued or that has since been saved or flushed.
      return dirtyDiagramGMMap.get(location);
   }

   /**
    * The wait cursor is shown only when the workbench is running and has an active window, and the
    * finally block stops it even if a save fails.
    */
   public void saveAllModifiedClosedDiagrams()
   {
      SmartWaitCursor waitCursor = null;
      if (PlatformUI.isWorkbenchRunning() && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null)
      {
         Control ctrl = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
         waitCursor = new SmartWaitCursor(ctrl);
      }
      try
      {
         for (Iterator<IProxyDiagram> iter = saveDiagramList.iterator(); iter.hasNext();)
         {
            IProxyDiagram diagram = iter.next();
            
            SaveDiagramCommand saveCmd = new SaveDiagramCommand(diagram);
            // Each save runs as a command through ETCommandManager.
            ETCommandManager.getInstance().execute(saveCmd);
         }
         // Both collections are cleared only after every command has run, so if one execute
         // throws, all entries stay queued, including those already saved.
         saveDiagramList.clear();
         dirtyDiagramGMMap.clear();
      }
      finally
      {
         if (waitCursor != null)
            waitCursor.stop();
      }
   }

   /**
    * @see com.lanronia.infrastructure.support.diagram.IProductDiagramManager#flushDiagramGM(java.lang.String)
    */
   public void flushDiagramGM(String filename)
   {
      // Removes the stored model first, then every queued proxy whose location equals the
      // filename.
      dirtyDiagramGMMap.remove(filename);

      // remove diagram from save list too
      List<IProxyDiagram> removeList = new ArrayList<IProxyDiagram>();
      // Matches are collected into removeList and removed afterwards, because removing from
      // saveDiagramList while iterating it would throw ConcurrentModificationException.
      for (Iterator<IProxyDiagram> iter = saveDiagramList.iterator(); iter.hasNext();)
      {
         IProxyDiagram diagram = iter.next();
         if (diagram.getLocation().equals(filename))
            removeList.add(diagram);
      }
      for (Iterator<IProxyDiagram> iter = removeList.iterator(); iter.hasNext();)
      {
         IProxyDiagram diagram = iter.next();
         saveDiagramList.remove(diagram);
      }
   }

   public void flushDiagramCache()
   {
      // Use this for handling when many diagrams are deleted and the
      // gm's are holding on to diagram contents and making memory difficult to
      // handle

      // Get the proxy diagram elements from the cache
      List<IVersionableElement> eles = ProductElementCache.INSTANCE.getElementsByType("DiagramElement");
      
      // For each, flush dirty map of gm's
      // and also flush CachedDiagrams gm's and flush CachedDiagrams diagram details
      for (Iterator<IVersionableElement> iter = eles.iterator(); iter.hasNext();)
      {
         // Every cached element of type "DiagramElement" is cast to IDiagramElement. Its filename
         // is then flushed from this manager's queue and from the models and details held by
         // CachedDiagrams.
         IDiagramElement diagramElement = (IDiagramElement) iter.next();
         this.flushDiagramGM(diagramElement.getFilename());
         CachedDiagrams.instance().flushDiagramGM(diagramElement.getFilename());
         CachedDiagrams.instance().flushDiagramDetails(diagramElement.getFilename());
      }
   }

}
