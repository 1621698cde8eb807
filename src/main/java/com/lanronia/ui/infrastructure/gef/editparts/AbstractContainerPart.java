/*
 * Base edit part for container nodes. It installs three policies that subclasses supply, on top of
 * the node part's own policies. It ties name visibility to the model's label-visible flag. It also
 * refuses to be the target of a node-creation request when the new node would not fit inside its
 * figure: getTargetEditPart hands that check to isNewObjectContained, which asks the container
 * figure whether the drop location plus the chosen size lies within it.
 */
package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.ui.infrastructure.gef.figures.AbstractContainerFigure;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.CreateRequest;

public abstract class AbstractContainerPart extends NodePart implements NamedEditPart {
	protected abstract EditPolicy getContainerRoleEditPolicy();
	protected abstract EditPolicy getLayoutRoleEditPolicy();
	protected abstract EditPolicy getGraphicalNodeRoleEditPolicy();

	protected void createEditPolicies() {
		// The inherited node policies are installed first, and the container, layout and
		// graphical-node roles are added after them.
		super.createEditPolicies();
		
		installEditPolicy("ContainerEditPolicy", getContainerRoleEditPolicy() );
		installEditPolicy("LayoutEditPolicy", getLayoutRoleEditPolicy() );
		installEditPolicy("GraphicalNodeEditPolicy", getGraphicalNodeRoleEditPolicy() );
	}
	
	public boolean allowNameChange() {
		return true;
	}

	public boolean isNameVisible() {
		return getGEFModel().isLabelVisible();
	}

	public void setNameVisible(boolean isVisible) {
		getGEFModel().setLabelVisible( isVisible );
	}

	public AbstractContainerFigure getAbstractContainerFigure()
   {
      return (AbstractContainerFigure)getNodeFigure();
   }

   public EditPart getTargetEditPart(Request request)
   {
   		// The request is declined only when all three hold: it is a creation request, the new
   		// object is a NodeGM, and that node would not fit. A null result means this part is not
   		// the target, while every other request goes to the normal lookup.
   		if( request instanceof CreateRequest &&
   		    ((CreateRequest)request).getNewObject() instanceof NodeGM &&
   		    !isNewObjectContained((CreateRequest)request, (NodeGM)((CreateRequest)request).getNewObject())){
   			return null;
   		}
      return super.getTargetEditPart(request);
   }
   
   protected boolean isNewObjectContained( CreateRequest request, NodeGM newNode ){
	   // A size in the request (for example, one dragged out by the user) is used and flagged for
	   // translation. Without one, the new node's model size is passed untranslated, so the flag
	   // tells the figure which coordinate space the dimension is in.
	   boolean translateDimension = request.getSize() != null ;
	   Dimension dimension = translateDimension ? request.getSize() : newNode.getSize();
	 	return getAbstractContainerFigure().containsPointAndDimension(request.getLocation(), true,
		   dimension, translateDimension);
   }
}
