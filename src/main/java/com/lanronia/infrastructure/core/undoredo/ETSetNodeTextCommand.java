package com.lanronia.infrastructure.core.undoredo;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

import java.util.Map;

/**
 * Command setting the text of a child node of a model element; a null value removes the text. Undo
 * puts back the value, or the absence, found at execute.
 */
public class ETSetNodeTextCommand extends ETSetMapValueCommand {

	public ETSetNodeTextCommand(IVersionableElement element, String name, String value) {
		super(element, name, value);
		this.setLabel("Set Node Text");
	}

	protected Map getMap() {
		return mElement.getTextMap();
	}

	public String toString() {
		return "Set text of \"" + mName + "\" to: " + mNewValue;
	}
}
