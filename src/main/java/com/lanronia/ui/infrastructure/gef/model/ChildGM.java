/*
 * A diagram node that hangs under a parent and reaches its diagram, preference store and
 * diagram-level adapters by walking up through that parent. Model-element lookups go through
 * getAdapter, and the element identity checks treat a missing proxy as no match. Copy selection is
 * pushed down to the underlying model element. Marking for copy also marks each attached
 * connection whose two ends are both selected.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.PresentationElements;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.Iterator;

import org.eclipse.jface.preference.IPreferenceStore;

public class ChildGM extends BaseGM implements IPresentationElement {
	
	// The parent of this element
	private IParentGM mParent = null; 
	
	public ChildGM() {
		super();
	}
	
	public IParentGM getParent() {
		return mParent;
	}
	
	public void setParent(IParentGM newParent) {						
		IParentGM oldParent = mParent;
		
		mParent = newParent;
				
		// Listeners receive the change under "NEW_PARENT", with the previous parent as old value;
		// the previous parent is null on the first call.
		firePropertyChange("NEW_PARENT", oldParent, newParent);
	}
	
	public DiagramGM getDiagramGM() {
		DiagramGM gm = null;
		IParentGM parent = getParent();
		// Only a parent that is itself a BaseGM is asked. A missing or other kind of parent yields
		// null here, and getDiagram and getParentPreferenceStore then return null as well.
		if (parent instanceof BaseGM) {
			gm = ((BaseGM) parent).getDiagramGM(); 
		}
		return gm;
	}
	
	public IDiagram getDiagram() {
		DiagramGM gm = getDiagramGM();
		if (gm != null) {
			return gm.getDiagram();
		}
		return null;
	}
	
	protected IPreferenceStore getParentPreferenceStore() {
		DiagramGM diagramGM = getDiagramGM();
		return (diagramGM == null) ? null : diagramGM.getPreferenceStore();
	}
	
	public Object getAdapter(Class adapter) {		
		Object returnValue = super.getAdapter(adapter);
		// Only the three diagram-level adapter types fall back to the parent when this object's
		// own lookup fails. IElement and IProxyElement are not forwarded, so getElement and
		// getProxyElement depend on this object's own adapter.
		if (returnValue == null && (
				adapter == DiagramEditor.class ||
				adapter == IDiagram.class ||
				adapter == IProxyDiagram.class ) && 
			getParent() != null) {
			
			returnValue = getParent().getAdapter(adapter);
		}
		
		return returnValue;
	}
	
	public boolean isValid() {
		return true;
	}
	
	public String getDisplayElementID() {
		return String.valueOf(getId());
	}
	
	public IProxyElement getProxyElement() {
		return (IProxyElement)getAdapter(IProxyElement.class);
	}
	
	public IElement getElement() {
		return (IElement)getAdapter(IElement.class);
	}
	
	public boolean isElement(IElement element) {
		IProxyElement proxy = getProxyElement();
		// With no proxy the check answers false instead of failing, so an unbound node matches no
		// element.
		return (proxy != null) ? proxy.isSame(element) : false;
	}

	public boolean isElementsXMID(String xmi_id) {
		IProxyElement proxy = getProxyElement();
		return (proxy != null) ? proxy.isSame(xmi_id) : false;
	}
	
	public IPresentationElements getIncomingConnectionPEs() {
		// A new collection is built on each call, filled in the order the incoming connections
		// iterate.
		IPresentationElements pes = new PresentationElements();
		Iterator<ConnectionGM> conns = getIncomingConnections().iterator();
		while (conns.hasNext()) {
			pes.add(conns.next());
		}
		return pes;
	}
	
	public IPresentationElements getOutgoingConnectionPEs() {
		IPresentationElements pes = new PresentationElements();
		Iterator<ConnectionGM> conns = getOutgoingConnections().iterator();
		while (conns.hasNext()) {
			pes.add(conns.next());
		}
		return pes;
	}

	@Override
	public void setSelectedForCopy(boolean value) {
		super.setSelectedForCopy(value);
		// The copy flag is mirrored onto the model element, when there is one, so both stay in
		// step.
		IElement element = getElement();
		if (element != null) {
			element.setSelectedForCopy(value);
		}
	}
	
	public void markForCopy() {
		super.markForCopy();
		ConnectionGM conn;
		
		Iterator<ConnectionGM> connections = getIncomingConnections().iterator();
		while (connections.hasNext()) {
			conn = connections.next();
			// A connection is marked only when both its ends are selected for copy. For example,
			// with an edge A to B where only A is selected, the edge stays unmarked. A self-loop
			// is seen in both loops and is marked twice.
			if (conn.getSource().getSelectedForCopy() && conn.getTarget().getSelectedForCopy()) {
				conn.markForCopy();
			}
		}
		
		connections = getOutgoingConnections().iterator();
		while (connections.hasNext()) {
			conn = connections.next();
			if (conn.getSource().getSelectedForCopy() && conn.getTarget().getSelectedForCopy()) {
				conn.markForCopy();
			}
		}
	}

}
