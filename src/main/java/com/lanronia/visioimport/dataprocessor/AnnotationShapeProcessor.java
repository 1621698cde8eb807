/*
 * Supplies the property lists used to read annotation shapes and otherwise inherits the
 * auto-height box export. Both lists are static, built once by initStaticPropertyLists and shared
 * by every instance. The constructor calls the initializer, so after any instance exists the
 * getters return a filled vector, never null.
 */
package com.lanronia.visioimport.dataprocessor;

import com.lanronia.visioimport.visio.automationinterface.IVProperty;
import com.lanronia.visioimport.visio.automationinterface.VObject;
import com.lanronia.visioimport.visio.automationinterface.VShape;

import java.util.Vector;

public class AnnotationShapeProcessor extends AutoHeightBoxShapeProcessor {

	public static Vector<IVProperty> customPrimaryPropertyList = null;
	public static Vector<IVProperty> customSecondaryPropertyList = null;

	/**
	 * Each list is built only while it is null, so repeated calls from the constructor or from
	 * DataProcessingDirector keep the existing vectors.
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
			customSecondaryPropertyList.add(new VShape.AnnotationXCoordinate());
			customSecondaryPropertyList.add(new VShape.AnnotationYCoordinate());
			customSecondaryPropertyList.add(new VShape.AnnotationHeight());
			customSecondaryPropertyList.add(new VShape.AnnotationWidth());
			customSecondaryPropertyList.add(new VShape.FillColor());
			customSecondaryPropertyList.add(new VShape.LineColor());
			customSecondaryPropertyList.add(new VShape.FillForegnd());		
		}			
	}	// initStaticPropertyLists()

	
	public AnnotationShapeProcessor(VObject visioObject) {
		super(visioObject);
		initStaticPropertyLists();
	}
	

	/**
	 * Returns the shared vector itself, so a change made by a caller is seen by every annotation
	 * processor.
	 */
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
