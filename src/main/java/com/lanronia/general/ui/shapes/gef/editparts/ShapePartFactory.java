/*
 * Maps each shapes-diagram model object to a new edit part by testing its type in a fixed order.
 * It then attaches the model to that part before returning it. Each call builds a new part, so
 * parts are never shared between models.
 */
package com.lanronia.general.ui.shapes.gef.editparts;

import com.lanronia.general.ui.shapes.gef.model.AnnotationGM;
import com.lanronia.general.ui.shapes.gef.model.ShapeCircleGM;
import com.lanronia.general.ui.shapes.gef.model.ShapeConnectingObjectGM;
import com.lanronia.general.ui.shapes.gef.model.ShapeCylinderGM;
import com.lanronia.general.ui.shapes.gef.model.ShapeDiamondGM;
import com.lanronia.general.ui.shapes.gef.model.ShapeHexagonGM;
import com.lanronia.general.ui.shapes.gef.model.ShapeOctagonGM;
import com.lanronia.general.ui.shapes.gef.model.ShapePentagonGM;
import com.lanronia.general.ui.shapes.gef.model.ShapeRectangleGM;
import com.lanronia.general.ui.shapes.gef.model.ShapeRoundRectangleGM;
import com.lanronia.general.ui.shapes.gef.model.ShapeTextGM;
import com.lanronia.general.ui.shapes.gef.model.ShapeTriangleGM;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * ShapePartFactory is the factory for creating all the ShapeParts,
 * connecting object parts and annotation parts.
 */
public class ShapePartFactory implements EditPartFactory
{

	/**
	 * The first matching instanceof test wins, so a model that is an instance of several listed
	 * types gets the part of the earliest branch. For example, ShapeRoundRectangleGM is checked
	 * before ShapeRectangleGM.
	 */
	public EditPart createEditPart(EditPart context, Object model)
	{
		// This stays null when no branch matches, for example for a null model or an unrelated
		// type such as a String.
		EditPart part = null; 
		if ((model instanceof ShapeTextGM))
		{
			part = new ShapeTextPart();
		}
		else if ((model instanceof ShapePentagonGM))
		{
			part = new ShapePentagonPart();
		}
		else if ((model instanceof ShapeDiamondGM))
		{
			part = new ShapeDiamondPart();
		}
		else if ((model instanceof ShapeTriangleGM))
		{
			part = new ShapeTrianglePart();
		}
		else if ((model instanceof ShapeCircleGM))
		{
			part = new ShapeCirclePart();
		}
		else if ((model instanceof ShapeRoundRectangleGM))
		{
			part = new ShapeRoundRectanglePart();
		}
		else if ((model instanceof ShapeRectangleGM))
		{
			part = new ShapeRectanglePart();
		}
		else if ((model instanceof ShapeCylinderGM))
		{
			part = new ShapeCylinderPart();
		}
		else if ((model instanceof ShapeOctagonGM))
		{
			part = new ShapeOctagonPart();
		}
		else if ((model instanceof ShapeHexagonGM))
		{
			  part = new ShapeHexagonPart();
		}
		else if (model instanceof ShapeConnectingObjectGM) 
		{
			part = new ShapeConnectingObjectPart();
		}
		else if (model instanceof AnnotationGM) 
		{
			part = new AnnotationPart();
		}
		// The guard skips setModel for unmatched models, so the method returns null instead of
		// throwing.
		if (part != null)
			part.setModel(model);
		return part;
	}
}
