/*
 * Collects refresh requests for ModelTreeViewer elements, keyed by id, and applies them on the GUI
 * thread. add merges requests so that each id appears once and a clear-children request is never
 * lost. executeRefresh notifies the refresh listener first. Then, with redraw off and a wait
 * cursor shown, it resolves each id to its tree elements, empties their subtrees where requested,
 * and refreshes only elements that have no queued ancestor. During that pass a temporary comparer
 * is installed on the viewer, and the previous comparer is restored afterwards.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.undoredo.ETRefreshCommand;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.WorkspaceContentProvider;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.IElementComparer;

public class RefreshTreeElementCommand extends ETRefreshCommand {
   /**
    * One queued request. Equality compares only the id, so infos.indexOf finds an existing entry
    * for the same id whatever its clearChildren value.
    */
   private class RefreshInfo {
      public String id;
      public boolean clearChildren;

      public RefreshInfo(String id, boolean clearChildren) {
         this.id = id;
         this.clearChildren = clearChildren;
      }

      public boolean equals(Object obj) {
         if (obj instanceof RefreshInfo) {
            return this.id.equals(((RefreshInfo) obj).id);
         } else {
            return super.equals(obj);
         }
      }

      /**
       * Merges by OR: once any request for an id asks to clear children, the merged entry keeps
       * true.
       */
      public void update(RefreshInfo info) {
         this.clearChildren |= info.clearChildren;
      }
   }

   private final ModelTreeViewer viewer;
   private final List<RefreshInfo> infos = new ArrayList<RefreshInfo>();
   /**
    * Default listener, replaced only when the second constructor supplies one.
    */
   private ModelTreeViewer.RefreshListener refreshListener = new ModelTreeViewer.RefreshListener();

   public RefreshTreeElementCommand(ModelTreeViewer viewer, String id, boolean clearChildren) {
      super("refresh element");
      this.viewer = viewer;
      add(id, clearChildren);
   }

   public RefreshTreeElementCommand(ModelTreeViewer viewer, ModelTreeViewer.RefreshListener refreshListener, String id,
         boolean clearChildren) {
      this(viewer, id, clearChildren);
      this.refreshListener = refreshListener;
   }

   public void add(String id, boolean clearChildren) {
      // Null or empty ids are ignored, so a command built with one can end up holding no requests
      // and will refresh nothing.
      if (StringUtilities.isNullOrEmpty(id)) {
         return;
      }
      RefreshInfo info = new RefreshInfo(id, clearChildren);
      // Example: add("A", false) followed by add("A", true) leaves a single entry for A with
      // clearChildren true.
      int i = infos.indexOf(info);
      if (-1 == i) {
         infos.add(info);
      } else {
         infos.get(i).update(info);
      }
   }

   public void executeRefresh() {
      GuiThreadRunner.syncExec(new Runnable() {
         public void run() {
            refreshListener.treeRefreshed();
            // The listener is notified before the disposal check, so it fires even when nothing
            // gets refreshed.
            if (viewer == null || viewer.getControl().isDisposed()) {
               return;
            }
            SmartWaitCursor waitCursor = new SmartWaitCursor(viewer.getControl());
            // The finally block restores redraw and stops the wait cursor even if
            // refreshTreeElements throws.
            viewer.getControl().setRedraw(false);
            try {
               refreshTreeElements();
            } finally {
               viewer.getControl().setRedraw(true);
               waitCursor.stop();
            }

         }
      });
   }

   /**
    * Installs itself on the viewer as soon as it is constructed. Elements of different classes
    * never compare equal. Same-class elements defer to the previous comparer, or to equals when
    * there was none. Hashing always uses the element's own hashCode.
    */
   private class TreeElementComparer implements IElementComparer {
      private final IElementComparer original;

      TreeElementComparer(ModelTreeViewer viewer) {
         original = viewer.getComparer();
         viewer.setComparer(this);
      }

      public boolean equals(Object a, Object b) {
         if (a.getClass() == b.getClass()) {
            return null != original ? original.equals(a, b) : a.equals(b);
         }
         return false;
      }

      public int hashCode(Object element) {
         return element.hashCode();
      }

      public IElementComparer getOriginalComparer() {
         return original;
      }
   }

   private void refreshTreeElements() {
      UiProductHelper.getModelView().populateFilterDialogFilters();
      TreeElementComparer comparer = new TreeElementComparer(viewer);
      try {
         for (TreeElement treeElement : getRefreshTreeElementsAndClear()) {
               if (!ownerBeingRefreshed(treeElement)) {
                  viewer.refresh(treeElement);
               }
            }
      } finally {
         // The previous comparer is restored even when a refresh throws. This also holds when the
         // previous comparer was null.
         viewer.setComparer(comparer.getOriginalComparer());
      }
   }
   /**
    * Collects the tree elements to refresh, clearing their descendants where requested
    */
   private List<TreeElement> getRefreshTreeElementsAndClear() {
      if (infos.isEmpty()) {
         return Collections.emptyList();
      }
      //more than one element can have the same id, so use an ArrayList
      List<TreeElement> elements = new ETArrayList();
      for (RefreshInfo info : infos) {
         for (TreeElement treeElement : viewer.getTreeElements(info.id)) {
            // The check uses identity, so the same element object reached through two ids is
            // cleared and refreshed once. Equal but distinct objects are both kept.
            if (!isInList(elements, treeElement)) {
               if (info.clearChildren) {
                  // Clearing happens while the list is collected, so every subtree is emptied
                  // before any refresh starts.
                  clearTreeElementDescendants(treeElement);
               }
               elements.add(treeElement);
            }
         }
      }
      return elements;
   }
   
   private boolean isInList(List<TreeElement> elements, TreeElement treeElement) {
      for (TreeElement element : elements) {
         if (element == treeElement) {
            return true;
         }
      }
      return false;
   }

   /**
    * Recursively clears all descendants of the given tree element
    */
   private void clearTreeElementDescendants(TreeElement treeElement) {
      // delete all children
      if (treeElement.hasChildren()) {
         for (TreeElement child : treeElement.getChildren()) {
            // Descendants are handled depth-first, so a child's own children are removed from the
            // content provider's map before the child itself is.
            clearTreeElementDescendants(child);
         }
         // Assumes the viewer's content provider is a WorkspaceContentProvider, otherwise the cast
         // fails.
         WorkspaceContentProvider contentProvider = (WorkspaceContentProvider) viewer.getContentProvider();
         contentProvider.removeElementsFromMap(treeElement.getChildren());
      }
      // Runs even when hasChildren is false, so every element passed in ends with its children
      // cleared.
      treeElement.clearChildren();
   }

   /**
    * Determine if any ancestor of a designated tree element is being refreshed
    * 
    * @param treeElement
    *           the element to check
    * @return true if an ancestor is being refreshed; false otherwise
    */
   private boolean ownerBeingRefreshed(TreeElement treeElement) {
      // Walks from the parent to the root and matches each ancestor id against every queued id, so
      // the cost is depth times queue size. Example: if both A and its child B are queued, B is
      // skipped and only A is refreshed.
      for (TreeElement parentElement = treeElement.getParent(); parentElement != null; parentElement = parentElement.getParent()) {
         String parentId = parentElement.id();
         for (RefreshInfo info : infos) {
            if (info.id.equals(parentId)) {
               return true;
            }
         }
      }

      return false;
   }
}
