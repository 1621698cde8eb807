/*
 * Checks that a ShapeConnectingObject line joins two shape elements and builds the message shown
 * when it does not. setProxy must come first, since it supplies the connection and resets the
 * cached relation type that isValidRelationship fills in. The message names the connection by its
 * display name, found by searching every registered model's element information. As an
 * ElementTypeProperty, it hands out a fresh validator under the IRelationValidator key.
 */
package com.lanronia.general.infrastructure.shapes;

import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ElementTypeProperty;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationValidator;

import java.util.Collection;

public class ShapeRelationValidator implements IRelationValidator,
		ElementTypeProperty {

	private IRelationProxy mProxy;

	private String relationType = null;

	private static final String SHAPE_LINE = "ShapeConnectingObject";

	public void clearInvalidMessageText() {
	}

	public StringBuilder getInvalidMessageText() {
		StringBuilder sb = new StringBuilder("A ");
		sb.append(translateElementType());
		sb.append(" shape can only be created between two shape elements.");
		sb.append("\n\n");
		sb.append("In order to avoid receiving this message, you can turn off validation for the model(s) containing\nthe elements.\n\n");
		return sb;
	}

	public boolean isValidRelationship() {
		boolean validRelationship = true;
		// The relation type is read and checked only on the first call after setProxy, because
		// that call sets relationType to a non-null value.
		if (relationType == null) {
			relationType = mProxy.getConnectionElementType();
			// Connections of any other type are accepted without looking at their ends.
			if (SHAPE_LINE.equals(relationType))
				validRelationship = isValidShapeLine(mProxy.getFrom(), mProxy
						.getTo());
		}
		return validRelationship;
	}

	public void setProxy(IRelationProxy proxy) {
		mProxy = proxy;
		relationType = null;
	}

	public Object getKey() {
		return IRelationValidator.class;
	}

	public Object getValue() {
		// Each call creates a new instance, so each one holds its own proxy and cached type.
		return new ShapeRelationValidator();
	}

	private String translateElementType() {
		String str = "";
		// With no proxy set, the display name is empty and the message reads "A  shape ...".
		if (mProxy != null) {
			String eleType = mProxy.getConnectionElementType();
			Collection<ModelTypeInformation> allModels = ModelElementTypeInformation
					.getInstance().getAllModels();
			for (ModelTypeInformation modelInfo : allModels) {
				for (ElementTypeInformation eInfo : modelInfo
						.getElementInformation()) {
					// There is no break, so when several models register the same simple name, the
					// last match found sets the display name.
					if (eInfo.getSimpleName().equals(eleType)) {
						str = eInfo.getDisplayName();
					}
				}
			}
		}
		return str;
	}

	protected boolean isValidShapeLine(IElement from, IElement to) {
		if (isShapeElementType(from.getElementType())
				&& isShapeElementType(to.getElementType()))
			return true;
		return false;
	}

	private boolean isShapeElementType(String type) {
		// For example, "ShapeText" passes on its prefix, and "Annotation" passes only on the exact
		// match.
		if (type.startsWith("Shape") || type.equals("Annotation"))
			return true;
		return false;
	}

}
