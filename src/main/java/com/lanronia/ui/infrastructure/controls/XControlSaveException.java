/*
 * Passes its four constructor arguments unchanged to XGUIException and adds no fields, differing
 * only in type.
 */
package com.lanronia.ui.infrastructure.controls;

public class XControlSaveException extends XGUIException {

	private static final long serialVersionUID = -1L;

	public XControlSaveException(String title, String text, String reason, int errCode) {
		super(title, text, reason, errCode);
	}
}
