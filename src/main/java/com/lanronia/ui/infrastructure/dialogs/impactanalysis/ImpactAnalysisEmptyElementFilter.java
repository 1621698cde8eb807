/*
 * Hides tree nodes whose whole subtree is empty once the other filters have run. For an
 * ImpactAnalysisTreeViewer, it fetches a node's children from the content provider and passes them
 * through every other installed filter. If none survive, the node is kept only if it is a
 * model-level item: an IElement, proxy diagram, relationship element, bound element, LinkData or
 * hierarchy proxy. Empty groupings such as RelationshipTypes therefore disappear. If children do
 * survive, the node is kept only when at least one of them is kept by applying the same test
 * recursively. On any other viewer every node is shown.
 */
package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.general.infrastructure.support.LinkData;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IHierarchyProxy;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * 
 * This will check and not show nodes that have nothing after other filters.
 * For example, if have filtered diagrams it will not show a diagram node if  
 * there is nothing underneath.
 */
public class ImpactAnalysisEmptyElementFilter extends ViewerFilter
{
    public boolean select(Viewer viewer, Object parentElement, Object element)
    {
        if (viewer instanceof ImpactAnalysisTreeViewer) {
            ITreeContentProvider contentProvider = (ITreeContentProvider) ((ImpactAnalysisTreeViewer)viewer).getContentProvider();
            
            Object[] children = contentProvider.getChildren(element);
            for (ViewerFilter filter : ((ImpactAnalysisTreeViewer)viewer).getFilters()) {
            	// Skipping itself keeps the filter from re-entering its own recursion through
            	// filter().
            	if (filter!= this) {
            		children = filter.filter(viewer, element, children);
            	}
            }
            if (children.length == 0){
            	boolean isIElement = element instanceof IElement;
            	boolean isProxyDiagram = element instanceof IProxyDiagram;
            	boolean isIARelationshipElement = element instanceof ImpactAnalysisRelationshipElement;
            	boolean isIABoundElement = element instanceof ImpactAnalysisBoundElement;
            	boolean isLinkTreeData = element instanceof LinkData;
            	boolean isHierarchyProxy = element instanceof IHierarchyProxy;
            	if (   !(isIElement)
            	    && !(isProxyDiagram)
            	    && !(isIARelationshipElement)
            	    && !(isIABoundElement)
            	    && !(isLinkTreeData)
            	    && !(isHierarchyProxy) ){
            		return false;
            	}
            	return true;            	
            }
            else
            {            
            	boolean childKept = false;
            	// Every child is tested with no early exit, so the cost grows with the size of the
            	// whole subtree below the node.
            	for (Object child : children) {
	            	boolean kept = select(viewer, element, child);
	            	if (kept) {
	            		childKept = true;
	            	}
            	}
            	 
            	return childKept;
            }
        } else {
        	return true;
        }
    }
}
