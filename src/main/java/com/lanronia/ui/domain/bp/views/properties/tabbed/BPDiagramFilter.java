/*
 * Accepts only activity diagrams, given either as an IProxyDiagram or as a DiagramTreeElement that
 * adapts to one; every other object is rejected.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IFilter;

public class BPDiagramFilter implements IFilter {

	public boolean select(Object toTest) {
		if ( toTest instanceof IProxyDiagram )
			return isBPDiagram((IProxyDiagram)toTest);
		if ( toTest instanceof DiagramTreeElement ) {
			// A tree element that yields no IProxyDiagram adapter falls through and is rejected.
			Object adapted = ((IAdaptable)toTest).getAdapter(IProxyDiagram.class);
			if ( adapted != null )
				return isBPDiagram((IProxyDiagram)adapted);
		}
		return false;
	}

	private boolean isBPDiagram(IProxyDiagram diagram) {
		DiagramKind kind = diagram.getKind();
		// ACTIVITY_DIAGRAM is the only kind accepted.
		if ( ( kind == DiagramKind.ACTIVITY_DIAGRAM ) )
			return true;
		return false;
	}
	
}
