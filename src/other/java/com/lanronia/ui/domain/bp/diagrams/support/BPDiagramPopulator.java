/*
 * Fills a business process diagram with selected elements, building on the generic
 * DiagramPopulator. addElementsToDiagram stores the selection before delegating. In the
 * ShowRelationships context, getProcessChildren later uses that stored selection as a filter, so
 * it must be set before the hierarchy is added. When a lane has no sub-lanes and is the first lane
 * of its pool or parent lane, the process children reached through its child namespace are added
 * recursively under the lane's GM, and then normal handling follows. findOwnerInDiagram swaps a
 * process owner for the lane that PoolHelper returns for the process's owner.
 */
package com.lanronia.ui.domain.bp.diagrams.support;

import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.bp.swimlane.internal.BPLane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;
import com.lanronia.infrastructure.resources.ProjectProxy;
import com.lanronia.infrastructure.support.PoolHelper;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.DiagramDropStrategy;
import com.lanronia.ui.infrastructure.support.diagram.DiagramPopulator;

import java.util.ArrayList;
import java.util.List;

public class BPDiagramPopulator extends DiagramPopulator 
{
	/**
	 * Set by addElementsToDiagram and read only in the ShowRelationships branch of
	 * getProcessChildren.
	 */
	private List<IElement> elementsToAdd;

	public BPDiagramPopulator(DiagramEditor parentEditor, 
			DiagramDropStrategy dropStrategy)
	{
		super(parentEditor, dropStrategy);
	}
	
	@Override
	public void addElementsToDiagram(List<IElement> selectedElements)
	{
		this.elementsToAdd = selectedElements;
		super.addElementsToDiagram(selectedElements);
	}
	
	@Override
	protected void addHierarchyToDiagram(NamedElement element, IParentGM parentGM,
			boolean isTopLevel)
	{
		// Only the first lane of each owner takes the process contents, so those children are
		// placed under one lane and not repeated for every lane.
		if (element instanceof BPLane && isFirstLane((BPLane) element))
		{
			BPLane lane = (BPLane) element;

			INamespace bpProcess = lane.getChildElementNamespace();
			List children = getProcessChildren(bpProcess);

			// dropStrategy supplies the lane's GM, which becomes the parent of the recursively
			// added children.
			NodeGM nodeGM = dropStrategy.getGM(element, parentGM, isTopLevel);

			for (Object object : children)
			{
				if (object instanceof NamedElement)
				{
					NamedElement namedElement = (NamedElement) object;

					if (isAddChildToDiagram(namedElement))
					{
						addHierarchyToDiagram(namedElement, (IParentGM) nodeGM, false);
					}
				}
			}
		}
		
		// Every element, including a lane just handled above, still goes through the inherited
		// hierarchy handling.
		super.addHierarchyToDiagram(element, parentGM, isTopLevel);
	}

	private List getProcessChildren(INamespace bpProcess)
	{
		// Outside ShowRelationships every child is returned. Inside it, only selected children are
		// kept, so children [A, B, C] with selection [B] give [B].
		if (DiagramPopulatorContext.ShowRelationships != getPopulatorContext())
		{
			return bpProcess.getChildren();
		}
		else
		{
			List childrenToAdd = new ArrayList();
			List children = bpProcess.getChildren();

			for (Object object : children)
			{
				if (elementsToAdd.contains(object))
				{
					childrenToAdd.add(object);
				}
			}

			return childrenToAdd;
		}
	}

	private boolean isFirstLane(BPLane bpLane)
	{
		IVersionableElement owner = bpLane.getOwner();
		// A lane that has sub-lanes is never treated as first, whatever its position.
		boolean hasLanes = bpLane.getLanes().size() > 0;

		if (owner instanceof BPPool && !hasLanes)
		{
			return ((BPPool) owner).getLanes().get(0) == bpLane;
		}
		else if (owner instanceof BPLane && !hasLanes)
		{
			return ((BPLane) owner).getLanes().get(0) == bpLane;
		}
		
		return false;
	}
	
	@Override
	protected IParentGM findOwnerInDiagram(IVersionableElement owner)
	{
		IVersionableElement refinedOwner = owner;

		// A null owner or a project owner has no GM in the diagram.
		if (refinedOwner == null || refinedOwner instanceof ProjectProxy)
		{
			return null;
		}
		else if (refinedOwner instanceof IBPProcess)
		{
			// The owner of a process is passed to PoolHelper.getLane, and the returned lane
			// becomes the owner looked up. A process with no owner is looked up unchanged.
			IVersionableElement pool = refinedOwner.getOwner();

			if (pool != null)
			{
				refinedOwner = (IVersionableElement) PoolHelper.getLane((IElement)pool);
			}
		}
		
		return super.findOwnerInDiagram(refinedOwner);
	}
}
