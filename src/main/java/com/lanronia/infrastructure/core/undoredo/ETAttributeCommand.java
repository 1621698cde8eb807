package com.lanronia.infrastructure.core.undoredo;

import com.lanronia.commons.xml.XMLManip;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * Command affect an attribute of an XML element.
 */
public class ETAttributeCommand extends ETCommand {
	private Element mElement = null;
	protected String mName = "";
	protected String mOldValue = "";
	protected String mNewValue = "";

	/*
	 * Set an attribute value in the model (in memory).
	 * If element is null, nothing is done.
	 * @param element The attribute owner element.
	 * @param name The name of the attribute.
	 * @param value The new value of the attribute.
	 */
	public ETAttributeCommand(Element element, String name, String value) {
		this.mElement = element;
		this.mName = name;
		this.mNewValue = value;
		// The old value is captured at construction, not at execute, so undo restores the value as
		// it was then.
		this.mOldValue = XMLManip.getAttributeValue(element, name);
		this.setLabel(this.getClass().getName());
	}

	public void execute() {
		if (mElement != null) {
			mElement.setAttribute(mName, mNewValue);
		}
	}

	public void redo() {
		execute();
	}

	/*
	 * Set the old value of the attribute.
	 * If old value is null or empty, the attribute is removed.
	 */
	public void undo() {
		if (mElement != null) {
			// An attribute that held an empty string is removed on undo rather than set back to
			// empty.
			if (mOldValue == null || mOldValue.length() == 0) {
				Attr attr = mElement.getAttributeNode(mName);
				if (attr != null) {
					mElement.removeAttributeNode(attr);
				}
			} else {
				mElement.setAttribute(mName, mOldValue);
			}
		}
	}

	public String toString() {
		return "Set attribute \"" + mName + "\" to: " + mNewValue;
	}
}
