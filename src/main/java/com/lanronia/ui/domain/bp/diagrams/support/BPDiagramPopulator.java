/*
 * Extends the generic diagram populator so that adding a business-process lane also brings in the
 * contents of the process nested inside it. addElementsToDiagram stores the requested elements
 * before delegating. When the populator context is ShowRelationships, getProcessChildren uses that
 * stored list to filter a lane's children. addHierarchyToDiagram walks the children of a
 * qualifying lane under the lane's graphical node, then hands the element itself to the base
 * class. findOwnerInDiagram maps a process owner to a lane of its pool before the base lookup.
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
import java.util.Iterator;
import java.util.List;

public class BPDiagramPopulator extends DiagramPopulator
{
    /**
     * Null until addElementsToDiagram runs, so any ShowRelationships filtering in
     * getProcessChildren depends on that call having happened first.
     */
    private List<IElement> elementsToAdd;
	
	public BPDiagramPopulator(DiagramEditor diagEditor, DiagramDropStrategy dropStrategy	)
	{
		super(diagEditor, dropStrategy);
    }
	
	@Override
	public void addElementsToDiagram(List<IElement> vElements) 
	{
	    // Stored before delegating so getProcessChildren can filter against it.
	    elementsToAdd = vElements;
	    
		super.addElementsToDiagram(vElements);
	}

    protected void addHierarchyToDiagram(NamedElement srcElement, IParentGM parentGM,  boolean forceDrop)
	{
		// Only a lane with no sub-lanes that sits first in its owner's lane list carries the
		// process children. Every other element skips straight to the base handling at the end.
		if (srcElement instanceof BPLane && isFirstLane((BPLane) srcElement))  
			{
				BPLane bpLane = (BPLane) srcElement;
				
				// The namespace is the process nested inside the lane
				INamespace childPENamespace = bpLane.getChildElementNamespace();
				List children = getProcessChildren(childPENamespace);
				
				// The lane's graphical node becomes the parent for the recursive calls below,
				// which cast it to IParentGM.
				NodeGM nodeGM = dropStrategy.getGM(srcElement, parentGM, forceDrop);
	
				Iterator<Object> parIter = children.iterator();
				
				while (parIter.hasNext()) 
				{
					Object objChild = parIter.next();
					if((objChild instanceof NamedElement) == false ) continue;
						
					NamedElement child = (NamedElement)objChild;
					if(isAddChildToDiagram(child))
					{
					// Recursing with forceDrop false lets nested elements, including further first
					// lanes, add their own children in turn.
					addHierarchyToDiagram( child, (IParentGM) nodeGM, false);
					}
				}
			}
		
		// Runs for every element, so a qualifying lane is processed by the base class after its
		// children.
		super.addHierarchyToDiagram(srcElement, parentGM, forceDrop);
	}

    private List getProcessChildren(INamespace childPENamespace)
    {
        // In any other context, all namespace children are returned unfiltered. In
        // ShowRelationships, only children also in elementsToAdd are kept, in namespace order:
        // children [A, B, C] with elementsToAdd [C, A] give [A, A's order, C], that is [A, C].
        if (DiagramPopulatorContext.ShowRelationships != this.getPopulatorContext()) return childPENamespace.getChildren();

        List childrenToAdd = new ArrayList();
        List children = childPENamespace.getChildren();
        Iterator iter = children.iterator();
        while (iter.hasNext())
        {
            Object object = iter.next();
            if (elementsToAdd.contains(object))
            {
                childrenToAdd.add(object);
            }
        }
        return childrenToAdd;
    }
	
	private boolean isFirstLane(BPLane element) 
	{
		IVersionableElement owner = element.getOwner();
		// A lane that has its own sub-lanes never counts as first.
		boolean hasChildLanes = element.getLanes().size() > 0;
		
		if(owner instanceof BPPool && !hasChildLanes)
			return ((BPPool)owner).getLanes().get(0) == element;
		else if(owner instanceof BPLane && !hasChildLanes)
			return ((BPLane)owner).getLanes().get(0) == element;
		else
			return false;
	}
	
	protected IParentGM findOwnerInDiagram(IVersionableElement owner)
	{
		// A null owner or a project proxy yields null without a diagram lookup.
		if((owner != null) && (owner instanceof ProjectProxy == false))
		{
			if(owner instanceof IBPProcess)
			{
				// A process is looked up through the lane that PoolHelper returns for its owning
				// pool. A process with no owner is looked up as itself.
				IVersionableElement pool = owner.getOwner();
				if (pool != null)
				{
					owner = PoolHelper.getLane((IElement) pool);
				}
			}
			return super.findOwnerInDiagram(owner);
		}
		return null;
	}
	

}
