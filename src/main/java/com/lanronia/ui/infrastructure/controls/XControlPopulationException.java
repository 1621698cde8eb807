/*
 * XGUIException subtype adding no state; the constructor passes all four arguments to
 * XGUIException unchanged.
 */
package com.lanronia.ui.infrastructure.controls;

public class XControlPopulationException extends XGUIException {

	private static final long serialVersionUID = -1L;

	public XControlPopulationException(String title, String text, String reason, int errCode) {
		super(title, text, reason, errCode);
	}
}
