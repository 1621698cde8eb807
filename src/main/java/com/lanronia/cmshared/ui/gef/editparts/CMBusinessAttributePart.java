/*
 * Edit part for a business attribute shown inside a business entity. The figure shows a unique
 * identifier marker only when the attribute is an identifier and both the attribute and its parent
 * entity allow it. Otherwise it shows an optionality marker, which the parent entity's decorator
 * setting can suppress. Connection creation requests for interactions and relationships are
 * redirected to the parent part, so those connections attach to the entity rather than the
 * attribute. Dragging uses a custom tracker, and marquee selection never targets this part.
 */
package com.lanronia.cmshared.ui.gef.editparts;

import com.lanronia.cmshared.ui.figures.CMBusinessAttributeFigure;
import com.lanronia.cmshared.ui.gef.model.CMBusinessAttributeGM;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.cmshared.ui.gef.model.CMInteractionGM;
import com.lanronia.cmshared.ui.gef.model.CMRelationshipGM;
import com.lanronia.cmshared.ui.gef.tools.CMSmartDragEditPartsTracker;
import com.lanronia.general.infrastructure.core.Optionality;
import com.lanronia.infrastructure.core.eventframework.ChangeBindingTargetPropertyEventDispatcher;
import com.lanronia.ui.infrastructure.gef.editparts.NamedNodePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.ICustomizedAppearanceEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IHideNameActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.INonStackableEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IUnmovableEditPart;
import com.lanronia.ui.infrastructure.gef.requests.ETCreateConnectionRequest;
import com.lanronia.ui.infrastructure.gef.requests.MatchSizeRequest;
import com.lanronia.ui.infrastructure.gef.tools.ETConnectionCreationTool;
import com.lanronia.ui.infrastructure.gef.tools.ETMarqueeSelectionTool;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.Tool;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.AlignmentRequest;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class CMBusinessAttributePart extends NamedNodePart 
						 implements IHideNameActionEditPart,
						 			INonStackableEditPart,
						 			IUnmovableEditPart,
						 			ICustomizedAppearanceEditPart
{
	protected IFigure createFigure()
	{
		return new CMBusinessAttributeFigure();
	}
	
	protected void refreshVisuals()
	{
		super.refreshVisuals();
		// Markers are recomputed after every visual refresh because they depend on the parent
		// entity's state as well as this model.
		refreshMarkers();
	}
	
	public void refreshMarkers()
	{
	    CMBusinessAttributeFigure fig = (CMBusinessAttributeFigure)getFigure();	  
        
	    //default to None
	    fig.setOptionality(Optionality.None);
	    
        boolean showUniqueIdentifier = isShowUniqueIdentifier();
        
        fig.setUniqueIdentifier(showUniqueIdentifier);
        
	    // The identifier marker and the optionality marker are exclusive: when the identifier
	    // shows, optionality stays None as set above.
	    if (showUniqueIdentifier)
            return;
	    
	    fig.setOptionality(getOptionality());
	}
	
	private Optionality getOptionality()
	{
	    Optionality ret = Optionality.None;
	    // Without a business entity parent there is no decorator setting to consult, so the
	    // model's optionality is used directly. Inside an entity whose decorator is hidden, None
	    // is returned.
	    if (getParent() instanceof CMBusinessEntityPart)
		{
			CMBusinessEntityPart businessEntityPart = (CMBusinessEntityPart)getParent();
			CMBusinessEntityGM businessEntityGM = (CMBusinessEntityGM)businessEntityPart.getModel();
			if (!businessEntityGM.isBusinessAttributesDecoratorVisible())
			    return ret;
		}
		
		return getBusinessAttributeGM().getOptionality();
	}
	
	public boolean understandsRequest(Request req)
	{
		// alignment is not supported
		if (req instanceof AlignmentRequest)
		{
			return false;
		}
		// we also don't need to be able to match size.
		if( req instanceof MatchSizeRequest )
		{
			return false;
		}
		// accept bounds changes when we are the primary selection
		if( req instanceof ChangeBoundsRequest && getSelected() == EditPart.SELECTED_PRIMARY )
		{
			// Bounds changes are accepted outright only for the primary selection. Other cases
			// fall through to the superclass.
			return true;
		}
		return super.understandsRequest(req);
	}
	
	public Command getCommand(Request request)
	{
	    if (delegateRequestToParent(request))
		{
	        // set the active tool's target edit part before passing on the request to the 
			// parent part
	        Tool tool = getGEFModel().getDiagramGM().getDiagramEditor().getEditDomain().getActiveTool();		
			// The active tool is pointed at the parent as well, so the tool and the request agree
			// on the target. The cast on the request holds because delegateRequestToParent returns
			// true only for ETCreateConnectionRequest.
			if (tool instanceof ETConnectionCreationTool)
			{
				((ETConnectionCreationTool)tool).setETTargetEditPart(getParent());				
			}
	        ((ETCreateConnectionRequest)request).setTargetEditPart(getParent());
	        return getParent().getCommand(request);
	    }
		return super.getCommand(request);
	}	
	
	public ConnectionAnchor getSourceConnectionAnchor(Request request)
	{
        if (delegateRequestToParent(request))
		{
            // Anchors come from the parent for exactly the requests whose commands go to the
            // parent, so the connection is anchored on the entity.
            return ((NodeEditPart)getParent()).getSourceConnectionAnchor(request);
        }
		return super.getSourceConnectionAnchor(request);
	}	
	
	public ConnectionAnchor getTargetConnectionAnchor(Request request)
	{
        if (delegateRequestToParent(request))
        {
            return ((NodeEditPart)getParent()).getTargetConnectionAnchor(request);
        }
		return super.getTargetConnectionAnchor(request);
	}
	
	public EditPart getTargetEditPart(Request request)
	{
		// Returning null keeps marquee selection from picking this part. The request is compared
		// by identity with the tool's shared constant.
		if (request == ETMarqueeSelectionTool.MARQUEE_REQUEST)
		{
			return null;
		}
		return super.getTargetEditPart(request);
	}
	
	public void propertyChange(PropertyChangeEvent evt)
	{
		String property = evt.getPropertyName();

		// Only this property triggers a marker refresh here; every event still reaches the
		// superclass afterwards.
		if(property.equals("UniqueIdentifierVisible") )
		{
			refreshMarkers();
		}
		super.propertyChange(evt);
	}
	
	private boolean delegateRequestToParent(Request request)
	{
		if (request instanceof ETCreateConnectionRequest)
		{	
			// The factory's model class name decides delegation. Only interaction and relationship
			// connections are redirected; other connection types stay with this part.
			String getModelName = ((ETCreateConnectionRequest)request).getGefModelCreationFactory().getGefModelName();			
			if (getModelName.equals(CMInteractionGM.class.getName()) ||
				getModelName.equals(CMRelationshipGM.class.getName()))
			{
				return true;
			}
		}
		return false;
	}
	
	public DragTracker getDragTracker(Request request) 
	{
	
		return new CMSmartDragEditPartsTracker(this);
	}
	
	public void editDefaultLabel()
	{
		// fire Pre Change Property Event
		if (ChangeBindingTargetPropertyEventDispatcher.INSTANCE.firePreChangeProperty(this, "name", false))
		{
			// Label editing starts only if the pre-change dispatcher for the name property returns
			// true.
			super.editDefaultLabel();
		}
	}
	
	/**
	 * Flag as to whether the attribute has a unique ID and that ID is visible.
	 * 
	 * @return boolean isShowUniqueIdentifier
	 */
	public boolean isShowUniqueIdentifier()
	{
		// Both checks must hold. For example, an identifier attribute under an entity whose
		// identifier visibility is off yields false.
		if (isUniqueIdentifier() && isUniqueIdentifierVisible())
		{
			return true;
		}
	
		return false;
	}
	
	/**
	 * Flag as to whether the Business Attribute has a unique ID
	 * @return boolean isUniqueIdentifier
	 */
	public boolean isUniqueIdentifier()
	{
		CMBusinessAttributeGM gm = getBusinessAttributeGM();
		
		return gm.isUniqueIdentifier();
	}
	
	/**
	 * Flag as to whether the unique ID is visible.
	 * 
	 * @return boolean isUniqueIdentifierVisible
	 */
	public boolean isUniqueIdentifierVisible()
	{
		boolean isBusinessAttributeGMVisible = getBusinessAttributeGM().isUniqueIdentifierVisible();
		
		// The attribute's own flag and the parent entity's flag are combined with AND, so either
		// one can hide the marker.
		boolean isEntityGMVisible = isParentEntityUniqueIdentifierVisible();
		
		if (isBusinessAttributeGMVisible && isEntityGMVisible)
		{
			return true;
		}
	
		return false;
	}
	
	public CMBusinessAttributeGM getBusinessAttributeGM()
	{
		return (CMBusinessAttributeGM)getModel();
	}
	
	/**
	 * Flag as to if Entity Part Unique Identifier is visible
	 * 
	 * @return boolean isParentEntityUniqueIdentifierVisible
	 */
	private boolean isParentEntityUniqueIdentifierVisible()
	{
		if (getParent() instanceof CMBusinessEntityPart)
		{
			CMBusinessEntityPart businessEntityPart = (CMBusinessEntityPart)getParent();
			CMBusinessEntityGM businessEntityGM = ((CMBusinessEntityGM)businessEntityPart.getModel());
			
			return businessEntityGM.isUniqueIdentifierVisible();
		}
		
		// With a parent that is not a business entity there is no entity setting to respect. It
		// counts as visible, so only the attribute's own flag decides.
		return true;
	}
}
