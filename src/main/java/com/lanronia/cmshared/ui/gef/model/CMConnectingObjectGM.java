/*
 * Base class for connection nodes with several typed labels. On restore it copies three
 * line-appearance values from the memento into a property retainer that is created on first use.
 * Copy/paste restores skip this step.
 */
package com.lanronia.cmshared.ui.gef.model;

import com.lanronia.general.ui.gef.model.MultipleLabelConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.properties.IPropertyRetainer;
import com.lanronia.ui.infrastructure.gef.model.properties.PropertyRetainer;

public abstract class CMConnectingObjectGM<T extends CMConnectionLabelGM> extends MultipleLabelConnectionGM<T> {
	private IPropertyRetainer propertyRetainer;

	/**
	 * Memento keys copied into the property retainer by restoreState_103.
	 */
	public static String[] propertyTypes_103 = new String[] { "lineStyle", //$NON-NLS-1$
		"beginPointStyle", "endPointStyle" }; //$NON-NLS-1$ //$NON-NLS-2$

	@Override
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste) {
		super.restoreState(memento, forCopyPaste);
		if (!forCopyPaste) {
			restoreState_103(memento);
		}
	}

	private void restoreState_103(IDiagramMemento memento) {
		for (String key : propertyTypes_103) {
			// Each value is stored as read, including null when the memento lacks the key.
			getPropertyRetainer().setProperty(key, memento.getString(key));
		}
	}

	public IPropertyRetainer getPropertyRetainer() {
		// Created on first request, so restoring and reading share one retainer.
		if (propertyRetainer == null) {
			propertyRetainer = new PropertyRetainer();
		}
		return propertyRetainer;
	}
}
