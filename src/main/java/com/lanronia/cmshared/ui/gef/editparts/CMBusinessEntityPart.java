/*
 * Edit part for a business entity container that keeps business attribute children in a separate
 * pane of its figure from other nested figures. Model property changes are routed to figure
 * updates. Attribute visibility, layout position and count changes go to the figure, while
 * decorator and identifier visibility changes refresh each attribute child's markers. Sort flag
 * changes rebuild the children through getModelChildren, which sorts them. Create requests and
 * create commands treat business attributes specially, including when the entity is a black box.
 */
package com.lanronia.cmshared.ui.gef.editparts;

import com.lanronia.cmshared.ui.figures.CMBusinessEntityFigure;
import com.lanronia.cmshared.ui.gef.commands.CreateBusinessAttributeGEFCommand;
import com.lanronia.cmshared.ui.gef.editpolicies.CMBusinessEntityContainerEP;
import com.lanronia.cmshared.ui.gef.editpolicies.CMBusinessEntityLayoutEP;
import com.lanronia.cmshared.ui.gef.editpolicies.CMBusinessEntityResizableEP;
import com.lanronia.cmshared.ui.gef.model.CMBusinessAttributeGM;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.editparts.Expander;
import com.lanronia.ui.infrastructure.gef.editpolicies.node.HollowNodeEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.node.NodeEP;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigure;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.support.GraphicModelSorter;
import com.lanronia.ui.infrastructure.support.diagram.SaveLinePointsUtility;

import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.CreateRequest;

/**
 * This class represents an editpart for the businessentity gm.
 * 
 */
public class CMBusinessEntityPart extends CMContainerPart  {

	/**
	 * Created on the first getModelChildren call and reused afterwards. Models it cannot sort are
	 * placed at the tail of the list.
	 */
	private GraphicModelSorter gmSorter;
	
	protected ExpandableFigure createFigure(Expander expander, ExpandableFigureShape shape)
	{
		CMBusinessEntityGM gm = (CMBusinessEntityGM)getModel();
		// The figure is sized from the initial attribute count, visibility flag and position;
		// later changes arrive through propertyChange.
		return new CMBusinessEntityFigure(expander, shape,
				 gm.getBusinessAttributeGMs().size(), 
				 gm.isShowBusinessAttributes(),
				 gm.getBusinessAttributesPosition() );
	}

	protected void addChildVisual(EditPart childEditPart, int index) {
		CMBusinessEntityFigure container = (CMBusinessEntityFigure)getExpandableFigure();
		IFigure child = ((GraphicalEditPart)childEditPart).getFigure();
		// Attribute figures go to the element pane and everything else to the nested figure pane,
		// so the index is relative to the chosen pane.
		if (childEditPart instanceof CMBusinessAttributePart)
		{
			addChildFigure(container.getElementContentPane(),child, index);
		}
		else
		{

			addChildFigure(container.getFigContentPane(),child, index);
		}
		// The label pane layout is refreshed after each add so it matches the current expanded
		// state.
		getExpandableFigure().updateLabelPaneLayout(isExpanded());
	}
	
	public IFigure getFigContentArea() {
		CMBusinessEntityFigure container = (CMBusinessEntityFigure)getExpandableFigure();
		return container.getFigContentArea();
	}
	
    private void addChildFigure(IFigure contentPane,IFigure child,int index) {
        // An index past the end is clamped to an append. With three children, index 5 becomes
        // index 3; index 3 is already a plain append.
        if (index <= contentPane.getChildren().size())
        {
        	contentPane.add(child, index);
        }
        else
        {
            contentPane.add(child, contentPane.getChildren().size());
        }
    }

    protected void removeChildVisual(EditPart childEditPart)
    {
    	CMBusinessEntityFigure container = (CMBusinessEntityFigure)getExpandableFigure();
		IFigure child = ((GraphicalEditPart)childEditPart).getFigure();
		// Mirrors the pane choice in addChildVisual so the child is removed from the pane that
		// holds it, then the label layout is refreshed as on add.
		if (childEditPart instanceof CMBusinessAttributePart)
			container.getElementContentPane().remove(child);
		else
			container.getFigContentPane().remove(child);

		getExpandableFigure().updateLabelPaneLayout(isExpanded());
    }
    

	/**
	 * Move business entity to show/hide business attributes. Or changes the layout of the 
	 * business attributes.
	 * @see PropertyChangeListener
	 */
    public void propertyChange(PropertyChangeEvent evt)
	{
		String propName = evt.getPropertyName();
		if (propName.equals("showBusinessAttributes"))
		{
			CMBusinessEntityFigure container = (CMBusinessEntityFigure)getExpandableFigure();
			CMBusinessEntityGM gm = (CMBusinessEntityGM)getModel();

			// The figure receives the new visibility together with the current expanded state.
			container.setShowBusinessAttributes(gm.isShowBusinessAttributes(), isExpanded() );
		}
		else if (propName.equals("businessAttributesPosition"))
		{
			CMBusinessEntityFigure container = (CMBusinessEntityFigure)getExpandableFigure();
			CMBusinessEntityGM gm = (CMBusinessEntityGM)getModel();

			container.setBusinessAttributesLayout(gm.getBusinessAttributesPosition());

		}
		else if (propName.equals("businessAttributesDecorator"))
		{
			refreshBusinessAttributeMarkers();
		}
		else if (propName.equals("UniqueIdentifierVisible"))
		{
			refreshBusinessAttributeMarkers();
		}
		else if (propName.equals("sortBusinessAttributesByIdentifier")
				|| propName.equals("sortBusinessAttributesByName"))
		{
			//update business attributes sort order
			refreshChildren();
		}
		else
		{
			// Other properties go to the superclass first. Then additions or removals of business
			// attributes update the figure's attribute count and rebuild the children.
			super.propertyChange(evt);
			
			if (propName.equals("Children") &&
					(evt.getNewValue() instanceof CMBusinessAttributeGM ||
							evt.getOldValue() instanceof CMBusinessAttributeGM) )
			{
				CMBusinessEntityFigure container = (CMBusinessEntityFigure)getExpandableFigure();
				CMBusinessEntityGM gm = (CMBusinessEntityGM)getModel();
				
				container.setBusinessAttributesCount(gm.getBusinessAttributeGMs().size(), isExpanded());
				refreshChildren();
			}
			else if (propName.equals("RefreshMetamodel"))
			{
				// On a metamodel refresh, the connection line points of each attribute child are
				// saved.
				for (Object ep : getChildren())
				{
					if (ep instanceof CMBusinessAttributePart)
					{
						SaveLinePointsUtility saveutil = new SaveLinePointsUtility((EditPart) ep, null); 
						saveutil.saveLinePoints();
					}
				}
			}
		}
	}
    
	public EditPolicy getResizeEditPolicy()
	{
		return new CMBusinessEntityResizableEP();
	}

	protected List getModelChildren() {
		List list = super.getModelChildren();
		// Collections.sort reorders the list returned by the superclass, and that same list is
		// returned. This order drives refreshChildren, which is why sort flag changes call
		// refreshChildren.
		if (gmSorter == null)
		{
			gmSorter = new GraphicModelSorter(GraphicModelSorter.UnsortableSolution.To_Tail);
		}
		Collections.sort(list, gmSorter);
		return list;
	}
	
	protected EditPolicy getGraphicalNodeRoleEditPolicy()
	{
		// The expand/collapse control is excluded as a connection target, so clicks on it do not
		// start or end connections.
		NodeEP nodeEP = new HollowNodeEP(20);
		nodeEP.addTargetExclusionFigure(getExpandableFigure().getPlusMinus());
		return nodeEP;
	}
	
	protected EditPolicy getLayoutRoleEditPolicy()
	{
		// The cast requires the content pane to use an XYLayout.
		return new CMBusinessEntityLayoutEP((XYLayout)getContentPane().getLayoutManager());
	}
	
	protected EditPolicy getContainerRoleEditPolicy()
	{
		return new CMBusinessEntityContainerEP();
	}

	public void processExpandState()
	{
		// Contained children are shown or hidden to match the expanded state, then grid lines and
		// the shadow setting are reapplied.
		showContained(isExpanded());
		getExpandableFigure().setShowGridLines(isShowGrid(), getExpandableGM().isDisplayShadow());
	}
	
	protected String getPlusMinusTooltip(boolean isExpanded) {
		return isExpanded ?
			"Click here to hide the contents of this business entity"//$NON-NLS-1$
			: "Click here to view the contents of this business entity";//$NON-NLS-1$
	}
	
	public EditPart getTargetEditPart(Request request)
	{	
		// A black-box entity refuses creation of any node except a business attribute by returning
		// no target. Dropping a new business attribute still reaches the superclass.
		if ( isBlackBox() && request instanceof CreateRequest && ((CreateRequest)request).getNewObject() instanceof NodeGM &&
		        !(((CreateRequest)request).getNewObject() instanceof CMBusinessAttributeGM))
		{
		   return null;
		}
		
		return super.getTargetEditPart(request);
	}
	
	public CreateCommand getCreateCommand(NodeGM nodeGM)
	{
		if (nodeGM instanceof CMBusinessAttributeGM)
		{
		    // Business attributes get a dedicated create command targeting this part; other node
		    // types use the superclass command.
		    CreateBusinessAttributeGEFCommand command = new CreateBusinessAttributeGEFCommand( this, this.getExpandableGM(), (CMBusinessAttributeGM) nodeGM );
		    command.setTargetInformation(this);
			return command;
		}
		
		return super.getCreateCommand(nodeGM);
	}
	
	/**
	 * Refresh all the Business Attribute Markers
	 *
	 */
	private void refreshBusinessAttributeMarkers()
	{
		// Only business attribute children are refreshed; other children are skipped.
		for (Object child : this.getChildren())
		{
			if (child instanceof CMBusinessAttributePart)
			{
				((CMBusinessAttributePart)child).refreshMarkers();
			}
		}
	}
}
