package com.lanronia.infrastructure.core.undoredo;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

import java.util.Map;

/**
 * Command setting an attribute of a model element; a null value removes the attribute. Undo
 * puts back the value, or the absence, found at execute.
 */
public class ETSetAttributeCommand extends ETCommand {
	protected IVersionableElement mElement = null;
	protected String mName = null;
	protected String mNewValue = null;
	protected String mOldValue = null;
	protected boolean mSuccess = false;

	public ETSetAttributeCommand(IVersionableElement element, String name, String value) {
		this.mElement = element;
		this.mName = name;
		this.mNewValue = value;
		this.setLabel("Set Attribute");
	}

	public void execute() {
		if (mElement != null) {
			Map attributes = mElement.getAttributeMap();
			mOldValue = (String) attributes.get(mName);
			putValue(attributes, mNewValue);
			mSuccess = true;
		}
	}

	public void redo() {
		if (mElement != null) {
			putValue(mElement.getAttributeMap(), mNewValue);
		}
	}

	public void undo() {
		if (mElement != null) {
			putValue(mElement.getAttributeMap(), mOldValue);
		}
	}

	private void putValue(Map map, String value) {
		if (value != null) {
			map.put(mName, value);
		} else {
			map.remove(mName);
		}
	}

	/**
	 * Whether execute set the attribute; false when there was no element.
	 */
	public boolean getSuccess() {
		return mSuccess;
	}

	public String toString() {
		return "Set attribute \"" + mName + "\" to: " + mNewValue;
	}
}
