/*
 * Edit part for a choreography shape. It builds the choreography figure, keeps its participant
 * child parts in step with the participants of the underlying choreography element, and resizes
 * the shape when that count changes. getModelChildren reconciles the GM's participant list with
 * the metadata, creating GMs for new participants and reordering existing ones, then asks
 * updateChoreographySize to run a size command. getCommand and propertyChange share the
 * shouldUpdateConnections flag, so connection line points are saved once after a bounds change.
 * Label editing goes through a lazily built text-flow edit manager and is refused for
 * choreographies bound to a reference object.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.domain.bp.diagrams.dialogs.Messages;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.ChoreographyResizeEditPolicy;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.containment.PoolContainerEP;
import com.lanronia.ui.domain.bp.diagrams.figures.BPChoreographyFigure;
import com.lanronia.ui.domain.bp.diagrams.figures.BPParticipantFigure;
import com.lanronia.ui.domain.bp.diagrams.model.BPChoreographyGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPParticipantGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubChoreographyGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubChoreographyParticipantGM;
import com.lanronia.ui.infrastructure.actions.ErrorDialogAction;
import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.editparts.AbstractContainerPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IDockContainer;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IHidePropertiesActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IResizablePart;
import com.lanronia.ui.infrastructure.gef.editpolicies.DropTargetFeedbackEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.containment.NamespaceContainerEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.node.HollowNodeEP;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.tools.EditManager;
import com.lanronia.ui.infrastructure.gef.tools.LabelEditManager;
import com.lanronia.ui.infrastructure.gef.tools.NodeCellEditorLocator;
import com.lanronia.ui.infrastructure.gef.tools.TextFlowEditManager;
import com.lanronia.ui.infrastructure.support.diagram.SaveLinePointsUtility;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class BPChoreographyPart extends AbstractContainerPart implements IResizablePart, IDockContainer,
   IHidePropertiesActionEditPart
{
   /**
    * Set by getCommand only for ChangeBoundsRequest. The next size or location event consumes it
    * to save connection line points once, then clears it.
    */
   private boolean shouldUpdateConnections = false;
   private TextFlowEditManager textEditManager;
   private LabelEditManager labelEditManager;   
   public Command command;
   /**
    * Participant GM count seen at the previous getModelChildren pass. updateChoreographySize
    * compares it with the new count to decide whether the shape must be resized.
    */
   int oldChildCount = 0;
  
   @Override
   protected EditPolicy getContainerRoleEditPolicy()
   {     
	  return new PoolContainerEP();
   }
   
   @Override
   protected EditPolicy getGraphicalNodeRoleEditPolicy()
   {
      return new HollowNodeEP();
   }
   
   @Override
   protected EditPolicy getLayoutRoleEditPolicy()
   {
      // Returning null means this hook installs no layout-role policy for the part.
      return null;
   }
    
   @Override
   public IFigure createFigure()
   {
      BPChoreographyGM choreographyGM = getChoreographyGM();
      BPChoreographyFigure choreographyFigure = new BPChoreographyFigure(false, getBPChoreography());     
      // Grid lines are shown only when the diagram shows its grid with transparent grid objects.
      // The GM's shadow setting is passed along with that choice.
      choreographyFigure.setShowGridLines(isShowGrid(), getChoreographyGM().isDisplayShadow());
      setupBoundaryVisible(choreographyGM);
      // The GM listens to the figure so that figure moves and resizes reach the model.
      choreographyFigure.addFigureListener(choreographyGM);
      return choreographyFigure;
   }
   
   public BPChoreography getBPChoreography()
   {
	  return (BPChoreography)getChoreographyGM().getChoreographyElement();
   }
   
   public BPChoreographyGM getChoreographyGM()
   {
      return (BPChoreographyGM)getModel();
   }
   
   @Override
   public IFigure getContentPane()
   {
      // Participant child figures are added to this inner figure, not to the choreography figure
      // itself.
      return getChoreographyFigure().getParticipantsFigure();
   }
   
   public List<BPParticipantPart> getParticipants()
   {
      // Children are treated as BPParticipantPart without a check, so every child part must be a
      // participant part.
      return getChildren();
   }

   public List<BPParticipantPart> getVisibleParticipants()
   {
	  List<BPParticipantPart> visibleParticipants = new ArrayList<BPParticipantPart>();
	  
	  for (BPParticipantPart participant : getParticipants())
	  {
		 if (participant.isVisible())
		 {
			visibleParticipants.add(participant);
		 }
	  }
	  
	  return visibleParticipants;
   }
   
   @Override
   public void addNotify()
   {
	  //IF--the diagram is NOT open, then force the grow/shrink of the parent pool
	  //based on the number of participants in the pool...
	  if (!isDiagramOpen())
	  {
		  Dimension size = getRecalculatedSize();
		  getChoreographyGM().setSize(size);		  
	  }
	  super.addNotify();
   }

   public void refreshParticipants()
   {
	  List<BPParticipantPart> participants = getParticipants();
      for (BPParticipantPart participant : participants) 
      {
         participant.getParticipantFigure().setLabelVisible(participant.getGEFModel().isLabelVisible());
         participant.getParticipantFigure().setLabelVisible(true);
      }
   }
   
   public EditPolicy getResizeEditPolicy()
   {
      ChoreographyResizeEditPolicy editPolicy = new ChoreographyResizeEditPolicy();
      editPolicy.setBorderWidth(2);
      return editPolicy;
   }
   
   @Override
   public void editDefaultLabel()
   {
	   // A hidden label cannot be edited, so the request is ignored.
	   if ( !( getChoreographyGM()).isLabelVisible() )
	   {
		   return;
	   }
	   
	   BPChoreography pool = (BPChoreography) getChoreographyGM().getChoreographyElement();
	   // A choreography bound to a reference object cannot be renamed. The user gets an error
	   // dialog and no editor opens.
	   if ( pool != null && pool.isBoundToReferenceObject())
	   {
		   displayBoundChoreographyRenameError();
		   return;
	   }
	   
      launchCellEditor(getEditManager(), getEditorLocator());
   }
   
   @Override
   public IFigure getDefaultLabel()
   {
      BPChoreographyFigure choreographyFigure = getChoreographyFigure();
      return choreographyFigure.getTextFlow();
   }

   @Override
   public EditManager getEditManager()
   {
      // Both managers are created together on the first call. After that, only the style is
      // updated on each call.
      if (labelEditManager == null && textEditManager == null)
      {
          textEditManager = new TextFlowEditManager(this, TextCellEditor.class, null); 
          labelEditManager = new LabelEditManager(this, TextCellEditor.class, null);
      }
      int justification = getGEFModel().getSWTJustification();
      // The editor style is rebuilt on every call, so a justification change in the GM shows up
      // the next time editing starts.
      textEditManager.setStyle(justification | SWT.MULTI | SWT.WRAP);
      return textEditManager;
   }
 
   
   @Override
   public void refreshFormat()
   {
      super.refreshFormat();
      Color fontColor = getChoreographyGM().getFontColor();
      
      org.eclipse.draw2d.Figure label = getChoreographyFigure().getLabel();
      
      label.setForegroundColor(fontColor);
   }
   
   @Override
   public boolean isBlackBox()
   {
       // A choreography is a black box when none of its participants is visible, which includes
       // having no participants at all.
       List<BPParticipantPart> participants = getParticipants();		  
       for (BPParticipantPart child : participants) {
            if (child.isVisible()) {
               return false;
            }
       }
	   
       return true;  // black box
   }
   
   public boolean areAnyParticipantsHidden()
   {
      for (BPParticipantPart participant : getParticipants())
      {
         if (!participant.isVisible())
         {
            return true;
         }
      }
      
      return false;
   }
   
   @Override
   public Command getCommand(Request request)
   {
      shouldUpdateConnections = false;
      
      boolean isChangeBoundsRequest = (request instanceof ChangeBoundsRequest);
      // The flag reflects only the latest request, so a non-bounds request clears any pending
      // save.
      shouldUpdateConnections = isChangeBoundsRequest;
      
      return super.getCommand(request);
   }
   
   public IElement getElement()
   {
      return (IElement)getAdapter(IElement.class);
   }
   
   @Override
   public void propertyChange(PropertyChangeEvent evt)
   {
      String prop = evt.getPropertyName();
      // The superclass handles the event first, and the extra handling below runs on top of it.
      super.propertyChange(evt);
      
      if (prop.equals("RefreshMetamodel"))
      {
         updateConnections();
         refreshVisuals();
         
      }
      else if (prop.equals("size") || prop.equals("location"))
      {
         // Size and location events save line points only after a bounds request set the flag.
         // Only the first such event saves, because the flag is then cleared.
         if (shouldUpdateConnections)
         {
            updateConnections();
            shouldUpdateConnections = false;
         }
      }
      else if (prop.equals("showGrid")
               || prop.equals("gridObjectsTransparent"))
      {
         getChoreographyFigure().setShowGridLines(isShowGrid(), getChoreographyGM().isDisplayShadow());
      }
      
      else if (prop.equals("inputs"))
      {
         refreshFormat();
      }
      
      if (prop.equals("Visible"))
	  {
    	  getChoreographyFigure().setVisible(getChoreographyGM().isVisible());
	  	  refreshVisuals();

	  }
      // Visuals are refreshed for every property event, whichever branch ran.
      refreshVisuals();
   }
   

   @Override
   protected void refreshVisuals()
   {
      super.refreshVisuals();
      
      IBPChoreography choreography = (IBPChoreography)getGEFModel().getAdapter(IBPChoreography.class);
      
      BPChoreographyFigure figure = getChoreographyFigure();
      
      // Figure and adapter may both be absent, so loop type and the choreography reference are
      // applied only when both exist.
      if ((figure != null) && (choreography != null))
      {
    	 figure.setShowLoop(choreography.getLoopType());
         figure.choreography=(BPChoreography)choreography;
         figure.setBorderWidth(figure.getBorderWidth());
      }
      
      getChoreographyGM().getParent();
      
     refreshParticipants(); 
     
    	  // The shadow and loop decorations follow the GM's visibility, so a hidden choreography
    	  // shows neither.
    	  getChoreographyFigure().getshadowFigure().setVisible(getChoreographyGM().isVisible());
      	  getChoreographyFigure().getLoopFigure().setVisible(getChoreographyGM().isVisible());
   }
   
   /**
    * Pairs this choreography's visible participant GMs with the given sub-choreography's visible
    * participants by position and copies each name across. The matching participant figure, found
    * by the same index in the child part list, is updated as well. parentGM must be a
    * BPSubChoreographyGM, or the cast fails.
    */
   private void refreshchoreographyParticipants(IParentGM parentGM)
   {
	   
       BPSubChoreographyGM subchoreographyGM=(BPSubChoreographyGM) parentGM;
       List<BPParticipantPart> list = getParticipants();
       int i =0;
       List<BPSubChoreographyParticipantGM> subchoreographyparticipantList = subchoreographyGM.getVisibleParticipants();
       List<BPParticipantGM> choreographyParticipantList = getChoreographyGM().getVisibleParticipantsGMs();
       for (BPParticipantGM participantGM : choreographyParticipantList)
       {
    	   // Pairing stops advancing once the sub-choreography runs out of visible participants.
    	   // Any later choreography participants are left unchanged.
    	   if(subchoreographyparticipantList.size()>i)
    	   {
	    	   BPSubChoreographyParticipant subchoreographyParticipant = (BPSubChoreographyParticipant) subchoreographyparticipantList.get(i).getParticipantElement();
	           
	           BPChoreographyParticipant choreographyParticipant= (BPChoreographyParticipant)participantGM.getParticipantElement();
	           if(choreographyParticipant!=null)
	           {
		           	choreographyParticipant.setName(subchoreographyParticipant.getName());
		           	if(i<list.size())
		           	{
		        	   BPParticipantPart participantPart = list.get(i);
		        	   if(participantPart!=null)
		        	   {
		        		   BPParticipantFigure participantFigure = participantPart.getParticipantFigure();
		        		   if(participantFigure!=null)
		        		   {
		        			   participantFigure.setText(choreographyParticipant.getName());
		        		   }
		        	   }
		           	}
	           }
           i++;
    	   }
       }
       
     
   }
   
   
   
   @Override
   protected EditPart addChildPartFromEvent(PropertyChangeEvent evt)
   {
      // Create the edit part for the new participant and insert it at the participant's index
      List<IBPParticipant> participants = getChoreographyGM().getChoreographyElement().getParticipants();
      BPParticipantGM participantGM = (BPParticipantGM)evt.getNewValue();
      // The new part is inserted at the participant's position in the metadata, so part order
      // matches participant order.
      int index = participants.indexOf(participantGM.getElement());
      EditPart newChild = createChild(participantGM);
      addChild(newChild, index);

      return newChild;
    }
     
   
   @Override
   protected List getModelChildren()
   {
      BPChoreographyGM choreographyGM = getChoreographyGM();
      // This is the GM's own child list, and the steps below change it in place.
      List<NodeGM> participantGMs = choreographyGM.getChildren();
      
      IBPChoreography pool = (IBPChoreography) getAdapter(IBPChoreography.class);
      if (pool == null)
      {
         // Without an adapted choreography or any metadata participants, the GM children are used
         // exactly as they are.
         return participantGMs;
      }
      
      List<IBPParticipant> participants = pool.getParticipants();
      if (participants.isEmpty())
      {
         return participantGMs;
      }
      
      // The snapshot keeps the original GMs available for matching even after the live list is
      // cleared or reordered.
      Object [] originalParticipantGMs = participantGMs.toArray();
      
      // The first non-empty pass seeds the previous count, so the initial load is not treated as a
      // participant being added.
      if( oldChildCount ==0 && participantGMs.size() != 0 )
      {
    	 oldChildCount = participantGMs.size();
      }
      
      int numberOfParticipantsInMetadata = participants.size();
      int numberOfParticipantGMs = originalParticipantGMs.length;
      
      // With the diagram closed, keep the existing participant GMs when the metadata has fewer participants.
      if ( !isDiagramOpen() && 
    		  numberOfParticipantsInMetadata < numberOfParticipantGMs)
      {
    	  return  participantGMs;
      }
      
      // Rebuild the list from the metadata when it has fewer participants than there are GMs.
      if ( numberOfParticipantsInMetadata < numberOfParticipantGMs)
      {
    	  // When the metadata has fewer participants, the list is rebuilt only from matched or new
    	  // GMs, so GMs without a participant are dropped. Otherwise they stay, ahead of the
    	  // matched ones.
    	  participantGMs.clear();
      }
      BPParticipantGM participantGM;
      for (IBPParticipant participant : participants) 
      {
         participantGM = findOriginalParticipantGM(participant, originalParticipantGMs);
         if (participantGM == null)
         {
            participantGM = createParticipantGM(participant);
         }
         else 
         {
            // Removing and re-adding a matched GM moves it to the end, so the final order follows
            // the metadata. For example, GMs [A,B] with metadata [B,A,C] become [A,B], then [B,A],
            // then [B,A,C].
            participantGMs.remove(participantGM);
         }
         participantGMs.add(participantGM);
      }

      choreographyGM.updateParticipantOffsetColors(participantGMs);
      
      // The resize uses the count from before this pass, and the stored count is updated only
      // afterwards.
      updateChoreographySize(oldChildCount, participantGMs.size());
      
     
      
    	  oldChildCount = participantGMs.size();
    
      return participantGMs;
   }

   public BPChoreographyFigure getChoreographyFigure()
   {
      return (BPChoreographyFigure)getFigure();
   }
    
   private BPParticipantGM createParticipantGM(IBPParticipant participant)
   {
      BPParticipantGM participantGM = new BPParticipantGM();
      BPChoreographyGM parentChoreographyGM = getChoreographyGM();
      participantGM.setElement(participant);
      participantGM.setParent(parentChoreographyGM);
      // A new participant gets the choreography GM's default participant dimension as its size.
      participantGM.setSize(parentChoreographyGM.getNewParticipantDimension());
      return participantGM;
   }
   
   private BPParticipantGM findOriginalParticipantGM(IBPParticipant participant, Object [] originalParticipantGMs)
   {
      BPParticipantGM participantGM = null;
      
      for (Object object : originalParticipantGMs) 
      {
         if (object instanceof IAdaptable) 
         {
            IBPParticipant testParticipant =
               ((IAdaptable)object).getAdapter(IBPParticipant.class);
            // A GM matches when its adapted participant equals the metadata participant. Objects
            // that are not IAdaptable are skipped, and no match returns null.
            if (participant.equals(testParticipant))
            {
               participantGM = (BPParticipantGM)object;
               break;
            }
         }
      }
      
      return participantGM;
   }
   
   private void updateChoreographySize( int oldCount, int newCount)
   {
	  if (oldCount == newCount)
	  {
	      return;
	  }
	  
	  // No resize happens for an unchanged count, for a count that dropped to zero, or for a first
	  // participant arriving from zero.
	  if ( newCount <= 0 )
	  {
		  return;
	  }
	  if(newCount == 1 && oldCount == 0){
		  return;
	  }
   
      BPChoreographyGM choreographyGM = getChoreographyGM();
      SetConstraintCommand command = choreographyGM.getUpdateChoreographySizeCommand(oldCount, newCount);
      // The size change runs as a command through the command manager instead of setting the size
      // directly.
      ETCommandManager.getInstance().execute(command);
      
      refreshParticipants();
   }
   
   private CellEditorLocator getEditorLocator()
   {
      BPChoreographyFigure choreographyFigure = getChoreographyFigure();
      FlowPage flowPage = choreographyFigure.getTextFlowPage(); 
      TextFlow textFlow = choreographyFigure.getTextFlow(); 
      
      // The cell editor is positioned over the label's text flow inside its flow page.
      return new NodeCellEditorLocator(flowPage, textFlow, true);
   }

   
   private Dimension getRecalculatedSize()
   {
	   BPChoreographyGM choreographyGM = getChoreographyGM();
	   // The size is copied, so the caller gets a value it can change without changing the GM.
	   Dimension poolSize = new Dimension(choreographyGM.getSize());

	   IBPChoreography poolElement = (IBPChoreography)getAdapter(IBPChoreography.class);
	   if (poolElement == null)
	   {
		   return poolSize;
	   }

	   //Now see if we need to resize the pool, based on the number of participants...
	   int participantsInMetadata = poolElement.getParticipants().size();
	   int participantGMs         = choreographyGM.getChildren().size();

	   if (participantsInMetadata > participantGMs)
	   {
		   // Grow the height by one default participant height for each participant without a GM.
    	   Transposer transposer = new Transposer();
    	   transposer.setEnabled(true);
		   Dimension size = transposer.t(choreographyGM.getSize());

		   int defaultParticipantHeight = transposer.t(choreographyGM.getNewParticipantDimension()).height;
		   int factor = participantsInMetadata - participantGMs;
		   size.height += (defaultParticipantHeight * factor);
		   poolSize = transposer.t(size);
	   }

	   return poolSize;
   }
   
   private boolean isShowGrid()
   {
      DiagramGM diagramGM = getDiagramPart().getModel();
      
      // Both diagram settings must be on for grid lines to show through the choreography.
      if ( diagramGM.isShowGrid() && diagramGM.isGridObjectsTransparent())
      {
         return true;
      }
      
      return false;
   }
   
   private void setupBoundaryVisible(BPChoreographyGM choreographyGM)
   {
      if ( choreographyGM != null )
      {
          IBPChoreography pool = choreographyGM.getChoreographyElement();
          if ( pool != null )
          {
             pool.setBoundaryVisible(true);
          }
      }
   }
   
   private void displayBoundChoreographyRenameError()
   {
      
	  // The dialog is run asynchronously on the GUI thread, so the edit request returns at once.
	  GuiThreadRunner.asyncExec(
         new Runnable()
         {
            public void run()
            {
               String title = Messages.getString("CreateAsChoreography.CannotRenameChoreography.Heading");
               String message = Messages.getString("CreateAsChoreography.CannotRenameChoreography.Text");
               ErrorDialogAction renameError = new ErrorDialogAction(title, message);
               renameError.run();
            }
         });
   }
   
   private void updateConnections()
   {
	   SaveLinePointsUtility saveutil = new SaveLinePointsUtility(this);
	   // Saves the line points of this part's connections.
	   saveutil.saveLinePoints();
   }
   
   @Override
   protected boolean isNewObjectContained(CreateRequest request, NodeGM newNode)
   {
      // A newly created object is never treated as contained in this choreography.
      return false;
   }

   
   @Override
   protected void createEditPolicies()
   {
      super.createEditPolicies();
      // Installing a policy under CONTAINER_ROLE after super replaces any container policy that
      // super installed for that role.
      installEditPolicy(EditPolicy.CONTAINER_ROLE, new NamespaceContainerEP());
      installEditPolicy("drop target feedback", new DropTargetFeedbackEP());

   }

     
}
