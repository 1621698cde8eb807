/*
 * Edit part for a task node, drawn as a resizable BPTaskFigure that can hold child nodes through a
 * namespace container policy. On each visual refresh it copies the loop and compensation markers
 * from the task's IBPTask adapter onto the figure. While active it listens for diagram-open
 * events. If its model element then adapts to IBPSubProcess, it runs a TransformTaskCommand
 * through the shared command manager with the element's sub-process type, but only when the
 * editor's diagram is open.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.BPSubProcessType;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.diagrams.commands.TransformTaskCommand;
import com.lanronia.ui.domain.bp.diagrams.figures.BPTaskFigure;
import com.lanronia.ui.domain.bp.diagrams.model.BPTaskGM;
import com.lanronia.ui.infrastructure.gef.editparts.NamedNodePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IDockContainer;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IHidePropertiesActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IResizablePart;
import com.lanronia.ui.infrastructure.gef.editpolicies.containment.NamespaceContainerEP;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventsAdapter;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;

public class BPTaskPart extends NamedNodePart implements IResizablePart, IDockContainer, IHidePropertiesActionEditPart {

   //-------------------------------------------------------------------------
   private DiagramEventsHandler diagramEvents = new DiagramEventsHandler();

   private class DiagramEventsHandler extends DiagramEventsAdapter {

      public void onDiagramOpen(IDiagram diagram) {
         // The transformation runs only when the element already reports itself as a sub-process;
         // plain tasks are left untouched.
         if (isElementTransformedToSubProcess()) {
            transformTaskToSubProcess();
         }
      }
   }
   //-------------------------------------------------------------------------

    public EditPolicy getResizeEditPolicy()
    {
        // A new policy is created on every call, so no state is shared between callers.
        return new ResizableEditPolicy();     
    }

   @Override
   public void activate() {
      super.activate();
      DiagramEventDispatcher.INSTANCE.register(diagramEvents);
   }

   @Override
   public void deactivate() {
      super.deactivate();
      DiagramEventDispatcher.INSTANCE.revoke(diagramEvents);
   }

   @Override
protected void createEditPolicies()
   {
       super.createEditPolicies();
       // Installing the container role lets other nodes be created inside the task.
       installEditPolicy(EditPolicy.CONTAINER_ROLE, new NamespaceContainerEP());
   }

   protected IFigure createFigure() {
      return new BPTaskFigure();
   }

   protected IBPTask getIBPTask() {
      return (IBPTask)this.getAdapter(IBPTask.class);
   }

   protected BPTaskGM getTaskGM() {
      // Gives null when the model is not a BPTaskGM; transformTaskToSubProcess passes that value
      // straight to the command.
      return this.getModel() instanceof BPTaskGM ? (BPTaskGM)this.getModel() : null;
   }

   protected BPTaskFigure getTaskFigure() {
      // Gives null when the figure is not a BPTaskFigure, although createFigure here always builds
      // one.
      return this.figure instanceof BPTaskFigure ? (BPTaskFigure)this.figure : null;
   }

   @Override
   protected void refreshVisuals() {
      super.refreshVisuals();

      // get the IBPTask from the GEF model
      IBPTask task = (IBPTask)getGEFModel().getAdapter(IBPTask.class);

      if (task != null) {
         // The figure is fetched again for each marker; both setters act on the same BPTaskFigure.
         getTaskFigure().setShowLoop(task.getLoopType(), task.getMIOrdering());
         getTaskFigure().setShowCompensation(task.isCompensation());
      }
   }

   /**
    * Returns true if the element of this task has been transformed
    * to a sub-process.
    */
   private boolean isElementTransformedToSubProcess() {
      // A non-null sub-process adapter is what marks the element as transformed.
      IBPSubProcess subProcess = (IBPSubProcess)getAdapter(IBPSubProcess.class);
      if (subProcess != null) {
         return true;
      }
      return false;
   }

   private void transformTaskToSubProcess() {
      // go to the model to transform
      IBPSubProcess subProcess = (IBPSubProcess)getAdapter(IBPSubProcess.class);
      // Called only after isElementTransformedToSubProcess returned true, so the adapter here is
      // non-null.
      BPSubProcessType type = subProcess.getSubProcessType();

      DiagramEditor diagramEditorPart = getDiagramPart().getModel().getDiagramEditor();

      // Without an editor there is no diagram to change, so nothing happens.
      if (diagramEditorPart == null) {
         return;
      }

      // if the current diagram is open
      if (diagramEditorPart.getProxyDiagram().isOpen()) {
         // The command needs the editor, this task's graphical model and the target sub-process
         // type.
         TransformTaskCommand transform = new TransformTaskCommand(diagramEditorPart, getTaskGM(), type);
         ETCommandManager.getInstance().execute(transform);
      }
   }
}
