package com.lanronia.infrastructure.core.undoredo;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

import java.util.Map;

/**
 * Command setting an attribute of a model element; a null value removes the attribute. Undo
 * puts back the value, or the absence, found at execute.
 */
public class ETSetAttributeCommand extends ETSetMapValueCommand {

	public ETSetAttributeCommand(IVersionableElement element, String name, String value) {
		super(element, name, value);
		this.setLabel("Set Attribute");
	}

	protected Map getMap() {
		return mElement.getAttributeMap();
	}

	public String toString() {
		return "Set attribute \"" + mName + "\" to: " + mNewValue;
	}
}
