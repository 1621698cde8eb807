/*
 * Decides whether a drag of lanes onto the host lane is a reorder, and builds the reorder command.
 * requestTriggersBehavior accepts an "add children" ChangeBoundsRequest whose parts are all lanes
 * owned by the same model element as the host. isBadLaneChangeRequest accepts the same kind of
 * request when those owners differ. getReorderElementCommand packs the host's parent, the dragged
 * parts, the host and an insert-after flag into a ReorderLaneCommand. The flag comes from
 * comparing the drop location with the host's centre along the axis set by the parent swimlane's
 * orientation, and the policy's host is read afresh on each call.
 */
package com.lanronia.ui.domain.bp.diagrams.editpolicies;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.domain.bp.commands.ReorderLaneCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPLanePart;
import com.lanronia.ui.domain.bp.diagrams.model.BPSwimlaneGM;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.DropRequest;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Implements the data model for dragging/dropping a lane to a new lane position.
 */
public class LaneDroppingBehavior
{
	/**
	 * Compared with the string form of a create request's new-object type to recognise nested-lane
	 * creation.
	 */
	private final static String NESTED_LANE = "Lane,Nested";
	private EditPolicy installedPolicy;
	
	public LaneDroppingBehavior(EditPolicy policy)
	{
		installedPolicy = policy;
	}
	
	/**
	 * Check if the selected parts are all lanes.
	 * @param request
	 * @return
	 */
	public boolean doesGroupOnlyContainLanes(GroupRequest request)
	{
		 List<EditPart> targets = request.getEditParts();
		 // A null or empty selection counts as not all lanes, so neither requestTriggersBehavior
		 // nor isBadLaneChangeRequest accepts it.
		 if (targets == null || targets.isEmpty())
		 {
		     return false;
		 }
		 
		 boolean allTargetsAreLanes = true;
		 for (EditPart target: targets)
		 {
			 // The loop does not stop early; the result becomes false as soon as any part is not a
			 // BPLanePart and stays false.
			 allTargetsAreLanes = allTargetsAreLanes && (target instanceof BPLanePart);
		 }
		 return allTargetsAreLanes;
	}
	
	public Command getAddLaneCommand( ChangeBoundsRequest request )
	{
		return null;
	}

	public ReorderLaneCommand getReorderElementCommand(ChangeBoundsRequest request)
	{
		ReorderCommandEditParts reorderData = getReorderData(request);
		
		ReorderLaneCommand command = new ReorderLaneCommand(reorderData);
		command.setLabel("Drag/Drop");
		return command;
	}
	
	/**
	 * Return the data necessary to reorder the lanes.
	 * @param request
	 * @return
	 */
	public ReorderCommandEditParts getReorderData(ChangeBoundsRequest request)
	{
		EditPart referencePart = installedPolicy.getHost();
		EditPart parentPart = referencePart.getParent();
		List effectedParts = request.getEditParts();
		// A drop exactly on the centre counts as after; e.g. with horizontal lanes and a host
		// centred at y=140, a drop at y=140 inserts after the host.
		boolean insertAfter = !isLocationBeforeHost(request);

		return new ReorderCommandEditParts(parentPart, effectedParts, referencePart, insertAfter);
	}
	
	public boolean requestTriggersBehavior(Request request)
	{
	    if (!(request instanceof ChangeBoundsRequest))
		{
		    return false;
		}
		if (!request.getType().equals("add children"))
		{
		    return false;
		}
		if (!doesGroupOnlyContainLanes((ChangeBoundsRequest)request))
		{
		    return false;
		}
		if (!targetsSameParent((ChangeBoundsRequest)request))
		{
		    return false;
		}
		return true;
	}

    public boolean isBadLaneChangeRequest(Request request)
    {
       if (!(request instanceof ChangeBoundsRequest))
		{
			return false;
		}
		if (!request.getType().equals("add children"))
		{
			return false;
		}
		if (!doesGroupOnlyContainLanes((ChangeBoundsRequest) request))
		{
			return false;
		}
		if (targetsSameParent((ChangeBoundsRequest) request))
		{
			return false;
		}
		
		return true;
    }

	public boolean isNestedLane(CreateRequest request)
	{
		return request.getNewObjectType().toString().equals(NESTED_LANE);
	}
	
	private boolean targetsSameParent(ChangeBoundsRequest request)
	{
		EditPart host = installedPolicy.getHost();
		// A host that does not adapt to IElement is treated as a different parent, so
		// isBadLaneChangeRequest accepts such a lane drag while requestTriggersBehavior rejects
		// it.
		IElement targetElement = host.getAdapter(IElement.class);
		if (targetElement == null)
		    return false;
		
		IElement targetParent = (IElement) targetElement.getOwner();
		List<EditPart> sources = request.getEditParts();
		for (EditPart source: sources)
		{
		    IElement sourceElement = source.getAdapter(IElement.class);
		    // Every dragged part must adapt to IElement and have an owner that isSame as the
		    // host's owner; one mismatch makes the whole group fail.
		    if (sourceElement == null || !targetParent.isSame(sourceElement.getOwner()))
		        return false;
		}
		return true;
	}
	
	/**
	 * Return true if the request location is before the host
	 * @param request
	 * @return
	 */
	public boolean isLocationBeforeHost(DropRequest request)
	{
		Point location = request.getLocation();
		Point center = getAbsoluteBounds().getCenter();

		// The comparison uses y when the swimlane is horizontal and x otherwise; e.g. host bounds
		// at y=100 with height 80 give a centre of y=140, so a drop at y=130 is before the host.
		if (isHorizontal())
		{
			if (location.y < center.y)
			{
				return true;
			}
		}
		else
		{
			if (location.x < center.x)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @return Returns true if the lanes are being reordered in the horizontal plane.
	 */
	public boolean isHorizontal()
	{
		// The host's parent model is cast to BPSwimlaneGM, so the host must sit directly inside a
		// swimlane part, and the orientation is read from that model on every call.
		BPSwimlaneGM swimlaneGM = (BPSwimlaneGM)installedPolicy.getHost().getParent().getModel();
		return swimlaneGM.isHorizontal();
	}

	private Rectangle getAbsoluteBounds()
	{
		// The drop location is compared with these bounds directly, so the result is meaningful
		// only when both use the same coordinate space.
		return ((BasePart) installedPolicy.getHost()).getAbsoluteBounds();
	}
}
