/*
 * Exports a pool shape. When it maps to the Pool target, the pool goes under the context's root
 * model instead of the given parent and then gets a reserved process named after the pool and a
 * reserved lane named Lane. PageProcessor's BP containment looks for that lane to hold enclosed
 * shapes.
 */
package com.lanronia.visioimport.dataprocessor;

import com.lanronia.importexportmapping.CSObject;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.visioimport.visio.automationinterface.VObject;

public class PoolShapeProcessor extends FlowchartShapeProcessor
{
	public PoolShapeProcessor(VObject vObject)
	{
		super(vObject);
	}

	public void exportCSObject(ICSObject parent, DataProcessingContext context)
	{
		if (!getExportCSObject(context))
			return;

		boolean isMappedToPool = isMappedToTarget(context, "Pool");

		if (isMappedToPool)
		{
			// A pool mapped to Pool is not exported at all when there is no context or root model.
			if ((context == null) || (context.getRootModel() == null))
				return;
			parent = context.getRootModel();
		}

		super.exportCSObject(parent, context);

		// Nothing is added when no object exists after the base export.
		if (isMappedToPool && (getCSObject() != null))
		{
			String poolName = getCSObject().getProperty("Name");

			ICSObject bpprocess = new CSObject();
			bpprocess.setProperty("CSObjectType", "EA/S Reserved Process");
			bpprocess.setProperty("Name", poolName);
			bpprocess.setProperty("nature", "BP");
			getCSObject().addChild("UML:Element.ownedElement", bpprocess);
			bpprocess.setParent(getCSObject());

			ICSObject lane = new CSObject();
			lane.setProperty("CSObjectType", "EA/S Reserved Lane");
			lane.setProperty("Name", "Lane");
			lane.setProperty("nature", "BP");
			getCSObject().addChild("UML:Element.ownedElement", lane);
			lane.setParent(getCSObject());
		}
	}
}
