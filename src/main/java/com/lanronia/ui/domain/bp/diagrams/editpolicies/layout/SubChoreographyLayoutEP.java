/*
 * Lays out children inside a sub-choreography shape. Create requests for a lane (BPLaneGM) get no
 * command; all other create and add requests go to DiagramLayoutEP. Containment checks for moves
 * and resizes measure against the inner container figure of the sub-choreography figure, not the
 * host's outer figure.
 */
package com.lanronia.ui.domain.bp.diagrams.editpolicies.layout;

import com.lanronia.ui.domain.bp.diagrams.editparts.BPSubChoreographyPart;
import com.lanronia.ui.domain.bp.diagrams.model.BPLaneGM;
import com.lanronia.ui.infrastructure.gef.editpolicies.diagram.DiagramLayoutEP;
import com.lanronia.ui.infrastructure.gef.figures.ContainerFigure;

import org.eclipse.draw2d.XYLayout;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

public class SubChoreographyLayoutEP extends DiagramLayoutEP
{

   public SubChoreographyLayoutEP(XYLayout layout)
   {
      super (layout);
   }

   /**
    * Blocks lane creation.  All other create requests are handled by the superclass.
    * @see DiagramLayoutEP#getCreateCommand(CreateRequest)
    */
   protected Command getCreateCommand(CreateRequest request)
   {
      Object newObject = request.getNewObject();
      if (newObject instanceof BPLaneGM)
      {
         // A null command leaves the request with nothing to run, so a lane cannot be dropped into
         // a sub-choreography.
         return null;
      }
      else
      {
         return super.getCreateCommand(request);
      }
   }


   /**
    * Delegates to the superclass.
    * @see LayoutEditPolicy#getAddCommand(org.eclipse.gef.Request)
    */
   public Command getAddCommand(Request generic)
   {
      return super.getAddCommand(generic);
   }

   /**
    * The host must be a BPSubChoreographyPart, or the cast below throws ClassCastException.
    */
   protected boolean parentContainsChild(ChangeBoundsRequest req, EditPart child)
   {
      // Get Lane figure to get ContainerFigure
      BPSubChoreographyPart lanePart = (BPSubChoreographyPart) getHost();

      ContainerFigure laneContainerFigure =
         lanePart.getSubChoreographyFigure().getContainerFigure();
      // Tests the request against the container figure, the area that actually holds the children.
      return parentContainsChild(req, child, laneContainerFigure);
   }
}
