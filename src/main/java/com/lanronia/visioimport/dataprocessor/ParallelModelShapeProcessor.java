/*
 * A task processor that reads its own fixed property lists in place of the inherited ones. The
 * primary side fixes Type to NodeShape and reads the object type, shape type and name; the
 * secondary side reads GUID, page, position and colours. Both lists are static, built once and
 * shared by every instance, while export follows TaskShapeProcessor.
 */
package com.lanronia.visioimport.dataprocessor;

import com.lanronia.visioimport.visio.automationinterface.IVProperty;
import com.lanronia.visioimport.visio.automationinterface.VObject;
import com.lanronia.visioimport.visio.automationinterface.VShape;

import java.util.Vector;

public class ParallelModelShapeProcessor extends TaskShapeProcessor
{
	public static Vector<IVProperty> customPrimaryPropertyList = null;
	public static Vector<IVProperty> customSecondaryPropertyList = null;

	/**
	 * Builds each list only while it is null, so constructing many processors reuses the same two
	 * lists.
	 */
	public static void initStaticPropertyLists()
	{
		if (customPrimaryPropertyList == null)
		{
			customPrimaryPropertyList = new Vector<IVProperty>();
			customPrimaryPropertyList.add(new VObject.GenericProperty("Type", "NodeShape"));
			customPrimaryPropertyList.add(new VShape.CSObjectType());
			customPrimaryPropertyList.add(new VShape.ShapeType());
			customPrimaryPropertyList.add(new VShape.Name());
		}

		if (customSecondaryPropertyList == null)
		{
			customSecondaryPropertyList = new Vector<IVProperty>();
			customSecondaryPropertyList.add(new VShape.GUID());
			customSecondaryPropertyList.add(new VObject.GenericProperty("visioPage", "", true));
			customSecondaryPropertyList.add(new VShape.XCoordinate());
			customSecondaryPropertyList.add(new VShape.YCoordinate());
			customSecondaryPropertyList.add(new VShape.FillColor());
			customSecondaryPropertyList.add(new VShape.LineColor());
			customSecondaryPropertyList.add(new VShape.FillForegnd());
		}
	}

	public ParallelModelShapeProcessor(VObject vObject)
	{
		super(vObject);
		initStaticPropertyLists();
	}

	@Override
	public Vector<IVProperty> getPrimaryPropertyList()
	{
		return customPrimaryPropertyList;
	}

	@Override
	public Vector<IVProperty> getSecondaryPropertyList()
	{
		return customSecondaryPropertyList;
	}
}
