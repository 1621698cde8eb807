package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.BPSubProcessType;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.diagrams.commands.TransformTaskCommand;
import com.lanronia.ui.domain.bp.diagrams.figures.BPTaskFigure;
import com.lanronia.ui.domain.bp.diagrams.model.BPTaskGM;
import com.lanronia.ui.infrastructure.gef.editparts.AbstractContainerPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IDockContainer;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IHidePropertiesActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IResizablePart;
import com.lanronia.ui.infrastructure.gef.editpolicies.containment.DockLayoutEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.containment.NamespaceContainerEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.node.HollowNodeEP;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventsAdapter;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.swt.graphics.Color;

/**
 * A part corresponding to a bp task opaqueBehavior.  
 * 
 *
 */

public class BPTaskPart extends AbstractContainerPart implements IResizablePart, IDockContainer, IHidePropertiesActionEditPart
{
   //a listener for diagram events
   private DiagramEventsHandler diagramEvents = new DiagramEventsHandler();
   
   /**
    * Creates and returns a resize EditPolicy for this EditPart.
    * @return the resize EditPolicy
    */
   public EditPolicy getResizeEditPolicy()
   {
      // Each call returns a new policy, so no two callers share an instance.
      return (new ResizableEditPolicy());
   }

   /**
    * activate the part and register a listener for diagram events
    * 
    * @see org.eclipse.gef.editparts.AbstractEditPart#activate() 
    */
   @Override
   public void activate()
   {
      super.activate();
      
      // The handler registers only after the base activation and is revoked in deactivate with the
      // same instance.
      DiagramEventDispatcher.INSTANCE.register(diagramEvents);
   }

   /**
    * deactivate the part and revoke the diagram events listener
    * 
    * @see org.eclipse.gef.editparts.AbstractEditPart#deactivate()
    */
   @Override
   public void deactivate()
   {
      super.deactivate();
      
      DiagramEventDispatcher.INSTANCE.revoke(diagramEvents);
   }
   
   /**
    * Create the edit policies and install a namespace container Edit Policy.
    * 
    */
   @Override
   protected void createEditPolicies()
   {
      super.createEditPolicies();
      
      // This runs after the base policies, so a container policy already installed under
      // CONTAINER_ROLE is replaced.
      installEditPolicy(EditPolicy.CONTAINER_ROLE, new NamespaceContainerEP());
   }

   /**
    * create the figure for the task opaqueBehavior, this is done by instantiating the BPTaskFigure()
    * with the model object of this task for identifying the task type
    * 
    * @see org.eclipse.gef.editparts.AbstractEditPart#createFigure() 
    * 
    */
   protected IFigure createFigure() 
   {
      // The figure is built from the task element so that it can show the task type.
      return new BPTaskFigure(getBPTask());
   }

   /**
    * get the model object of the task opaqueBehavior,
    * find the adapter from the graphical model for IBPTask object
    * 
    * @return the task model object
    */
   protected IBPTask getIBPTask()
   {
      return ((IBPTask)getAdapter(IBPTask.class));
   }
   
   /**
    * get model object of the figure which is identifying the Task type
    * 
    * @return model object
    */
   protected  BPTask getBPTask()
   {
      BPTask ibpTask  = null;
      
      BPTaskGM taskGM = getTaskGM();
      ibpTask = taskGM.getTaskElement();
      return ibpTask;
   }
   
   /**
    * return the model as a task GM
    * 
    * @return the BPTaskGM, otherwise NULL
    */
   protected BPTaskGM getTaskGM()
   {
      // This returns null rather than throwing when the model is another type; refreshFormat
      // checks for it.
      return (this.getModel() instanceof BPTaskGM)? (BPTaskGM)this.getModel() : null;
   }
   
   /**
    * return the figure as a task figure 
    * 
    * @return the BPTaskFigure, otherwise NULL 
    */
   protected BPTaskFigure getTaskFigure()
   {
      // The field is read directly, so this is null until the figure has been created.
      return (this.figure instanceof BPTaskFigure)? (BPTaskFigure)this.figure : null;
   } 
   
   /**
    * Update this part's visual format.
    * 
    * @see com.lanronia.ui.domain.bp.diagrams.editparts.AbstractNodePart#refreshFormat()
    */
   @Override
   public void refreshFormat()
   {
      super.refreshFormat();
      
      if (getTaskGM() != null)
      {
         Color fontColor = getTaskGM().getFontColor();
         // Only the label's foreground takes the font colour; the rest of the figure keeps the
         // base format.
         Figure label = this.getTaskFigure().getLabel();
         label.setForegroundColor(fontColor);
      }
   }
   
   /**
    * refresh the visuals for the Task opaqueBehavior
    * the figure specific information for the task is 
    * updated within this routine
    * 
    */
   @Override
   protected void refreshVisuals()
   {
      // The base visuals are refreshed first, then the task markers are set on top.
      super.refreshVisuals();
      //get the model object of the figure
      IBPTask  task = (IBPTask)(getGEFModel().getAdapter(IBPTask.class));
      // A model that does not adapt to IBPTask keeps only the base visuals.
      if (task != null) 
      {
         //set the figure corresponding to "TaskFigure"
         getTaskFigure().setTask((BPTask)task);
         
         //set the markers
         getTaskFigure().setShowLoop(task.getLoopType(), task.getMIOrdering());
         getTaskFigure().setShowCompensation(task.getIsACompensation());
         // The marker and the type name both come from the same task type; name() gives the enum
         // constant's name.
         getTaskFigure().setShowTask(task.getTaskType());
         // Set the task type
         getTaskFigure().setTaskType(task.getTaskType().name());
      }
   }   

   private boolean isElementTransformedToSubProcess()
   {
      // The task counts as transformed once its model adapts to a sub process.
      IBPSubProcess subProcess = (IBPSubProcess)getAdapter(IBPSubProcess.class);
      return (subProcess != null);
   }
   
   private void transformTaskToSubProcess()
   {
      IBPSubProcess subProcess = (IBPSubProcess)getAdapter(IBPSubProcess.class);
      
      BPSubProcessType subProcessType = subProcess.getSubProcessType();
      BPSubProcess.SubProcessCategory subProcessCategory = subProcess.getSubProcessCategory();
      
      DiagramEditor diagramEditor = getDiagramPart().getModel().getDiagramEditor();
      
      // Without a diagram editor there is nothing to transform in, so the task stays as it is.
      if (diagramEditor == null)
      {
         return;
      }

      // The transform runs only while the editor's diagram is open, and it goes through the shared
      // command manager.
      if (diagramEditor.getProxyDiagram().isOpen())
      {
         TransformTaskCommand transform = new TransformTaskCommand(diagramEditor, 
                                                                   getTaskGM(),
                                                                   subProcessType,
                                                                   subProcessCategory);
         ETCommandManager.getInstance().execute(transform);
      }
   }
   
   protected EditPolicy getLayoutRoleEditPolicy()
   {
      // The cast assumes the content pane uses an XYLayout; any other layout manager throws
      // ClassCastException.
      return (new DockLayoutEP((XYLayout)getContentPane().getLayoutManager()));
   }
   
   protected EditPolicy getContainerRoleEditPolicy()  
   { 
      return (new NamespaceContainerEP());
   }
   
   protected EditPolicy getGraphicalNodeRoleEditPolicy()
   {
      return (new HollowNodeEP(20));
   }
   
   public IFigure getContentPane()
   {
      // Children are placed in the figure's inner content pane, not in the whole figure.
      return (getTaskFigure().getFigContentPane());
   }

   /**
    * Listens for diagram events. When a diagram opens and the
    * element has become a sub process, the task is transformed into a sub process.
    */
   private class DiagramEventsHandler extends DiagramEventsAdapter
   {
      public void onDiagramOpen(IDiagram diagram)
      {
         // Any diagram opening triggers this check, so a task whose element became a sub process
         // is replaced on the next diagram open.
         if (isElementTransformedToSubProcess())
         {
            transformTaskToSubProcess();
         }
      }
   }
}
