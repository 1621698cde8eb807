package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.ui.domain.bp.diagrams.figures.BPSwimlaneFigure;
import com.lanronia.ui.domain.bp.diagrams.model.BPSwimlaneGM;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.gef.editparts.AbstractContainerPart;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * An abstract super class for the object that contain swimlanes. 
 *
 * 
 */

public abstract class BPSwimlanePart extends AbstractContainerPart
{
   /**
    * create the figure for the swimlane
    * 
    * @see org.eclipse.gef.editparts.AbstractEditPart#createFigure() 
    * 
    */
   protected abstract IFigure createFigure();
   
   /**
    * returns the list of visible lanes in the diagram
    * @return swimLaneList
    */
   public abstract List<BPLanePart> getVisibleLanes();
   
   /**
    * @return swimLaneList
    */
   public abstract List<BPLanePart> getLanes();
   
   /**
    * refreshes the lanes
    */
   public abstract void refreshLanes();;
   
   /**
    * @return the swimlane figure
    */
   public BPSwimlaneFigure getSwimlaneFigure()
   {
      // The cast assumes the subclass's createFigure returned a BPSwimlaneFigure.
      return (BPSwimlaneFigure)super.getFigure();
   } 
   
   /**
    * @return the swimlane gm
    */
   public BPSwimlaneGM getSwimlaneGM()
   {
      // The model must be a BPSwimlaneGM; any other model type throws ClassCastException.
      return (BPSwimlaneGM)getModel();
   }
   
   /**
    * Method to determine if the BPSwimLane is horizontal
    *
    * @return true or false
    */
   public boolean isHorizontal()
   {
     return (getSwimlaneGM().isHorizontal());  
   }
   
   /**
    * Method to determine if the swimlane is vertical
    *
    * @return true or false
    */
   public boolean isVertical()
   {
      return (getSwimlaneGM().isVertical());
   }
   
   /**
    * get the show red border property
    * 
    * @return the show red border
    */
   protected boolean showRedBorderForInvalidGMs()
   {
      IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
      // The preference is read on every call, so a change takes effect on the next check.
      return store.getBoolean("ShowRedOutlineForDeletedObjects");
   }
   
   /**
    * is the new object contained in this part
    * 
    * @param request
    * @param newNode the node being created
    * @return true
    */
   protected boolean isNewObjectContained(CreateRequest request, NodeGM newNode)
   {
      // This is always true, whatever the request bounds, so a node dropped partly outside the
      // swimlane is still accepted.
      return true;   // we allow the object to spill outside the container
   }
}
