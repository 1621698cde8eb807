/*
 * Builds the read-only figure for one feature of a model element. An attribute is drawn by an
 * AttributeFigure. An operation is drawn as a left-aligned Label holding its signature, which
 * getOperationDisplay formats. The model is read through getFeature as an IFeature, and no edit
 * policies are installed.
 */
package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IAttribute;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IFeature;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IOperation;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IParameter;
import com.lanronia.ui.infrastructure.gef.figures.AttributeFigure;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class FeaturePart extends AbstractGraphicalEditPart {
	public FeaturePart() {
	}

	public FeaturePart(IElementGM elementGM) {
		setModel(elementGM);
	}

	protected IFigure createFigure() {
		Label label = null;
		IFeature feature = getFeature();
		// Only attributes and operations get a figure. Any other feature type leaves the label
		// null.
		if (feature instanceof IAttribute) {
			label = new AttributeFigure((IAttribute) feature);
		} else if (feature instanceof IOperation) {
			String operationDisplay = getOperationDisplay((IOperation) feature);
			label = new Label(operationDisplay);
			label.setTextAlignment(PositionConstants.LEFT);
		}

		return label;
	}

	/**
	 * Formats the signature as return type, name, then parameters in parentheses. For example, an
	 * "int add" operation with parameters a:int and b:int gives "int add( a : int, b : int )".
	 * With no parameters it gives "int add()".
	 */
	protected String getOperationDisplay(IOperation operation){
	    StringBuilder builder = new StringBuilder(operation.getReturnType2());
	    builder.append(" ");
	    builder.append(operation.getName());
	    builder.append("(");
	    
	    List<IParameter> parameters = operation.getFormalParameters();
	    StringBuilder parameterList = new StringBuilder();
	    
	    for (IParameter parameter : parameters){
	        // A comma goes before every parameter except the first, because parameterList is still
	        // empty when the first one is added.
	        if (parameterList.length() > 0){
	            parameterList.append(",");
	        }
	        parameterList.append(" ");
	        parameterList.append(parameter.getName());
	        parameterList.append(" : ");
	        parameterList.append(parameter.getTypeName());
	    }
	    
	    // A parameter list starts with a space, so a matching space is put before the closing
	    // parenthesis.
	    if (parameterList.length() > 0){
	        builder.append(parameterList);
	        builder.append(" )");
	    }else {
	        builder.append(")");
	    }
	    
	    return builder.toString();
	}
	
	protected void createEditPolicies() {

	}

	protected IFeature getFeature() {
		return (IFeature) getModel();
	}
}
