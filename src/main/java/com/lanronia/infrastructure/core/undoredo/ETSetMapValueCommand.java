package com.lanronia.infrastructure.core.undoredo;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

import java.util.Map;

/**
 * Command setting one value of a map of a model element; a null value removes it. Undo puts
 * back the value, or the absence, found at execute.
 */
abstract class ETSetMapValueCommand extends ETCommand {
	protected IVersionableElement mElement = null;
	protected String mName = null;
	protected String mNewValue = null;
	protected String mOldValue = null;
	protected boolean mSuccess = false;

	protected ETSetMapValueCommand(IVersionableElement element, String name, String value) {
		this.mElement = element;
		this.mName = name;
		this.mNewValue = value;
	}

	/**
	 * The map of mElement the value is kept in.
	 */
	protected abstract Map getMap();

	public void execute() {
		if (mElement != null) {
			Map map = getMap();
			mOldValue = (String) map.get(mName);
			putValue(map, mNewValue);
			mSuccess = true;
		}
	}

	public void redo() {
		if (mElement != null) {
			putValue(getMap(), mNewValue);
		}
	}

	public void undo() {
		if (mElement != null) {
			putValue(getMap(), mOldValue);
		}
	}

	private void putValue(Map map, String value) {
		if (value != null) {
			map.put(mName, value);
		} else {
			map.remove(mName);
		}
		mElement.setDirty(true);
	}

	/**
	 * Whether execute set the value; false when there was no element.
	 */
	public boolean getSuccess() {
		return mSuccess;
	}
}
