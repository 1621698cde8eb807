/*
 * Graphical model for a data store EDO, drawn as DATASTORE.
 */
package com.lanronia.edo.ui.gef.model;

public class DataStoreGM extends ExternalDataObjectGM
{
    public DataStoreGM() {
		super();
	}
}
