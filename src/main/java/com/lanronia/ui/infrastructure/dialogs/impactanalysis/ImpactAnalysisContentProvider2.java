package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.general.infrastructure.core.IConceptualLink;
import com.lanronia.general.infrastructure.support.LinkData;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.IHierarchyProxy;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for the impact analysis dialog
 */
public class ImpactAnalysisContentProvider2 implements ITreeContentProvider
{
	private IElement element;
	/**
	 * Holds the workspace followed by the projects that own the element, outermost first. It is
	 * built once, when a grouping is first expanded.
	 */
	private List toBuild = new ArrayList();
	
	public ImpactAnalysisContentProvider2(IElement element)
	{
		this.element = element;
	}

    /**
     * Gets all the children for the element
     */
	public Object[] getChildren(Object parentElement)
	{
		// for a relationship, the children are the ends on the other side
		// from the analysed element (its targets if it is a source, and vice versa)
		if (parentElement instanceof RelationshipTypes) {
			// The hierarchy must exist before a grouping's children are fetched, because Workspace
			// and project nodes below it are resolved against it. The grouping is then pointed at
			// the analysed element, since groupings fill their children lazily.
			buildHierarchyTree();
			
			((RelationshipTypes)parentElement).setElement(element);
			return ((RelationshipTypes)parentElement).getChildren();
		} else if (parentElement instanceof IHierarchyProxy) {
			IHierarchyProxy proxy = (IHierarchyProxy)parentElement;
			
			return proxy.getChildren().toArray();
		} 
		if (parentElement instanceof ImpactAnalysisRelationshipElement) {
			IDirectedRelationship rel = ((ImpactAnalysisRelationshipElement)parentElement).getRelationship();
        
			List<IElement> sources = rel.getSources();
			List<IElement> targets = rel.getTargets();
			
			// if it's a conceptual link we will need to create extra links
			if (rel instanceof IConceptualLink) {
				return getLinkChildren((IConceptualLink)rel);
			} else {
				// When the analysed element is at neither end, nothing is returned here and the
				// call ends with an empty array.
				if (sources.contains(element)) {
					return targets.toArray();
				} else if (targets.contains(element)){
					return sources.toArray();
				}
			}
		} else if (parentElement instanceof ImpactAnalysisBoundElement) {
			return ((ImpactAnalysisBoundElement)parentElement).getChildren().toArray();
		} else if (parentElement instanceof Workspace) {
		    // Workspace and project nodes show just the next entry of the owner chain.
		    return findItemInHierarchy(parentElement); 
		} else if (parentElement instanceof IProject) {
		    return findItemInHierarchy(parentElement);
		}
		return new ArrayList().toArray();
	}
	
	/**
	 * This takes the current conceptual link and converts it to just looking at the correct
	 * end relations, wrapping each opposite end in a LinkData.
	 * 
	 * @param rel
	 * @return the link data for the opposite ends
	 */
	private Object[] getLinkChildren(IConceptualLink rel)
	{
		List list = new ArrayList();
		
		List<IElement> sources = rel.getSources();
		List<IElement> targets = rel.getTargets();
		
		if (sources.contains(element)) {
			for (Object target: targets) {
				list.add(new LinkData(rel, target));
			}
		} else if (targets.contains(element)) {
			for (Object source: sources) {
				list.add(new LinkData(rel, source));
			}
		}
		
		return list.toArray();
	}
	
	/**
	 * Looks up the item in the hierarchy built by buildHierarchyTree and returns
	 * the entry that follows it, if any.
	 * 
	 * @param item
	 * @return the next entry in the hierarchy, or an empty array
	 */
	private Object[] findItemInHierarchy(Object item) {
	    List list = new ArrayList();
	    for(int x=0;x<toBuild.size();x++) {
	        Object entry = toBuild.get(x);
	        // Matches by identity, so only the exact objects stored by buildHierarchyTree are
	        // found. The last entry has no children.
	        if (entry == item) { 
		        if ((x+1) <toBuild.size()) {
		            // Go one further as we already have the starting element
		            Object next = toBuild.get(x+1); 
		            list.add(next);
		            break;
		        } 
	        }
	    }
	    return list.toArray();
	}

	
	public Object getParent(Object ele) 
	{
		return null; 
	}
	
	public boolean hasChildren(Object ele)
	{
		// Groupings always claim children, even when filtering later leaves them empty.
		if (ele instanceof RelationshipTypes) {
			return true;
		} else if (ele instanceof ImpactAnalysisRelationshipElement) {
			if (getChildren(ele).length > 0) {
				return true;
			} else {
				return false;
			}
		} else if (ele instanceof ImpactAnalysisBoundElement) {
			if (getChildren(ele).length > 0) { 
				return true; 
			} else {
				return false;
			}
		} else if (ele instanceof Workspace) {
		    if (getChildren(ele).length > 0) {
			    return true;
			} else {
				return false;
			}
		} else if (ele instanceof IProject) {
		    if (getChildren(ele).length > 0) {
			    return true;
			} else {
				return false;
			}
		} else if (ele instanceof IHierarchyProxy) {
			if (getChildren(ele).length > 0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
    /**
     * Returns the relationship groupings for this Element that are not filtered out.
     */
    public Object[] getElements(Object inputElement)
    {
        List list = new ArrayList();
        RelationshipContentProvider provider = new RelationshipContentProvider();
        Object[] objects = provider.getElements(inputElement);
        for (Object object : objects) {
            // Groupings recorded in the filtered cache for this element are not shown at the top
            // level.
            if (!ImpactAnalysisFilteredCache.INSTANCE.containsType(element.getXMIID(), object)) {
                list.add(object);
            }
        }
        return list.toArray();
    }
	
	public void dispose()
	{
	}
	
	public void inputChanged(Viewer v, Object oldInput, Object newInput)
	{
		
	}
	
	/**
	 * This is for the hierarchical relationships we allow ( like the child heritage) to work the proper way
	 */
	
	private void buildHierarchyTree(){
	    // Only runs while the list is empty, so it is never rebuilt for this provider.
	    if (toBuild.size()==0) {
		    List list = new ArrayList();
		    Object current = element.getOwner();
		    
		    while (current != null)
		    {
		        if (current instanceof IProject) {
		            list.add(current);
		        }
			    // Every owner in the chain must be an IVersionableElement or this cast fails.
			    current = ((IVersionableElement)current).getOwner();
		    }
		    toBuild.add(ProductHelper.getWorkspace());		    
		    // Reversed so the outermost project follows the workspace. Example: an element in P2,
		    // with P2 in P1, gives [workspace, P1, P2], so P1 shows under the workspace and P2
		    // under P1.
		    for(int x=list.size()-1;x>=0;x--) {
		        Object o = list.get(x);
		        toBuild.add(o);
		    }    
	    }
	    
	}
}
