/*
 * Refreshes a JFace structured viewer, either only the currently selected elements or the whole
 * viewer. runWithEvent picks the scope from the widget that fired the event, stores it in
 * refreshAll and then calls run. Calling run directly reuses the last scope chosen, which starts
 * as a full refresh.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.internal.WorkbenchMessages;

/**
 * Refreshes the given viewer. When triggered from a menu item only the
 * selected elements are refreshed; otherwise the entire view is refreshed.
 */
public class RefreshAction extends Action {
   private final StructuredViewer viewer;
   /**
    * Read by run. It is reset on every runWithEvent call, so a menu-item scope never carries over
    * to a later non-menu event.
    */
   private boolean refreshAll = true;

   public RefreshAction(StructuredViewer viewer) {
      super(WorkbenchMessages.Workbench_refresh);
      this.viewer = viewer;
      setId("refreshAction");
      setToolTipText("Refresh the Entire Model View");
      setImageDescriptor(InfrastructurePlugin.getImageDescriptor("refresh.gif"));
      setActionDefinitionId("org.eclipse.ui.file.refresh");
   }

   public void runWithEvent(Event event) {

      refreshAll = true;
      // A MenuItem trigger narrows the refresh to the selection. Any other widget, or a null
      // widget, keeps the full refresh.
      if (event.widget instanceof MenuItem)
         refreshAll = false;

      run();

   }

   public void run() {
      if (viewer instanceof ModelTreeViewer) {
         ((ModelTreeViewer) viewer).setRefreshBlocked(false);
      }
      // Redraw is switched off for the whole refresh loop, so the control repaints once when it is
      // turned back on at the end.
      viewer.getControl().setRedraw(false);
      if (!refreshAll) {

         // Assumes the viewer reports an IStructuredSelection. An empty selection refreshes
         // nothing.
         IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
         for (Iterator iter = selection.iterator(); iter.hasNext();) {
            Object obj = iter.next();
            viewer.refresh(obj);
         }

      } else {
         viewer.refresh();
      }

      viewer.getControl().setRedraw(true);
   }
}
