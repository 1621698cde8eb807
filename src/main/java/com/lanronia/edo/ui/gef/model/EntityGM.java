/*
 * Graphical model for an entity EDO, drawn as ENTITY.
 */
package com.lanronia.edo.ui.gef.model;

public class EntityGM extends ExternalDataObjectGM
{
	public EntityGM() {
		super();
	}
}
