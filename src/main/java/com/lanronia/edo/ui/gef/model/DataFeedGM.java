/*
 * Graphical model for a data feed EDO, drawn as DATAFEED.
 */
package com.lanronia.edo.ui.gef.model;

public class DataFeedGM extends ExternalDataObjectGM
{
	public DataFeedGM() {
		super();
	}
}
