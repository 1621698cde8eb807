package com.lanronia.ui.infrastructure.export;

import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

/**
 * An adapter that ExportDiagramActions use to extract data from one of
 * IExport sources.
 */
public class ExportDiagramAdapter extends ExportAdapter{
	
	private String title;
	private DiagramEditor diagram;

	/**
	 * The title may be null or empty; DiagramExportWriter then adds no title.
	 */
	public ExportDiagramAdapter(DiagramEditor diagram, String title){
		super();
		this.title = title;
		this.diagram = diagram;
		initializeExportData(diagram);
	}

	private void initializeExportData(DiagramEditor diagram) {
		// Nothing to prepare for diagrams.
	}

	public String getTitle() {
		return title;
	}

	public DiagramEditor getDiagram() {
		return diagram;
	}
}
