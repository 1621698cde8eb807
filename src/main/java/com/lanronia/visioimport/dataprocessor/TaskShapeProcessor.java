/*
 * Exports a task shape through the flowchart export only when getExportCSObject allows it for this
 * context; otherwise nothing is exported.
 */
package com.lanronia.visioimport.dataprocessor;

import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.visioimport.visio.automationinterface.VObject;

public class TaskShapeProcessor extends FlowchartShapeProcessor
{
	public TaskShapeProcessor(VObject vObject)
	{
		super(vObject);
	}

	@Override
	public void exportCSObject(ICSObject parent, DataProcessingContext context)
	{
		if (!getExportCSObject(context))
			return;

		super.exportCSObject(parent, context);
	}
}
