/*
 * Exports a page-reference shape through the flowchart export, then attaches to its object an
 * owned BPEventTrigger whose triggerType is Link.
 */
package com.lanronia.visioimport.dataprocessor;

import com.lanronia.importexportmapping.CSObject;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.visioimport.visio.automationinterface.VObject;

public class PageReferenceShapeProcessor extends FlowchartShapeProcessor
{
	public PageReferenceShapeProcessor(VObject vObject)
	{
		super(vObject);
	}

	public void exportCSObject(ICSObject parent, DataProcessingContext context)
	{
		// Shapes that getExportCSObject rejects get no trigger either.
		if (!getExportCSObject(context))
			return;

		super.exportCSObject(parent, context);

		// The trigger is added after the base export, with its parent link set back to the shape's
		// object.
		ICSObject trigger = new CSObject();
		trigger.setProperty("CSObjectType", "BPEventTrigger");
		trigger.setProperty("name", "BPEventTrigger");
		trigger.setProperty("triggerType", "Link");

		getCSObject().addChild("UML:Element.ownedElement", trigger);
		trigger.setParent(getCSObject());
	}
}
