package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPReusableSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.infrastructure.bp.flowObject.event.BPStartEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPStartEvent;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.domain.bp.commands.CreateSubProcessCommand;
import com.lanronia.ui.domain.bp.diagrams.figures.BPSubProcessFigure;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubProcessGM;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.editparts.ExpandablePart;
import com.lanronia.ui.infrastructure.gef.editparts.Expander;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.ICustomizedAppearanceEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IDockContainer;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IHidePropertiesActionEditPart;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigure;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventsAdapter;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * A part corresponding to a subProcess.  This part is expandable and is 
 * docked in its expanded state.
 * 
 *
 */
public class BPSubProcessPart extends ExpandablePart implements IDockContainer, IHidePropertiesActionEditPart, ICustomizedAppearanceEditPart
{
   // a listener for diagram events
   private DiagramEventsHandler diagramEvents = new DiagramEventsHandler();
   
   // the lightened background colour of the expanded state, kept until it changes or deactivation
   private Color lightBackgroundColor;
   
   /**
    * activate the part and register a listener for diagram events
    * 
    * @see org.eclipse.gef.editparts.AbstractEditPart#activate() 
    */
   @Override
   public void activate()
   {
      // The handler registers only after the base activation, and activate and deactivate share
      // this one instance, so deactivate can revoke exactly what was registered here.
      super.activate();
      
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
      
      // Revoking the same instance stops this part from refreshing when diagrams open after it is
      // deactivated.
      DiagramEventDispatcher.INSTANCE.revoke(diagramEvents);
      
      if (lightBackgroundColor != null)
      {
         lightBackgroundColor.dispose();
         lightBackgroundColor = null;
      }
   }
   
   
   /**
    * is this part a blackbox or whitebox
    * A sub process is a blackbox if it is neither expanded nor independent
    * 
    * @return true if this part is a black box, false otherwise
    */
   @Override
   public boolean isBlackBox()
   {
      //
      // A sub process is a blackbox if it is neither expanded nor independent
      //
      if ((isExpanded() || isIndependent()) == false)
         return true;
      
      return false;
   }
   
   /**
    * is this a reusable sub process that is independent
    * 
    * @return true if this is an independent reusable sub process, false otherwise
    */
   protected boolean isIndependent()
   {
      // The cast assumes the expandable model is always a BPSubProcessGM; any other model type
      // throws ClassCastException.
      return (((BPSubProcessGM)getExpandableGM()).isIndependent());
   }
   
   /**
    * create an expander
    * 
    * @return the expander
    */
   protected Expander createExpander()
   {
      // The expander decides what a click on the plus/minus sign does: a reusable sub process
      // opens its diagram, any other element toggles expansion.
      return new SubProcessExpander(this, getExpandableGM());
   }

   /**
    * create a figure for the sub process
    * 
    * @param expander the expander for the sub process
    * @param shape the shape of the sub process
    */
   protected ExpandableFigure createFigure(Expander expander, ExpandableFigureShape shape)
   {
      // The figure gets the sub process element here, and refreshMarkersAndName sets it again on
      // every refresh.
      return new BPSubProcessFigure(expander, shape, getBPSubProcess());
   }

   /**
    * @return the sub process model element opaqueBehavior corresponding to this part
    */
   protected BPSubProcess getBPSubProcess()
   {
      // The element behind the graphical model must be the concrete BPSubProcess, or the cast
      // fails.
      return (BPSubProcess)getSubProcessGM().getElement();
   }

   /**
    * @return the sub process graphical model corresponding to this part
    */
   public BPSubProcessGM getSubProcessGM() 
   {
      return (BPSubProcessGM)getModel();
   }

   /**
    * refresh the markers and name on the sub process
    * 
    */
   @Override
   protected void refreshMarkersAndName()
   {
      // The base refresh runs first and the sub process markers are then set on top of it.
      super.refreshMarkersAndName();
      
      //
      // set the markers
      //
      //get the model object of the figure
      IBPSubProcess  subProcess = (IBPSubProcess)(getGEFModel().getAdapter(IBPSubProcess.class));
      // A model that does not adapt to a sub process keeps only what the base refresh drew.
      if (subProcess == null) 
      {
         return;
      }
      
      //set the figure corresponding to "ActivityFigure"
      //display the trigger information
      BPSubProcessFigure subProcessFigure = (BPSubProcessFigure)getExpandableFigure(); 
      // Before the figure exists there is nothing to mark, so the refresh stops here.
      if (subProcessFigure == null)
         return;
      
      // The adapter result is cast to the concrete BPSubProcess, the only type the figure accepts.
      subProcessFigure.setSubProcess((BPSubProcess)subProcess);
      
      subProcessFigure.setShowLoop(subProcess.getLoopType(), subProcess.getMIOrdering());
      subProcessFigure.setShowAdHoc(subProcess.getAdHoc());
      subProcessFigure.setShowCompensation(subProcess.getIsACompensation());
      subProcessFigure.setTransaction (subProcess.getIsATransaction());
      subProcessFigure.setEventSubProcecss (subProcess.getTriggeredByEvent());
      // The event icon also depends on the expansion state, and both trigger strings come from
      // getEventTriggerInformation, which can return "None" or "".
      subProcessFigure.setEventIcon (subProcess.getTriggeredByEvent(), isExpanded(), getEventTriggerInformation("TYPE"), getEventTriggerInformation("ISINTERRUPTING"));
      subProcessFigure.setBorderWidth (((NodeGM)getGEFModel()).getBorderWidth() );
   }

   /**
    *  this methods returns the trigger information of the start event
    *  defined in the sub process, depending upon the detail parameter.
    * 
    * @param detail This parameter identifies the type of information requested,
    *        can have two values as of now
    *        (1) "TYPE" -- Returns the trigger type of the start event
    *        (2) "ISINTERRUPTING" -- Returns "true" if the start event defined in the sub process
    *        is Interrupting, "false" if it is Non-Interrupting
    * An empty string is returned if the information requested is not supported,
    * "None" if no start event is found
    * 
    * @return a string for the requested metadata information
    */
   public String getEventTriggerInformation(String detail)
   {
      //get the model object of the figure
      IBPSubProcess subProcess = (IBPSubProcess)(getGEFModel().getAdapter(IBPSubProcess.class));
      
      // get all the children of the sub process
      List<Object> diagramChildren = subProcess.getChildren();
      
      // iterate through each of the children
      for (Object part : diagramChildren)
      {
         // if the part is a BPEvent
         if (part instanceof IBPEvent)
         {
            IBPEvent bpEvent = ((IBPEvent)part);
            BPEventType event = bpEvent.getEventType();
            // Only children whose event type string is exactly "Start" count, and the first such
            // child normally decides the result.
            if (event.getString().equals("Start"))
            { // trigger  type information is required to be returned
               if ("TYPE".equals(detail))
               {
                  return bpEvent.getTriggerType().toString();
               }
               else if ("ISINTERRUPTING".equals(detail))
               { // required to be whether start event is interrupting or non-interrupting,
                  // if it is Start then check if it is interrupting or not
                  if (part instanceof BPStartEvent)
                  {
                     BPStartEventType type = ((BPStartEvent)bpEvent).getStartEventTypeFromRegistry();
                     if (type == null)
                     { // it is possible that null could return type , right after refactoring if the object is not refreshed.
                        // A start event with no registry type is skipped, so the loop moves on to
                        // the next start event and may end with "None".
                        continue;
                     }
                     // Any type other than Interrupting is reported as "false".
                     if (type.equals(BPStartEventType.Interrupting))
                        return java.lang.Boolean.TRUE.toString();
                     else
                        return java.lang.Boolean.FALSE.toString();
                  }
                  else
                  {
                     // A "Start" event that is not a BPStartEvent returns "" at once, without
                     // looking at later children.
                     return "";
                  }
                  
               }
               else
               {
                  // An unsupported detail string returns "" at the first start event, but "None"
                  // when the sub process has no start event.
                  return "";
               }
            }
         }
      }
      // Reached when no child is a start event, or when every start event was skipped for lack of
      // a registry type.
      return "None";
   }
   
   /**
    * get the tooltip for the plus/minus sign on the top left corner
    * 
    * @param isExpanded is the BPAction expanded
    * 
    * @return the tooltip string
    */
   protected String getPlusMinusTooltip(boolean isExpanded)
   {
      // An independent sub process opens its own diagram instead of expanding, so its tooltip
      // ignores isExpanded.
      if (isIndependent())
         return "Click here to open the diagram associated with this sub-process";
      else
         return (isExpanded? "Click here to hide the contents of this sub-process":"Click here to view the contents of this sub-process");
   }
   
   /**
    * @see org.eclipse.gef.editparts.AbstractEditPart#getAdapter(java.lang.Class)
    */
   @Override
   public Object getAdapter(Class adapter)
   {
      // Only an independent sub process answers DiagramGM, with the model of its referenced
      // diagram; every other request goes to the base lookup.
      if (adapter == DiagramGM.class && isIndependent())
      {
         return getDiagramModel();
      }

      return super.getAdapter(adapter);
   }

   /**
    * get the create command. if the child node is a SubProcessGM, return 
    * a create sub process command, else return a default CreateCommand.
    * @see com.lanronia.ui.infrastructure.gef.editparts.AbstractContainerPart#getCreateCommand(NodeGM)
    */
   public CreateCommand getCreateCommand(NodeGM nodeGM)
   {
      // A nested sub process gets its own create command; every other node type uses the plain
      // CreateCommand.
      if (nodeGM instanceof BPSubProcessGM)
      {
         return new CreateSubProcessCommand(this);
      }
      else
      {
         return new CreateCommand(this);
      }
   }
   
   /**
    * @see com.lanronia.ui.infrastructure.gef.editparts.ExpandablePart#getBackgroundColor(boolean)
    */
   @Override
   protected Color getBackgroundColor(boolean expanded)
   {
      Color backgroundColor = super.getBackgroundColor(expanded);

      // An expanded sub process is drawn in a lightened version of the base colour, and
      // isDisplayGradient keeps it flat.
      if (expanded)
      {
         int red = this.getLightColor(backgroundColor.getRed());
         int green = this.getLightColor(backgroundColor.getGreen());
         int blue = this.getLightColor(backgroundColor.getBlue());
         // Each component is moved toward white, so for example (100, 0, 255) becomes (239, 229,
         // 255).
         RGB rgb = new RGB(red, green, blue);
         if (lightBackgroundColor == null || !lightBackgroundColor.getRGB().equals(rgb))
         {
            if (lightBackgroundColor != null)
               lightBackgroundColor.dispose();
            lightBackgroundColor = new Color(null, rgb);
         }
         return lightBackgroundColor;
      }

      return backgroundColor;
   }

   /**
    * @see com.lanronia.ui.infrastructure.gef.editparts.ExpandablePart#isDisplayGradient(boolean)
    */
   @Override
   protected boolean isDisplayGradient(boolean expanded)
   {
      // The expanded state never shows a gradient; the collapsed state defers to the base class.
      if (expanded)
      {
         return false;
      }

      return super.isDisplayGradient(expanded);
   }
   
   /**
    * @return the model of the reusable sub-process diagram
    */
   private DiagramGM getDiagramModel()
   {
      // get the diagram reference
      IDiagramElement diagramRef = ((IBPReusableSubProcess)getNodeGM().getElement()).getDiagramRef();
      // create a proxy diagram for the reference
      IProxyDiagram proxyDiagram = new ProxyDiagram(diagramRef);
      // get the diagram model
      return (DiagramGM)proxyDiagram.getDiagramModel().getAdapter(DiagramGM.class);
   }
   
   /**
    * get the light color from which to generate the sub process gradient.
    * This is done by subtracting the color component from 
    * 255 and adding 90% of it to the color.
    * 
    * @param color the color for which to return the lighter color
    * 
    * @return a lighter version of the color passed in.
    */
   private int getLightColor(int color)
   {
      int offset = 255 - color;
      // This moves 90% of the way to 255, truncated, so 100 gives 100 + (int)139.5 = 239, 0 gives
      // 229, and 255 stays 255; the result never exceeds 255.
      return color + (int)(offset * 0.90);
   }

   /**
    * Listens for diagram events. When a diagram opens
    * and this part is a black box, the part is refreshed.
    */
   private class DiagramEventsHandler extends DiagramEventsAdapter
   {
      /**
       * Every diagram open reaches each active part, but only a black box refreshes; an expanded
       * or independent sub process is left as it is.
       */
      public void onDiagramOpen(IDiagram diagram)
      {
         // if we're a black box
         if (isBlackBox())
         {
            // if we're a black box, then refresh the part from the model
            refresh();
         }
      }
   }
}
