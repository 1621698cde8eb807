/*
 * Common base for every EDO graphical model; it places the elements behind the children of any
 * diagram parent into the external data objects project.
 */
package com.lanronia.edo.ui.gef.model;

import com.lanronia.edo.ui.core.ExternalDataObjectManager;
import com.lanronia.general.ui.gef.model.IconElementGM;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;

public abstract class ExternalDataObjectGM extends IconElementGM
{
	/**
	 * Ignores parentGM and builds a new manager on each call, so every parent gets the same
	 * project.
	 */
	public INamespace getChildPresentationElementNamespace(IParentGM parentGM)
	{
		ExternalDataObjectManager edoMgr = new ExternalDataObjectManager();
		return edoMgr.getExternalDataObjectsProject();
	}
}
