package com.lanronia.infrastructure.core.undoredo;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

import java.util.Map;

/**
 * Command setting the text of a child node of a model element; a null value removes the text. Undo
 * puts back the value, or the absence, found at execute.
 */
public class ETSetNodeTextCommand extends ETCommand {
	protected IVersionableElement mElement = null;
	protected String mName = null;
	protected String mNewValue = null;
	protected String mOldValue = null;
	protected boolean mSuccess = false;

	public ETSetNodeTextCommand(IVersionableElement element, String name, String value) {
		this.mElement = element;
		this.mName = name;
		this.mNewValue = value;
		this.setLabel("Set Node Text");
	}

	public void execute() {
		if (mElement != null) {
			Map texts = mElement.getTextMap();
			mOldValue = (String) texts.get(mName);
			putValue(texts, mNewValue);
			mSuccess = true;
		}
	}

	public void redo() {
		if (mElement != null) {
			putValue(mElement.getTextMap(), mNewValue);
		}
	}

	public void undo() {
		if (mElement != null) {
			putValue(mElement.getTextMap(), mOldValue);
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
	 * Whether execute set the text; false when there was no element.
	 */
	public boolean getSuccess() {
		return mSuccess;
	}

	public String toString() {
		return "Set text of \"" + mName + "\" to: " + mNewValue;
	}
}
