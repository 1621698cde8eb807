/*
 * Model for elements nested under an IParentGM. It finds its diagram, parent preference store and
 * diagram-related adapters by walking up the parent chain, and it exposes its connections as
 * presentation elements. The copy flag is also set on the underlying model element. Marking a
 * child for copy also marks every attached connection whose source and target are both selected.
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

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Base Child GM class for rendered Graphical Elements
 *
 */
public class ChildGM extends BaseGM implements IPresentationElement {

	/**
	 * Null until setParent is called; while it is null, the diagram lookups below return null.
	 */
	private IParentGM mParent = null;

	public ChildGM() {
		super();
	}

	public IParentGM getParent() {
		return mParent;
	}

	public void setParent(IParentGM parent) {
		IParentGM oldParent = mParent;
		// The parent is assigned before the event fires, so the dirty flag goes to the new
		// parent's editor.
		mParent = parent;
		firePropertyChange(PROP_NEW_PARENT, oldParent, mParent);
	}

	@Override
	public DiagramGM getDiagramGM() {
		IParentGM parent = getParent();
		// Walks up through parents that are BaseGMs; a parent that is not a BaseGM ends the walk
		// with null.
		return parent instanceof BaseGM ? ((BaseGM) parent).getDiagramGM() : null;
	}

	@Override
	public IDiagram getDiagram() {
		DiagramGM diagramGM = this.getDiagramGM();
		return null != diagramGM ? diagramGM.getDiagram() : null;
	}

	@Override
	protected IPreferenceStore getParentPreferenceStore() {
		DiagramGM diag = getDiagramGM();
		return diag == null ? null : diag.getPreferenceStore();
	}

	@Override
	public Object getAdapter(Class adapter) {
		// Editor and diagram adapters that are not found locally are delegated to the parent, so a
		// nested GM finds them through its ancestors.
		Object result = super.getAdapter(adapter);
		if (result == null) {
			if ((adapter == DiagramEditor.class) || (adapter == IDiagram.class) || (adapter == IProxyDiagram.class)) {
				if (getParent() != null) {
					result = getParent().getAdapter(adapter);
				}
			}
		}

		return result;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public String getDisplayElementID() {
		return String.valueOf(getId());
	}

	@Override
	public IProxyElement getProxyElement() {
		return (IProxyElement) getAdapter(IProxyElement.class);
	}

	public IElement getElement() {
		return (IElement) getAdapter(IElement.class);
	}

	@Override
	public boolean isElement(IElement elem) {
		IProxyElement proxy = getProxyElement();
		// Returns false when there is no proxy adapter.
		return (proxy != null) ? proxy.isSame(elem) : false;
	}

	@Override
	public boolean isElementsXMID(String elementXMIID) {
		IProxyElement proxy = getProxyElement();
		return proxy != null ? proxy.isSame(elementXMIID) : false;
	}

	@Override
	public IPresentationElements getIncomingConnectionPEs() {
		// A new collection on each call, so adding to it leaves the GM's connection lists
		// unchanged.
		IPresentationElements pes = new PresentationElements();
		for (ConnectionGM connectionGM : getIncomingConnections()) {
			pes.add(connectionGM);
		}
		return pes;
	}

	@Override
	public IPresentationElements getOutgoingConnectionPEs() {
		IPresentationElements pes = new PresentationElements();
		for (ConnectionGM connectionGM : getOutgoingConnections()) {
			pes.add(connectionGM);
		}
		return pes;
	}

	public void setSelectedForCopy(boolean selected) {
		// The element's copy flag is set as well, so the GM and its element keep the same copy
		// state.
		super.setSelectedForCopy(selected);
		IElement element = getElement();
		if (element != null)
			element.setSelectedForCopy(selected);
	}

	public void markForCopy() {
		super.markForCopy();

		for (ConnectionGM connectionGM : getIncomingConnections()) {
			// A connection is marked only when both of its ends are selected, so it is picked up
			// when the second of its two ends is marked.
			if (connectionGM.getSource().getSelectedForCopy() && connectionGM.getTarget().getSelectedForCopy()) {
				connectionGM.markForCopy();
			}
		}
		for (ConnectionGM connectionGM : getOutgoingConnections()) {
			if (connectionGM.getSource().getSelectedForCopy() && connectionGM.getTarget().getSelectedForCopy()) {
				connectionGM.markForCopy();
			}
		}
	}

}
