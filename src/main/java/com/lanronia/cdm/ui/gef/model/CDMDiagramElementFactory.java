/*
 * Registers the CDM element factory before the inherited factories, so it comes first in
 * registration order.
 */
package com.lanronia.cdm.ui.gef.model;

import com.lanronia.cmshared.ui.gef.model.CMDiagramElementFactory;

public class CDMDiagramElementFactory extends CMDiagramElementFactory {

	@Override
	protected void addFactories() {
		this.addFactory(new CDMElementFactory());
		super.addFactories();
	}
}
