/*
 * Supplies the shape element types: update builds one FolderDetails for mtInfo, grouped under
 * IBasicShape and labelled "Shape", then pairs each concrete shape class with the display name it
 * is added under.
 */
package com.lanronia.general.infrastructure.shapes.core;

import com.lanronia.infrastructure.businessrules.ElementTypeProvider;
import com.lanronia.infrastructure.businessrules.FolderDetails;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;

public class ShapesElementTypeProvider implements ElementTypeProvider
{
	/**
	 * Public, non-final array of eleven classes; ShapeConnectingObject, which update registers as
	 * "Line", is not among them.
	 */
	public static Class[] Classes = {
		ShapeCircle.class,
		ShapeCylinder.class,
		ShapeDiamond.class,
		ShapeHexagon.class,
		ShapeOctagon.class,
		ShapePentagon.class,
		ShapeRectangle.class,
		ShapeRoundRectangle.class,
		ShapeText.class,
		ShapeTriangle.class,				
		Annotation.class,
	};
	public ShapesElementTypeProvider()
	{
		super();
	}
	public void update(ModelTypeInformation mtInfo) 
	{
		// The details object is discarded when update returns, so mtInfo, passed to its
		// constructor, is what ties these entries to the caller.
		FolderDetails details = new FolderDetails(mtInfo, IBasicShape.class, "Shape", false);//$NON-NLS-1$
		details.add(ShapeCircle.class, "Circle");//$NON-NLS-1$
		details.add(ShapeCylinder.class, "Cylinder");//$NON-NLS-1$
		details.add(ShapeDiamond.class, "Diamond");//$NON-NLS-1$
		details.add(ShapeHexagon.class, "Hexagon");//$NON-NLS-1$
		details.add(ShapeOctagon.class, "Octagon");//$NON-NLS-1$
		details.add(ShapePentagon.class, "Pentagon");//$NON-NLS-1$
		details.add(ShapeRectangle.class, "Rectangle");//$NON-NLS-1$
		// Display names need not match class names, as here and with ShapeText, which shows as
		// "Text Label".
		details.add(ShapeRoundRectangle.class, "Rounded Rectangle");//$NON-NLS-1$
		details.add(ShapeTriangle.class, "Triangle");//$NON-NLS-1$
		details.add(ShapeText.class, "Text Label");//$NON-NLS-1$
        details.add(ShapeConnectingObject.class, "Line");//$NON-NLS-1$
        details.add(Annotation.class, "Annotation");//$NON-NLS-1$
	}

}
