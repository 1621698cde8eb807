/*
 * Edit part for a sub-process node that can be shown collapsed, expanded, or, when independent, as
 * a link to a diagram of its own. While active it listens for diagram-open events through the
 * shared dispatcher and refreshes itself when it is a black box, meaning neither expanded nor
 * independent. Marker refreshes copy the loop, ad-hoc, compensation, transaction and border-width
 * settings from the model onto its figure. The implied background is a lightened copy of the
 * inherited color, cached in a field and disposed on deactivation. For an independent sub-process,
 * requests for a DiagramGM adapter resolve to the referenced diagram's model, and the expander
 * opens that diagram instead of toggling.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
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

import org.eclipse.swt.graphics.Color;

public class BPSubProcessPart extends ExpandablePart implements IDockContainer, IHidePropertiesActionEditPart, ICustomizedAppearanceEditPart {

   //-------------------------------------------------------------------------
   private DiagramEventsHandler diagramEvents = new DiagramEventsHandler();

   /**
    * SWT color owned by this part: null until the first implied background request, reused while
    * its RGB values stay the same, and disposed in deactivate.
    */
   private Color impliedBackground;

   /**
    * Inner class so the callback can reach isBlackBox and refresh on the enclosing part.
    */
   private class DiagramEventsHandler extends DiagramEventsAdapter {

      public void onDiagramOpen(IDiagram diagram) {
         // refresh is called to update the collapsed/expanded state
         if (isBlackBox()) {
        	 refresh();
         }
      }
   }
   //-------------------------------------------------------------------------

   @Override
   public void activate() {
      super.activate();
      // The same handler instance is revoked in deactivate, so an inactive part no longer reacts
      // to diagram-open events.
      DiagramEventDispatcher.INSTANCE.register(diagramEvents);
   }

   @Override
   public void deactivate() {
      super.deactivate();
      DiagramEventDispatcher.INSTANCE.revoke(diagramEvents);
      // An SWT Color holds an operating-system resource until disposed; resetting the field to
      // null makes a later implied request build a fresh color.
      if (impliedBackground != null) {
         impliedBackground.dispose();
         impliedBackground = null;
      }
   }

   /**
    * Returns true if the sub-process is neither expanded nor independent.
    */
   public boolean isBlackBox() {
      // For example, an expanded part gives false, a collapsed independent one gives false, and
      // only a collapsed non-independent one gives true.
      if (isExpanded() || isIndependent()) {
         return false;
      }

      return true;
   }

   protected boolean isIndependent()
   {
       // Assumes the expandable model is a BPSubProcessGM; any other model type makes this cast
       // throw.
       return ((BPSubProcessGM)getExpandableGM()).isIndependent();
   }

    protected Expander createExpander()
    {
        // The expander receives clicks on the plus/minus control and decides between opening a
        // diagram and toggling expansion.
        return new SubProcessExpander(this, getExpandableGM());
    }

    protected ExpandableFigure createFigure(Expander expander,
            ExpandableFigureShape shape)
    {
        return new BPSubProcessFigure(expander, shape);
    }

   /**
    * After a refresh, the figure members may have changed, so the markers are redrawn.
    *
    */
   @Override
   protected void refreshMarkersAndName() {
      super.refreshMarkersAndName();

      IBPSubProcess subProcess = (IBPSubProcess)getGEFModel().getAdapter(IBPSubProcess.class);
      // With no sub-process adapter the markers stay as the superclass left them.
      if (subProcess == null) {
         return;
      }

      // Relies on createFigure having produced a BPSubProcessFigure.
      BPSubProcessFigure figure = (BPSubProcessFigure)getExpandableFigure();

      if (figure == null) {
         return;
      }

      figure.setShowLoop(subProcess.getLoopType(), subProcess.getMIOrdering());
      figure.setShowAdHoc(subProcess.getAdHoc());
      figure.setShowCompensation(subProcess.isCompensation());
      figure.setTransaction(subProcess.getIsATransaction());
         figure.setBorderWidth(((NodeGM)getGEFModel()).getBorderWidth());
   }

    protected String getPlusMinusTooltip(boolean expanded)
    {
   	 // Checked before the expanded flag, so an independent sub-process always gets the
   	 // open-diagram tooltip whatever its expansion state.
   	 if (isIndependent())
   	 {
   		 return "Click here to open the diagram associated with this sub-process";
   	 }

   	 if (expanded)
      {
          return "Click here to hide the contents of this sub-process";
      }
      else
      {
          return "Click here to view the contents of this sub-process";
      }
    }

    @Override
    public Object getAdapter(Class adapterType)
    {
        // Only an independent sub-process answers DiagramGM with the referenced diagram's model;
        // every other request goes to the superclass.
        if (adapterType == DiagramGM.class && isIndependent())
        {
            return getDiagramModel();
        }

	   return super.getAdapter(adapterType);
    }

    public CreateCommand getCreateCommand(NodeGM gm)
    {
    	// A sub-process model gets the sub-process-specific create command; any other node model
    	// gets the generic one.
    	if( gm instanceof BPSubProcessGM ) {
    		return new CreateSubProcessCommand(this);
    	}
    	else {
    		return new CreateCommand(this);
    	}
    }

    /**
    * A highlight is added to a background color
    */
    @Override
    protected Color getBackgroundColor(boolean isImplied)
    {
        Color bgColor = super.getBackgroundColor(isImplied);

        if (isImplied)
        {
            // Each channel is lightened separately, for example 100 becomes 100 + (int)(155 * 0.9)
            // = 239.
            int red = getLightColor(bgColor.getRed());
            int green = getLightColor(bgColor.getGreen());
            int blue = getLightColor(bgColor.getBlue());

            // A null device means the default display; the Color is kept and rebuilt only when the
            // lightened values change.
            if (impliedBackground == null || impliedBackground.getRed() != red
                  || impliedBackground.getGreen() != green || impliedBackground.getBlue() != blue)
            {
                if (impliedBackground != null)
                {
                    impliedBackground.dispose();
                }
                impliedBackground = new Color(null, red, green, blue);
            }
            // The returned color stays owned by this part and remains valid until it is rebuilt
            // for new values or disposed in deactivate.
            return impliedBackground;
        }
        else
        {
            return bgColor;
        }
    }

    /**
    * No gradient is drawn when expanded
    */
    @Override protected boolean isDisplayGradient(boolean isImplied)
    {
        if (isImplied)
        {
            return false;
        }
        else
        {
            return super.isDisplayGradient(isImplied);
        }
    }

    private DiagramGM getDiagramModel()
    {
        // The cast requires an independent sub-process element; getAdapter calls this only after
        // isIndependent is true, and each call wraps the reference in a new ProxyDiagram.
        IBPIndependentSubProcess element = (IBPIndependentSubProcess)getNodeGM().getElement();

        IDiagramElement diagramElement = element.getDiagramRef();

        IProxyDiagram proxyDiagram = new ProxyDiagram(diagramElement);

        return (DiagramGM)proxyDiagram.getDiagramModel().getAdapter(DiagramGM.class);

    }

    /**
     * Lights a color
     * @param input the input color in 0..255 format
     * @return the lighter color in 0..255 format
     */
    private int getLightColor(int input)
    {
        // Moves the channel 90% of the way toward 255: 0 gives 229, 255 stays 255, and the integer
        // cast truncates.
        final double factor = 0.9;

        int invert = 255 - input;

        invert = (int)(invert * factor);

        return invert + input;
    }
}
