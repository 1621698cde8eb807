/*
 * Supplies GEF creation requests with new diagram model objects. getNewObject asks the editor's
 * element factory for a model by gefModelName, attaches a CreationProxyElement when the model
 * adapts to IElementGM, and applies the details string. getObjectType returns that same details
 * string.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.CreationProxyElement;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;

import org.eclipse.gef.requests.CreationFactory;

public class GefModelCreationFactory implements CreationFactory {
	private final DiagramEditor editor;
	private final String gefModelName;
	private final String details;

	public GefModelCreationFactory(final DiagramEditor editor, String gefModelName, String details) {
		this.editor = editor;
		this.gefModelName = gefModelName;
		this.details = details;
	}

	/**
	 * @see org.eclipse.gef.requests.CreationFactory#getNewObject()
	 */
	public Object getNewObject() {
		BaseGM baseGM = editor.getElementFactory().getBaseGM(gefModelName);
		IElementGM elementGM = (IElementGM) baseGM.getAdapter(IElementGM.class);
		// Models without an IElementGM adapter get no proxy element but still receive
		// processCreateDetails.
		if (elementGM != null) {
			IProxyElement proxy = new CreationProxyElement(editor, baseGM, details);
			elementGM.setProxyElement(proxy);
		}
		baseGM.processCreateDetails(details);
		return baseGM;
	}

	/**
	 * @see org.eclipse.gef.requests.CreationFactory#getObjectType()
	 */
	public Object getObjectType() {
		return details;
	}

	public String getGefModelName() {
		return gefModelName;
	}
}
