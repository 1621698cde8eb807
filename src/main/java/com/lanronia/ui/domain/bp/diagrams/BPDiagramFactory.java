/*
 * Gives the generic diagram factory its description text and the BP diagram definitions stream,
 * which the plugin opens from an XML resource bundled next to its class.
 */
package com.lanronia.ui.domain.bp.diagrams;

import com.lanronia.ui.infrastructure.DiagramFactory;

import java.io.InputStream;

/**
 * Diagram factory that supplies the BP diagram definitions file.
 */
public class BPDiagramFactory extends DiagramFactory
{
	public String getDescription() {
    	return "Creates a Business Processing Modeling diagram in the specified namespace.";
    }

	protected InputStream getDiagramDefinitions() {
    	return BPDiagramsPlugin.getDiagramDefinitions();
    }
	
}
