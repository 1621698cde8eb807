/*
 * Sets a gateway shape's gatewayType from its ShapeType property and sets its nature to BP. It
 * then hands off to the flowchart export, but only when getExportCSObject allows export for this
 * context.
 */
package com.lanronia.visioimport.dataprocessor;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.visioimport.visio.automationinterface.VObject;

public class GatewayShapeProcessor extends FlowchartShapeProcessor
{
	public GatewayShapeProcessor(VObject vObject)
	{
		super(vObject);
	}

	@Override
	public void exportCSObject(ICSObject parent, DataProcessingContext context)
	{
		if (!getExportCSObject(context))
			return;

		String shapeType = getCSObject().getProperty("ShapeType");
		// This default is kept when ShapeType is missing, empty or not XOR, OR or AND; for
		// example, ShapeType "Complex" still exports as DataBasedWithoutMarker.
		String gatewayType = "DataBasedWithoutMarker";

		if ((shapeType != null) && ! StringUtilities.isNullOrEmpty(shapeType))
		{
			boolean resetName = false;

			if (shapeType.equals("XOR"))
			{
				gatewayType = "DataBasedWithMarker";
			}
			else if (shapeType.equals("OR"))
			{
				gatewayType = "Inclusive";
				resetName = true;
			}
			else if (shapeType.equals("AND"))
			{
				gatewayType = "Parallel";
				resetName = true;
			}

			// Only OR and AND gateways clear a Name that is exactly "V"; an XOR gateway keeps that
			// name.
			if (resetName)
			{
				String name = getCSObject().getProperty("Name");
				if ( "V".equals(name) )
				{
					getCSObject().setProperty("Name", "");
				}
			}
		}

		getCSObject().setProperty("gatewayType", gatewayType);
		getCSObject().setProperty("nature", "BP");

		// This runs after gatewayType and nature are set on the object, so the superclass export
		// starts from an object that already carries them.
		super.exportCSObject(parent, context);
	}
}
