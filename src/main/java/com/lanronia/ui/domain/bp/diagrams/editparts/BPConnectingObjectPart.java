/*
 * Resolves where a business-process connection visibly starts and ends. When an end lies inside a
 * black-box container and the other end is not in that same container, the connection attaches to
 * the container instead. The container checks run in a fixed order: pool, then sub-process, then
 * collapsed sub-choreography. Each container is found by walking up the parent edit parts. Anchors
 * and bendpoint visibility both use the two resolved ends, and the name-label settings are read
 * from and written to the connection's GEF model.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.LabeledConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.NamedEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.gef.model.ExpansionState;
import com.lanronia.ui.infrastructure.gef.model.WireBendpoint;

import java.util.List;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.gef.EditPart;

public class BPConnectingObjectPart extends LabeledConnectionPart implements NamedEditPart
{
	@Override
	protected ConnectionAnchor getSourceConnectionAnchor()
	{
		// Asking the resolved part for the anchor makes a connection to a hidden node end on the
		// black-box container's outline. Ends that are not a BasePart use the inherited anchor.
		EditPart sourceEditPart = calculateSourceEditPart();
		if (sourceEditPart instanceof BasePart)
		{
			return ((BasePart)sourceEditPart).getSourceConnectionAnchor(this);
		}
		else
		{
			return super.getSourceConnectionAnchor();
		}
	}
	
	@Override
	protected ConnectionAnchor getTargetConnectionAnchor()
	{
		EditPart targetEditPart = calculateTargetEditPart();
		if (targetEditPart instanceof BasePart)
		{
			return ((BasePart)targetEditPart).getTargetConnectionAnchor(this);
		}
		else
		{
			return super.getTargetConnectionAnchor();
		}
	}

	/**
	 * Returns the part the connection visually starts at: the source itself, or the
	 * black-box container (pool, sub-process, collapsed sub-choreography) hiding it.
	 */
	public EditPart calculateSourceEditPart()
	{
		EditPart source = getSource();
		EditPart target = getTarget();
		
		NodePart poolSource = getContainingPool(source);
		NodePart poolTarget = getContainingPool(target);
		// The pool is used only when the two ends have different nearest pools. For example, a
		// source and target inside the same black-box pool keep the real source. The first
		// container that matches wins, so a black-box pool takes precedence over a black-box
		// sub-process.
		if (poolSource != poolTarget && poolSource != null)
			{
				if (poolSource.isBlackBox())
				{
					return poolSource;
				}
			}
		
		BPSubProcessPart subProcessSource = getContainingSubProcess(source);
		BPSubProcessPart subProcessTarget = getContainingSubProcess(target);
		if (subProcessSource != subProcessTarget && subProcessSource != null)
		{
			if (subProcessSource.isBlackBox())
			{
				return subProcessSource;
			}
		}
		
		BPSubChoreographyPart  subChoreographySource = getContainingSubChoreography(source);
		BPSubChoreographyPart  subChoreographyTarget = getContainingSubChoreography(target);
		// The sub-choreography rule applies only when the source's sub-choreography is collapsed,
		// or, if the source has none, when the target's is. Even then, the container is returned
		// only if it is the source's own, differs from the target's, and is a black box.
		if ((subChoreographySource != null || subChoreographyTarget != null) && (subChoreographySource != null ? ((ExpandableGM)subChoreographySource.getModel()).getExpansionState().equals(ExpansionState.COLLAPSED) : ((ExpandableGM)subChoreographyTarget.getModel()).getExpansionState().equals(ExpansionState.COLLAPSED)))
		{
			if (subChoreographySource != subChoreographyTarget && subChoreographySource != null)
			{
				if (subChoreographySource.isBlackBox())
				{
					return subChoreographySource;
				}
			}
		}	
		return source;
	}
	
	/**
	 * Returns the part the connection visually ends at: the target itself, or the
	 * black-box container (pool, sub-process, collapsed sub-choreography) hiding it.
	 */
	public EditPart calculateTargetEditPart()
	{
		EditPart source = getSource();
		EditPart target = getTarget();
		
		NodePart poolSource = getContainingPool(source);
		NodePart poolTarget = getContainingPool(target);
		// This mirrors the source logic, but it tests the target's containers so that a hidden
		// target resolves to its black-box container.
		if (poolSource != poolTarget && poolTarget != null)
		{
			if (poolTarget.isBlackBox())
			{
				return poolTarget;
			}
		}
		
		BPSubProcessPart subProcessSource = getContainingSubProcess(source);
		BPSubProcessPart subProcessTarget = getContainingSubProcess(target);
		if (subProcessSource != subProcessTarget && subProcessTarget != null)
		{
			if (subProcessTarget.isBlackBox())
			{
				return subProcessTarget;
			}
		}
		
		BPSubChoreographyPart  subChoreographySource = getContainingSubChoreography(source);
		BPSubChoreographyPart  subChoreographyTarget = getContainingSubChoreography(target);
		// Here the collapsed test prefers the target's sub-choreography and falls back to the
		// source's.
		if ((subChoreographySource != null || subChoreographyTarget != null) && (subChoreographyTarget != null ? ((ExpandableGM)subChoreographyTarget.getModel()).getExpansionState().equals(ExpansionState.COLLAPSED) : ((ExpandableGM)subChoreographySource.getModel()).getExpansionState().equals(ExpansionState.COLLAPSED)) )
		{
			if (subChoreographySource != subChoreographyTarget && subChoreographyTarget != null)
			{
				if (subChoreographyTarget.isBlackBox())
				{
					return subChoreographyTarget;
				}
			}
		}	
		return target;
	}

	/**
	 * Only ancestors are checked, never the part itself, so a pool passed in is not its own
	 * containing pool. The recursion returns the nearest BPPoolPart, or null when the part is null
	 * or the root is reached.
	 */
	private NodePart getContainingPool(EditPart part)
	{
		if (part != null && part.getParent() != null)
		{
			if (part.getParent() instanceof BPPoolPart)
			{
				return (BPPoolPart)part.getParent();
			}
			else
			{
				return getContainingPool(part.getParent());
			}
		}		
		return null;
	}
	
	/**
	 * Uses the same upward walk as getContainingPool and returns the nearest enclosing
	 * sub-process, or null.
	 */
	private BPSubProcessPart getContainingSubProcess(EditPart part)
	{
		if (part != null && part.getParent() != null)
		{
			if (part.getParent() instanceof BPSubProcessPart)
			{
				return (BPSubProcessPart)part.getParent();
			}
			else
			{
				return getContainingSubProcess(part.getParent());
			}
		}		
		return null;
	}
	
	/**
	 * Uses the same upward walk and returns the nearest enclosing sub-choreography, or null.
	 */
	private BPSubChoreographyPart getContainingSubChoreography(EditPart part)
	{
		if (part != null && part.getParent() != null)
		{
			if (part.getParent() instanceof BPSubChoreographyPart)
			{
				return (BPSubChoreographyPart)part.getParent();
			}
			else
			{
				return getContainingSubChoreography(part.getParent());
			}
		}		
		return null;
	}
	
	@Override
	protected boolean displayBendpoint(WireBendpoint wbp) 
	{
		// A bendpoint is hidden if either resolved end is a black-box pool whose figure contains
		// the bendpoint's location. Otherwise the superclass decides.
		EditPart source = calculateSourceEditPart();
		if (source instanceof BPPoolPart)
		{
			if (!displayBendpoint((BPPoolPart)source, wbp))
			{
				return false;
			}
		}
		
		EditPart target = calculateTargetEditPart();
		if (target instanceof BPPoolPart)
		{
			if (!displayBendpoint((BPPoolPart)target, wbp))
			{
				return false;
			}
		}		
		
		return super.displayBendpoint(wbp);
	}
	
	private boolean displayBendpoint(BPPoolPart pool, WireBendpoint wbp)
	{
		// Bendpoints on pools that are not black boxes are never hidden by this check.
		if (pool.isBlackBox())
		{
			return !pool.getFigure().containsPoint(wbp.getLocation());
		}
		return true;
	}
	

	public boolean allowNameChange() 
	{
		return true;
	}

	public boolean isNameVisible() {

		// Name visibility is stored as the label-visible flag of the connection's GEF model.
		return getGEFModel().isLabelVisible();
	}
	
	public void setNameVisible(boolean isVisible) {
		
		getGEFModel().setLabelVisible(isVisible);
	}

	@Override
	protected List getModelChildren()
	{
		// Each label of the connection model becomes a child edit part of this connection.
		return ((ConnectionGM)getModel()).getLabels();
	}
}
