/*
 * Exports a box whose Name is copied into the text property and then blanked before the flowchart
 * export runs.
 */
package com.lanronia.visioimport.dataprocessor;

import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.visioimport.visio.automationinterface.VObject;

public class AutoHeightBoxShapeProcessor extends FlowchartShapeProcessor {

	public AutoHeightBoxShapeProcessor(VObject visioObject) {
		super(visioObject);
	}

	@Override
	public void exportCSObject(ICSObject inCSObject, DataProcessingContext inDataProcessingContext)
	{
		if (getExportCSObject(inDataProcessingContext) == false)
			return;
		
		// move the shape name into the text property
		String name = getCSObject().getProperty("Name");
		getCSObject().setProperty("text", name);
		getCSObject().setProperty("Name", "");
		
		// Delegation comes last, so the inherited export sees the moved text and an empty Name.
		super.exportCSObject(inCSObject, inDataProcessingContext);
		
	}
	
}
