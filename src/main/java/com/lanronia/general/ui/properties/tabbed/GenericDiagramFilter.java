package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IFilter;

/**
 * Filter class to filter object for generic diagram property sections.
 */
public class GenericDiagramFilter implements IFilter {    

	/**
	 * Accepts a proxy diagram, or a diagram tree element that adapts to one. A tree element with
	 * no diagram adapter and any other object are rejected.
	 */
	@Override
	public boolean select(Object toTest) {
		
		if (toTest instanceof IProxyDiagram) {
		    return isGenericDiagram((IProxyDiagram)toTest);
		} else if (toTest instanceof DiagramTreeElement) {
		    // DiagramTreeElement must implement IAdaptable for this cast.
		    Object diagram = ((IAdaptable)toTest).getAdapter(IProxyDiagram.class);
            if (diagram != null) {
                return isGenericDiagram((IProxyDiagram) diagram);
            }
		}
		
		return false;   
		
	}

    /**
     * @param diagram the diagram to check
     * @return true if the diagram is a generic diagram
     */
    private boolean isGenericDiagram(IProxyDiagram diagram) {
        DiagramKind kind = diagram.getKind();
		if (kind == DiagramKind.GENERIC_DIAGRAM) {
		    return true;
		}
        return false;
    }
}
