/*
 * Registers a CDMPartFactory after the inherited conceptual-model part factories.
 */
package com.lanronia.cdm.ui.gef.editparts;

import com.lanronia.cmshared.ui.gef.editparts.CMDiagramPartFactory;

public class CDMDiagramPartFactory extends CMDiagramPartFactory {

	@Override
	protected void addFactories() {
		super.addFactories();
		this.addFactory(new CDMPartFactory());
	}
	
}
