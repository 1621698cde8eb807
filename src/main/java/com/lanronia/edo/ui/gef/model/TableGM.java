/*
 * Graphical model for a table EDO, drawn as TABLE.
 */
package com.lanronia.edo.ui.gef.model;

public class TableGM extends ExternalDataObjectGM
{
	public TableGM() {
		super();
	}
}
