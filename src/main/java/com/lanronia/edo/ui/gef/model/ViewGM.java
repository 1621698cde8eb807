/*
 * Graphical model for a view EDO, drawn as VIEW.
 */
package com.lanronia.edo.ui.gef.model;

public class ViewGM extends ExternalDataObjectGM
{
	public ViewGM() {
		super();
	}
}
