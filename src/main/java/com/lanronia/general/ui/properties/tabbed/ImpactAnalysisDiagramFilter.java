package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IFilter;

/**
 * Filter class to filter object for impact analysis diagram property sections.
 */
public class ImpactAnalysisDiagramFilter implements IFilter {    

	/**
	 * Accepts a proxy diagram, or a diagram tree element adapting to one, only when its kind is
	 * IMPACTANALYSIS_DIAGRAM.
	 */
	@Override
	public boolean select(Object toTest) {
		
		if (toTest instanceof IProxyDiagram) {
		    return isBPDiagram((IProxyDiagram)toTest);
		} else if (toTest instanceof DiagramTreeElement) {
		    // DiagramTreeElement must implement IAdaptable for this cast.
		    Object diagram = ((IAdaptable)toTest).getAdapter(IProxyDiagram.class);
            if (diagram != null) {
                return isBPDiagram((IProxyDiagram) diagram);
            }
		}
		
		return false;   
		
	}

    /**
     * @param diagram the diagram to check
     * @return true if the diagram is an impact analysis diagram
     */
    private boolean isBPDiagram(IProxyDiagram diagram) {
        DiagramKind kind = diagram.getKind();
		if (kind == DiagramKind.IMPACTANALYSIS_DIAGRAM) {
		    return true;
		}
        return false;
    }
}
