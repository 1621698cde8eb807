/*
 * Graphical model for a flat file EDO, drawn as FLATFILE.
 */
package com.lanronia.edo.ui.gef.model;

public class FlatFileGM extends ExternalDataObjectGM
{
	public FlatFileGM() {
		super();
	}
}
