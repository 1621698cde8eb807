/*
 * Supplies the shared diagram factory with CDM diagram definitions, read through Activator from
 * the bundled CDMDiagrams.xml resource, and a fixed description.
 */
package com.lanronia.cdm.ui;

import com.lanronia.ui.infrastructure.DiagramFactory;

import java.io.InputStream;

/**
 * Creation component for CDM diagrams
 */
public class CDMDiagramFactory extends DiagramFactory
{
	@Override
	protected InputStream getDiagramDefinitions() {
		return Activator.getDiagramDefinitions();
	}

	@Override
	public String getDescription()
	{
		return "Creates a Conceptual Modeling diagram in the specified namespace.";
	}
}
